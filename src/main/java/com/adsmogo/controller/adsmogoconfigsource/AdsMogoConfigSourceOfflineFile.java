/*
 * Last link of the source chain: reads "<appid>.config" from the app's assets, picks a section by
 * ad type and country code, and parses that section with AdsMogoAnalysisJson. A parsed result goes
 * into the shared RAM cache and is posted to the layout's config data list. The chosen section's
 * JSON is then written to storage when the activity is still alive. A missing asset file is logged
 * as "No Offline File" and nothing else happens.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoConfigSourceOfflineFile extends AdsMogoConfigSource {

	public AdsMogoConfigSourceOfflineFile(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig() {
		try {
			L.v("AdsMOGO SDK", "read Offline File");
			if (adsMogoLayout == null) {
				L.i("AdsMOGO SDK", "AdsMogoConfigSourceOfflineFile refreshConfig adsMogoLayout is null");
				return;
			}
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				L.i("AdsMOGO SDK",
						"AdsMogoConfigSourceOfflineFile refreshConfig activity is null");
				return;
			}

			if (adsMogoLayout.configCenter == null) {
				L.i("AdsMOGO SDK",
						"AdsMogoConfigSourceOfflineFile refreshConfig configCenter is null");
				return;
			}
			String appid = adsMogoLayout.configCenter.getAppid();
			int adType = adsMogoLayout.configCenter.getAdType();
			AssetManager am = activity.getAssets();
			// For example, appid "abc" opens the asset "abc.config".
			String modName = appid + ".config";
			InputStream is = am.open(modName);
			String configData = convertStreamToString(is);
			parseOfflineConfigurationString(configData, adType, appid);
		} catch (IOException e) {
			L.v("AdsMOGO SDK", "No Offline File");
		}

	}

	public String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			// Every line, the last one included, gets a "\n" appended; if reading or closing
			// fails, null is returned instead.
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");
			
		} catch (IOException e) {
			L.e("AdsMOGO SDK",
					"Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				L.e("AdsMOGO SDK",
						"Caught IOException in convertStreamToString()", e);
				return null;
			}
		}
		
		return sb.toString();
	}

	private void parseOfflineConfigurationString(String jsonStr, int adType,
			String appid) {
		try {
			JSONObject totalJson = new JSONObject(jsonStr);
			JSONObject json;
			String countryCode = adsMogoLayout.configCenter.getCountryCode();
			// Ad type 6 selects a fullscreen section and every other type selects a banner
			// section. "cn" in any letter case selects the _cn variant, and any other code the _en
			// one; for example, type 6 with "CN" reads "fullscreen_cn".
			if (adType == 6) {
				if (countryCode.equalsIgnoreCase("cn")) {
					json = totalJson.getJSONObject("fullscreen_cn");
				} else {
					json = totalJson.getJSONObject("fullscreen_en");
				}
			} else {
				if (countryCode.equalsIgnoreCase("cn")) {
					json = totalJson.getJSONObject("banner_cn");
				} else {
					json = totalJson.getJSONObject("banner_en");
				}
			}
			if (!TextUtils.isEmpty(json.toString())) {
				
				AdsMogoConfigData configData = AdsMogoAnalysisJson
						.parseConfigurationString(json.toString(), countryCode);

				if (configData != null) {
					// config Cache
					AdsMogoConfigCenter.ramConfig.put(appid + adType
							+ countryCode, configData);
					adsMogoLayout.configCenter.adsMogoConfigDataList
							.postConfigData(configData);

				}
				// The storage write below happens whether or not parsing succeeded, and it stores
				// only the chosen section, not the whole asset file.
				Activity activity = adsMogoLayout.activityReference.get();
				if (activity == null) {
					L.i("AdsMOGO SDK", "AdsMogoConfigCallService getConfigData activity is null");
					return;
				}
				FileReadWrite.writeConfigRomSource(activity, appid,
						adType + "", countryCode, json.toString());

			}
		} catch (JSONException e) {
			// A missing section key or malformed file ends up here, with nothing cached, posted or
			// stored.
			L
					.e("AdsMOGO SDK",
							"Unable to parse response from JSON. This may or may not be fatal.",
							e);
		} catch (NullPointerException e) {
			// Just in case
			L
					.e("AdsMOGO SDK",
							"Unable to parse response from JSON. This may or may not be fatal.",
							e);
		}

	}
}
