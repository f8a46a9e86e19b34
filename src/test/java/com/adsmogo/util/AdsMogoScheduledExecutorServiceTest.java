/*
 * Checks that AdsMogoScheduledExecutorService runs scheduled and executed tasks, and that schedule
 * and execute return false when they take a task and true once the service is shut down. Also
 * checks that PKNameSingleton.getInstance keeps one instance per class name and gives the base
 * class for null.
 */
package com.adsmogo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adsmogo.model.PKNameSingleton;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoScheduledExecutorServiceTest {

	public static class Sub extends PKNameSingleton {
	}

	@Test
	public void shutDownSchedulerRefusesNewWork() throws Exception {
		AdsMogoScheduledExecutorService scheduler = new AdsMogoScheduledExecutorService();
		// The latch counts both tasks, so await returning true within five seconds proves each one
		// ran.
		CountDownLatch ran = new CountDownLatch(2);
		assertFalse(scheduler.schedule(ran::countDown, 0, TimeUnit.SECONDS));
		assertFalse(scheduler.execute(ran::countDown));
		assertTrue(ran.await(5, TimeUnit.SECONDS));

		scheduler.shutdown();
		// The latch is already at zero by now, so after shutdown only the return values are
		// checked.
		assertTrue(scheduler.schedule(ran::countDown, 0, TimeUnit.SECONDS));
		assertTrue(scheduler.execute(ran::countDown));
	}

	@Test
	public void singletonIsOnePerClassNameAndTheBaseForNull() {
		PKNameSingleton base = PKNameSingleton.getInstance(null);
		assertSame(PKNameSingleton.class, base.getClass());
		assertSame(base, PKNameSingleton.getInstance(PKNameSingleton.class.getName()));
		PKNameSingleton sub = PKNameSingleton.getInstance(Sub.class.getName());
		assertSame(Sub.class, sub.getClass());
		assertSame(sub, PKNameSingleton.getInstance(Sub.class.getName()));
		// The base and the subclass each keep their own instance under their own name.
		assertNotSame(base, sub);
	}
}
