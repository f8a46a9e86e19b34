/*
 * Drives jokeactivity through Robolectric against the jokes it loads into its database. It covers
 * the shown joke's page label, title and content, and moving back and forth with toasts at both
 * ends. It also covers the saved place surviving a restart, sharing through a chooser, the confirm
 * dialog on back, and a reload message that must not duplicate jokes. start() is also used by
 * JokeScreen, and it waits for loading to end before any test touches the views.
 */
package com.normevik.joke2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.normevik.joke2.db.DataXiaoHuaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JokeActivityTest {

	/** Starts the activity and waits until the loading thread has handed the jokes over. */
	static jokeactivity start() throws InterruptedException {
		// setup() takes the activity through create, start and resume, which begins loading on
		// another thread.
		jokeactivity activity = Robolectric.buildActivity(jokeactivity.class).setup().get();
		// the loading thread may be done before setup() returns: the dialog was shown all the same
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
		// the loading thread's dismiss can run.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		return activity;
	}

	private String text(jokeactivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(jokeactivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void startShowsTheJokeAtTheSavedPlace() throws Exception {
		// With the history row set through updateHistoryInfoById(4, 1) before start, the activity
		// opens at joke 4 of 10.
		new DataXiaoHuaService(RuntimeEnvironment.getApplication()).updateHistoryInfoById(4, 1);
		jokeactivity activity = start();
		assertEquals("4/10", text(activity, R.id.tv_page));
		assertEquals("问路", text(activity, R.id.text_title));
		assertEquals("“请问去医院怎么走？”\n        “闭上眼睛过马路，很快就到。”\n        ",
				text(activity, R.id.text_content));
	}

	@Test
	public void nextAndPreviousMoveAndSaveThePlace() throws Exception {
		jokeactivity activity = start();
		// Up on the first joke only shows a toast and leaves the page at 1.
		click(activity, R.id.button_up);
		assertEquals("已到了最前一篇！", ShadowToast.getTextOfLatestToast());
		assertEquals("1/10", text(activity, R.id.tv_page));

		// Down, down, up from joke 1 ends on joke 2.
		click(activity, R.id.button_down);
		click(activity, R.id.button_down);
		click(activity, R.id.button_up);
		assertEquals("2/10", text(activity, R.id.tv_page));
		assertEquals("迟到", text(activity, R.id.text_title));

		// A second activity in the same test reads the same database, so it reopens where the
		// clicks left off.
		jokeactivity again = start();
		assertEquals("2/10", text(again, R.id.tv_page));
		assertEquals("迟到", text(again, R.id.text_title));
	}

	@Test
	public void nextStopsAtTheLastJoke() throws Exception {
		new DataXiaoHuaService(RuntimeEnvironment.getApplication()).updateHistoryInfoById(10, 1);
		jokeactivity activity = start();
		// Down on joke 10 shows the end toast and stays on the last joke.
		click(activity, R.id.button_down);
		assertEquals("已到了最后一篇！", ShadowToast.getTextOfLatestToast());
		assertEquals("10/10", text(activity, R.id.tv_page));
		assertEquals("跑步", text(activity, R.id.text_title));
	}

	@Test
	public void shareSendsTheShownJoke() throws Exception {
		jokeactivity activity = start();
		click(activity, R.id.button_share);
		// The share button starts a chooser that wraps the send intent, not the send intent
		// itself.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("考试", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("老师：“为什么你的答案和同桌一模一样？”　　学生：“因为我们用的是同一道题。”",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		jokeactivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// onKeyDown consumes back and shows a confirm dialog instead of finishing at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要离开吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Button handlers run through the main looper, so it is idled before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reloadMessageReadsTheFilesAgainWithoutDoubling() throws Exception {
		jokeactivity activity = start();
		// Message 1 on mHandler makes the activity read the joke files again. The total staying at
		// 10 on the next click shows the jokes were not stored twice.
		activity.mHandler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(activity, R.id.button_down);
		assertEquals("2/10", text(activity, R.id.tv_page));
	}
}
