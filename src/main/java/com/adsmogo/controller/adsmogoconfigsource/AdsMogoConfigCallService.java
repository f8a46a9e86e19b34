/*
 * Fetches a configuration from the server by trying a shuffled list of third-level domains one by
 * one until a reply passes AdsMogoUtilTool.isDataEnable. The constructor builds a URL template
 * once, and getCfgDomain fills in each domain and the timestamp. Any accepted reply schedules
 * SendOfflineData on the layout's scheduler. A reply of ["empty"] ends the search with null. Any
 * other accepted reply is parsed with AdsMogoAnalysisJson, and a parsed result is written to
 * storage as raw text when the activity is still alive.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.count.SendOfflineData;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 
 * call service to get the center AdsMogoConfigData;
 */
public class AdsMogoConfigCallService {

	/**
	 * This is a format string with a single "%s" slot for the third-level domain, filled in by
	 * getCfgDomain.
	 */
	String baseRequestUrl;

	String timestamp;

	AdsMogoLayout adsMogoLayout;

	// third domains List
	ArrayList<String> thirdDomains = new ArrayList<String>();


	public AdsMogoConfigCallService(AdsMogoLayout adsMogoLayout, String timestamp) {
		this.adsMogoLayout = adsMogoLayout;
		this.timestamp = timestamp;
		// The list is cloned so that removing entries while shuffling leaves the shared list from
		// AdsMogoRequestDomain unchanged.
		@SuppressWarnings("unchecked")
		ArrayList<String> tmpList = (ArrayList<String>) AdsMogoRequestDomain
				.getThirdDomains().clone();
		Random random = new Random();
		while (tmpList.size() > 0) {
			// A random remaining entry is moved across on each pass, so each domain appears once
			// in random order; for example [a, b, c] might become [c, a, b].
			int index = Math.abs(random.nextInt()) % tmpList.size();
			thirdDomains.add(tmpList.remove(index));
		}
		String firstDomain = "http://cfg.";
		// second domain
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		// getUrl
		String urlConfig = String.format(
				AdsMogoRequestDomain.urlConfig,
				adsMogoLayout.configCenter.getAppid(), 298,
				adsMogoLayout.configCenter.getAdType(),
				adsMogoLayout.configCenter.getCountryCode());
		baseRequestUrl = new StringBuilder(firstDomain).append(secondDomain)
				.append("%s").append(urlConfig).toString();
	}

	/**
	 * Tries the third domains in turn to get the Config; if we don't get
	 * Config or can't parse the Config, returns null.
	 * 
	 * @return AdsMogoConfigData
	 */
	public AdsMogoConfigData getConfigData() {
		AdsMogoConfigData adsMogoConfigData = null;

		if (adsMogoLayout == null) {
			L
					.i("AdsMOGO SDK",
							"AdsMogoConfigCallService getConfigData adsMogoLayout is null");
			return adsMogoConfigData;
		}
		if (adsMogoLayout.configCenter == null) {
			L
					.i("AdsMOGO SDK",
							"AdsMogoConfigCallService getConfigData configCenter is null");
			return adsMogoConfigData;
		}
		AdsMogoNetWorkHelper adsMogoNetWorkHelper = null;
		String configData = null;

		{
			adsMogoNetWorkHelper = new AdsMogoNetWorkHelper();
			// get Config
			L.i("AdsMOGO SDK",
					"AdsMogoConfigCallService thirdDomains size is:"
							+ thirdDomains.size());
			// Domains whose reply is empty or fails isDataEnable are skipped. The loop breaks at
			// the first accepted reply, and if no domain gives one, null is returned.
			for (int i = 0; i < thirdDomains.size(); i++) {
				String url = getCfgDomain(i, timestamp);

				L.i("AdsMOGO SDK", "getConfigData url is :" + url);

				configData = adsMogoNetWorkHelper.getContentByGetType(url);
				L.i("AdsMOGO SDK", "getConfigData is :" + configData);

				if (!TextUtils.isEmpty(configData)
						&& AdsMogoUtilTool.isDataEnable(configData)) {
					L
							.i("AdsMOGO SDK",
									"getConfigData is not null");
					// Newlines are removed first so that "[\"empty\"]" followed by a line break
					// still counts as empty.
					boolean isEmpty = configData.replace("\n", "").equals("[\"empty\"]");
					adsMogoLayout.scheduler.schedule(new SendOfflineData(adsMogoLayout), 0,
							TimeUnit.SECONDS);
					if (!isEmpty) {
						L.i("AdsMOGO SDK",
								"getConfigData is no Empty");
						adsMogoConfigData = AdsMogoAnalysisJson
								.parseConfigurationString(configData, adsMogoLayout.configCenter.getCountryCode());
						// save the data to ROM
						if (adsMogoConfigData != null) {

							Activity activity = adsMogoLayout.activityReference.get();
							// When the activity is gone, the parsed data is still returned but is
							// not saved to storage.
							if (activity == null) {
								L.i("AdsMOGO SDK", "AdsMogoConfigCallService getConfigData activity is null");
								break;
							}
							String appid = adsMogoLayout.configCenter.getAppid();
							int adType = adsMogoLayout.configCenter.getAdType();
							String countryCode = adsMogoLayout.configCenter.getCountryCode();
								// The raw response text is saved, not the parsed object.
								FileReadWrite.writeConfigRomSource(activity, appid, adType + "", countryCode, configData);
						}
						break;
					} else {
						L.i("AdsMOGO SDK",
								"getConfigData is Empty");
						break;
					}
				}
			}
		}

		return adsMogoConfigData;

	}

	/**
	 * refactor the cfgDomain according the thirdDomainsIndex;
	 */

	private String getCfgDomain(int thirdDomainIndex, String timeStmp) {
		String cfgDomain = thirdDomains.get(thirdDomainIndex);
		String url = String.format(baseRequestUrl, cfgDomain);
		// The check reads the parameter but the appended value is the field. getConfigData passes
		// the field, so the two match there. Spaces become %20, so "a b" is sent as "a%20b".
		if (!TextUtils.isEmpty(timeStmp)) {
			url = new StringBuilder(url).append("&timestamp=").append(
					timestamp.replace(" ", "%20")).toString();
		}
		return url;
	}
}
