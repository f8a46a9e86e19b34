/*
 * Checks AsyncImageBitmapLoader.loadBitmap. A first call returns null and later hands the
 * downloaded bitmap to the callback on the main thread. A second call for the same URL returns
 * that same bitmap at once, without another request.
 */
package com.adsmogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.adsmogo.StubServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageBitmapLoaderTest extends StubServer {

	@Test
	public void imageReachesTheCallbackOnTheMainThreadThenComesFromTheCache() throws Exception {
		String url = "http://cfg.adsmogo.example.com/files/ad.png";
		AsyncImageBitmapLoader loader = new AsyncImageBitmapLoader();
		AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
		AtomicReference<Thread> thread = new AtomicReference<Thread>();
		assertNull(loader.loadBitmap(url, bitmap -> {
			thread.set(Thread.currentThread());
			loaded.set(bitmap);
		}));
		// The callback is posted to the main looper, so it runs only when the test idles the
		// looper.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return loaded.get() != null;
		});
		assertSame(Looper.getMainLooper().getThread(), thread.get());
		// The width comes from the image file the stub serves, and shows the bytes were decoded
		// into a bitmap.
		assertEquals(8, loaded.get().getWidth());

		assertSame(loaded.get(), loader.loadBitmap(url, bitmap -> {
		}));
		assertEquals(1, requests("/files/ad.png").size());
	}
}
