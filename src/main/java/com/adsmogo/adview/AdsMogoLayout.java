package com.adsmogo.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.controller.audiance.AdsMogoAudiance;
import com.adsmogo.util.AdsMogoScheduledExecutorService;

import java.lang.ref.WeakReference;

/**
 * The ad view an app adds to its activity. Making one fetches the config for the app id and ad
 * type through the config sources; once a config is held the audience report is sent.
 */
public class AdsMogoLayout extends RelativeLayout {

	public WeakReference<Activity> activityReference;
	public AdsMogoConfigCenter configCenter;
	public AdsMogoScheduledExecutorService scheduler;
	public Handler handler;

	public AdsMogoLayout(Activity activity, String appid, int adType, boolean expressMode) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
		configCenter = new AdsMogoConfigCenter(appid, adType, expressMode);
		scheduler = new AdsMogoScheduledExecutorService();
		handler = new Handler(Looper.getMainLooper());
		new AdsMogoConfigSource(this).refreshConfig();
	}

	/**
	 * Called once a config is held: starts what needs one, off the main thread.
	 */
	public void isReadyLoadAd() {
		scheduler.execute(new Runnable() {
			@Override
			public void run() {
				new AdsMogoAudiance(AdsMogoLayout.this).sendAudiance();
			}
		});
	}
}
