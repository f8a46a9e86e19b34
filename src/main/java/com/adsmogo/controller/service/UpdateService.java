/*
 * Runs each start request on its own thread: the two extras are read, download saves the file
 * behind mogo_link, and on success an install view of that file is started; whether it succeeds or
 * fails, the thread ends with stopSelf for that request.
 */
package com.adsmogo.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.adsmogo.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file behind the extra mogo_link into the app's storage, then offers it for
 * install. mogo_title names the app that is updated.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String title = intent.getStringExtra("mogo_title");
		final String link = intent.getStringExtra("mogo_link");
		// Network reads are not allowed on the main thread, which is the thread that runs
		// onStartCommand.
		new Thread() {
			public void run() {
				try {
					File file = download(link);
					L.i("AdsMOGO SDK", title + " downloaded to " + file);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// An activity started from a service context needs a new task.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "UpdateService download failed", e);
				}
				// Passing startId stops the service only if no later start request has arrived, so
				// a download started after this one keeps running.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String link) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
		try {
			if (conn.getResponseCode() != 200) {
				throw new IllegalStateException("status " + conn.getResponseCode());
			}
			String name = Uri.parse(link).getLastPathSegment();
			// The file is named after the link's last path segment, so a link ending in
			// /apps/reader.apk gives reader.apk; an existing file of that name is overwritten.
			File file = new File(getFilesDir(), name == null ? "update.apk" : name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
