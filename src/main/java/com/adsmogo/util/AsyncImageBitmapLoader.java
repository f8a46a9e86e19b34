/*
 * Downloads remote images on a pool of five threads and caches them by URL through soft
 * references, so the garbage collector may reclaim cached bitmaps. loadBitmap returns a still-live
 * cached bitmap at once; otherwise it queues a download, returns null and later passes the bitmap
 * to the callback on the handler's thread. FlushedInputStream wraps the download stream for
 * decoding.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class contains an image bitmap cache that keeps the recently downloaded
 * Bitmap. The url is used as a key.
 * 
 * 
 */
public class AsyncImageBitmapLoader {
	/**
	 * 软引用用于缓存Bitmap
	 */
	public Map<String, SoftReference<Bitmap>> imageCacheBitmap = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	// 线程池
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the thread that creates the loader, which is where callbacks run.
	 */
	private final Handler handler = new Handler();

	/**
	 * 读取图片bitmap的回调接口
	 */
	public interface ImageBitmapCallback {
		void imageBitmapLoaded(Bitmap bitmap);
	}

	/**
	 * 异步加载远程图片
	 * 
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public Bitmap loadBitmap(final String imageUrl,
			final ImageBitmapCallback callback) {

		if (imageCacheBitmap.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCacheBitmap
					.get(imageUrl);
			// A reference the collector has cleared falls through to a new download, whose result
			// replaces the entry.
			if (softReference.get() != null) {
				return softReference.get();
			}
		} else {
			imageCacheBitmap.remove(imageUrl);
		}
		// 使用线程池执行任务
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap bitmap = loadImageBitmapFromUrl(imageUrl);
					// If decoding yields null, a reference to null is cached and the callback
					// receives null; the next call for that URL downloads again.
					imageCacheBitmap.put(imageUrl,
							new SoftReference<Bitmap>(bitmap));
					handler.post(new Runnable() {
						public void run() {
							callback.imageBitmapLoaded(bitmap);
						}
					});
				} catch (Exception e) {
					// The Future returned by submit is not kept, so this exception goes unseen and
					// the callback is not called.
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	/**
	 * 加载远程图片
	 * 
	 * @param imageUrl
	 * @return
	 */
	protected Bitmap loadImageBitmapFromUrl(String imageUrl) {
		try {
			URL imgURL = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) imgURL
					.openConnection();
			conn.connect();

			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bitmap = BitmapFactory
					.decodeStream(new FlushedInputStream(bis));

			bis.close();
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			L.e("AdsMOGO SDK",
					"AsyncImageBitmapLoader loader bitmap err", e);
			throw new RuntimeException(e);
		}
	}

	// 试图刷新HTTP Input StreamReader
	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				// The wrapped stream may skip nothing before its end; reading one byte then makes
				// progress or reveals the end. Asking for 10 when skip gives 4 and then 0 reads
				// one byte, reaching 5 before trying again.
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int bytes = read();
					if (bytes < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
