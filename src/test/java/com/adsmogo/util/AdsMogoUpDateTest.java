/*
 * Checks the update flow. Holding a layout makes the config source query Update.ashx over TLS, and
 * a newer version is offered in an AlertDialog whose labels follow the default locale. Accepting
 * starts UpdateService with the app title and link, and the service downloads the file and starts
 * a view intent on it. A second upDate call sends no further request, and with the extra's version
 * set to 1 no request is made.
 */
package com.adsmogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.adsmogo.StubServer;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.service.UpdateService;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoUpDateTest extends StubServer {

	/** The dialog of the update check that the config source posts for a layout. */
	private AlertDialog offered(AdsMogoLayout layout) throws Exception {
		// Runs main-looper work posted during setup before waiting on the background request.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> requests("/Update.ashx").size() > 0);
		assertEquals("joke2demo", requests("/Update.ashx").get(0).params.get("aid"));
		assertTrue("update check over TLS", requests("/Update.ashx").get(0).secure);
		// The dialog is shown through the main looper after the background check, so the looper is
		// idled on every poll until it appears.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void higherVersionIsOfferedDownloadedOnceADay() throws Exception {
		AdsMogoLayout layout = heldLayout();
		AlertDialog dialog = offered(layout);
		assertEquals("Version:1.1\nRelease Date:2026-12-01\n\nMore jokes.", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("笑话", start.getStringExtra("mogo_title"));
		assertEquals("https://cfg.adsmogo.example.com/files/joke2-update.apk", start.getStringExtra("mogo_link"));

		// Drives the service by hand through onCreate and onStartCommand, using the intent the
		// dialog started.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		File apk = new File(service.getFilesDir(), "joke2-update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		// 22 bytes is the size of stubs/joke2-update.apk, which the stub serves under /files/.
		assertEquals(22, apk.length());

		new AdsMogoUpDate(layout).upDate();
		// Gives a possible second request time to arrive before counting, since a request that
		// never comes cannot be waited for.
		Thread.sleep(300);
		assertEquals(1, requests("/Update.ashx").size());
	}

	@Test
	public void chinaIsOfferedInChinese() throws Exception {
		// The default locale is JVM-wide, so it is restored in finally to keep later tests in
		// English.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			AlertDialog dialog = offered(heldLayout());
			assertEquals("版本名称:1.1\n发布时间:2026-12-01\n\nMore jokes.", shadowOf(dialog).getMessage().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		AdsMogoLayout layout = heldLayout();
		// Changes only the version in the current config's extra; everything else matches the
		// first test.
		layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().version = 1;
		new AdsMogoUpDate(layout).upDate();
		Thread.sleep(300);
		assertTrue(requests("/Update.ashx").isEmpty());
	}
}
