/*
 * Checks that AdsMogoNetwork.startNetworkJudge calls its delegate once the network is found,
 * working through the class's static scheduler. Tests wait on that scheduler to know queued work
 * has run. A stop issued while the queue is blocked must keep the delegate from being called.
 */
package com.adsmogo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoNetworkTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final AtomicInteger connected = new AtomicInteger();

	/** Runs a task on the poll's scheduler and waits for it: what was queued before has run. */
	private static void drain() throws Exception {
		AdsMogoNetwork.scheduler.schedule(() -> null, 0, TimeUnit.SECONDS).get();
	}

	@Test
	public void delegateIsCalledOnceTheNetworkIsThere() throws Exception {
		new AdsMogoNetwork().startNetworkJudge(connected::incrementAndGet, context);
		drain();
		assertEquals(1, connected.get());
	}

	@Test
	public void stoppedPollCallsNothing() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		// Blocks the scheduler so the poll that startNetworkJudge queues cannot run before
		// stopAllNetworkRunnable.
		AdsMogoNetwork.scheduler.schedule(() -> {
			hold.await();
			return null;
		}, 0, TimeUnit.SECONDS);
		new AdsMogoNetwork().startNetworkJudge(connected::incrementAndGet, context);
		AdsMogoNetwork.stopAllNetworkRunnable();
		// Releasing the block lets the queued poll run only after the stop, where it must call
		// nothing.
		hold.countDown();
		drain();
		assertEquals(0, connected.get());
	}
}
