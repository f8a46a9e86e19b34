/*
 * Base type for a chain of configuration sources, and also the entry point that builds that chain.
 * refreshConfig asks AdsMogoNetwork to check connectivity with this object as its delegate. On
 * NetworkConnectedSuccess, RefreshConfigRunnable runs on the layout's scheduler. It picks fast or
 * normal sources by isExpressMode, links RAM, ROM, service and offline-file sources through
 * nextConfigSource, and starts the RAM source. When the config data list is non-empty after that
 * call, it calls isReadyLoadAd and posts an AdsMogoUpDate run to the layout's handler.
 * AdsMogoConfigSourceOfflineFile overrides refreshConfig to load its own data instead.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRamSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRomSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigServiceSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRamSourceNormal;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRomSourceNormal;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigServiceSourceNormal;
import com.adsmogo.util.AdsMogoNetwork;
import com.adsmogo.util.AdsMogoUpDate;
import com.adsmogo.util.L;

import java.util.concurrent.TimeUnit;

// read the base config source: judge if have network, then build and run the
// chain of config sources.
public class AdsMogoConfigSource implements AdsMogoNetwork.NetworkJudgeDelegate {

	protected AdsMogoLayout adsMogoLayout = null;
	/**
	 * Link to the next source in the chain, set by RefreshConfigRunnable; the offline-file source
	 * is left as the last link with none.
	 */
	public AdsMogoConfigSource nextConfigSource = null;

	/**
	 * These members are created anew on every run of RefreshConfigRunnable, and the offline-file
	 * field is shared by both modes.
	 */
	AdsMogoConfigSource configRamSourceFast;
	AdsMogoConfigSource configRomSourceFast;
	AdsMogoConfigSource configServiceSourceFast;
	AdsMogoConfigSource configSourceOfflineFile;

	AdsMogoConfigSource configRamSourceNormal;
	AdsMogoConfigSource configRomSourceNormal;
	AdsMogoConfigSource configServiceSourceNormal;

	public AdsMogoConfigSource(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	public void refreshConfig() {
		if (adsMogoLayout != null) {
			// If the layout or its activity is gone, no network check starts and only an error is
			// logged.
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity != null) {
				AdsMogoNetwork network = new AdsMogoNetwork();
				network.startNetworkJudge(this, activity);
				return;
			}
		}
		L.e("AdsMOGO SDK", "activity is null");
	}

	class RefreshConfigRunnable implements Runnable {

		@Override
		public void run() {
			if (adsMogoLayout == null) {
				L.e("AdsMOGO SDK", "AdsMogoConfigSource refreshConfig adsMogoLayout is null");
				return;
			} else {
				// configCenter is used here without a null check, unlike the other classes in this
				// package.
				boolean isExpressMode = adsMogoLayout.configCenter.isExpressMode();
				if (isExpressMode) {
					L.i("AdsMOGO SDK", "ad is expressModel");

					configRamSourceFast = new AdsMogoConfigRamSourceFast(
							adsMogoLayout);
					configRomSourceFast = new AdsMogoConfigRomSourceFast(
							adsMogoLayout);
					configServiceSourceFast = new AdsMogoConfigServiceSourceFast(
							adsMogoLayout);
					configSourceOfflineFile = new AdsMogoConfigSourceOfflineFile(
							adsMogoLayout);

					configRamSourceFast.nextConfigSource = configRomSourceFast;
					configRomSourceFast.nextConfigSource = configServiceSourceFast;
					configServiceSourceFast.nextConfigSource = configSourceOfflineFile;

					// Only the head of the chain is started here; the list size below is read as
					// soon as this call returns.
					configRamSourceFast.refreshConfig();
				} else {
					L.i("AdsMOGO SDK", "ad not is expressModel");

					configRamSourceNormal = new AdsMogoConfigRamSourceNormal(
							adsMogoLayout);
					configRomSourceNormal = new AdsMogoConfigRomSourceNormal(
							adsMogoLayout);
					configServiceSourceNormal = new AdsMogoConfigServiceSourceNormal(
							adsMogoLayout);
					configSourceOfflineFile = new AdsMogoConfigSourceOfflineFile(
							adsMogoLayout);

					configRamSourceNormal.nextConfigSource = configRomSourceNormal;
					configRomSourceNormal.nextConfigSource = configServiceSourceNormal;
					configServiceSourceNormal.nextConfigSource = configSourceOfflineFile;

					configRamSourceNormal.refreshConfig();

				}

				L.i("AdsMOGO SDK", "get config ok");
				L.i("AdsMOGO SDK",
						"configList size:"
								+ adsMogoLayout.configCenter.adsMogoConfigDataList
										.size());
				// An empty list means no source produced a configuration, so neither loading nor
				// the update check runs.
				if (adsMogoLayout.configCenter.adsMogoConfigDataList.size() > 0) {

					adsMogoLayout.isReadyLoadAd();
					try {
						// The update is posted to the layout's handler so that it runs on the
						// handler's thread rather than on the scheduler thread.
						adsMogoLayout.handler.post(new Runnable() {
							
							@Override
							public void run() {
								new AdsMogoUpDate(adsMogoLayout).upDate();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * if has network connection ,then glue
	 */
	@Override
	public void NetworkConnectedSuccess() {
		// Scheduling with no delay moves the chain off the network-check callback and onto the
		// layout's scheduler.
		adsMogoLayout.scheduler.schedule(new RefreshConfigRunnable(), 0,
				TimeUnit.SECONDS);
	}

}
