/*
 * Turns a configuration JSON string into an AdsMogoConfigData that holds an Extra, a sorted list
 * of Ration objects and the country code. parseConfigurationString reads the "extra" object and
 * the "rations" array and hands them to parseExtraJson and parseRationsJson. It returns null when
 * either input string is empty, or when parsing throws before both parts are built. Both helpers
 * catch their own JSONException and return what they filled in before the failure, so a bad field
 * can yield a partly filled result rather than null.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.text.TextUtils;

import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoAnalysisJson {

	/**
	 * Parse string and back AdsMogoConfigData include the extra and
	 * ration, countryCode is not null
	 */
	public static AdsMogoConfigData parseConfigurationString(String jsonStr,
			String countryCode) {
		AdsMogoConfigData adsMogoConfigData = new AdsMogoConfigData();
		if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(countryCode)) {
			L.i("AdsMOGO SDK",
					"parseConfigurationString json or countryCode is null");
			return null;
		}
		// Both start as null so that a throw at any earlier step leaves one of them null, and the
		// check below then returns null.
		Extra extra = null;
		ArrayList<Ration> rationsList = null;
		try {
			L.i("AdsMOGO SDK", "parseJson is :" + jsonStr + " /n "
					+ "countryCode is :" + countryCode);
			JSONObject configJson = new JSONObject(jsonStr);
			JSONObject extraJson = configJson.getJSONObject("extra");
			extra = parseExtraJson(extraJson);
			JSONArray rationsJson = configJson.getJSONArray("rations");
			rationsList = parseRationsJson(rationsJson);

		} catch (JSONException e) {
			L.e("AdsMOGO SDK",
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		} catch (NullPointerException e) {
			// Just in case
			L.e("AdsMOGO SDK",
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		}

		// The countryCode test always holds here, because the empty check at the top has already
		// returned for a null code.
		if (extra != null && rationsList != null && countryCode != null) {
			adsMogoConfigData.setExtra(extra);
			adsMogoConfigData.setRationList(rationsList);
			adsMogoConfigData.setCountryCode(countryCode);
		} else {
			adsMogoConfigData = null;
		}

		return adsMogoConfigData;
	}

	/**
	 * Parse the JSON object and save the results into a extra object
	 * 
	 * @param extraJson
	 *            the JSON object to parse
	 * @return extra object with results from extraJson
	 */
	public static Extra parseExtraJson(JSONObject extraJson) {
		Extra extra = new Extra();

		try {
			// These four keys are required: a missing or non-integer one throws, jumps to the
			// outer catch and leaves every later field, colours included, unset by this method.
			extra.cycleTime = extraJson.getInt("cycle_time");
			extra.locationOn = extraJson.getInt("location_on");
			extra.transition = extraJson.getInt("transition");
			extra.improveClick = extraJson.getInt("improve_click");
			// Optional keys each get their own try, so an absent one only falls back to its
			// default and parsing goes on.
			try {
				extra.closeAdOn = extraJson.getInt("closead_on");
			} catch (Exception e) {
				extra.closeAdOn = 0;
			}
			try {
				extra.adFirst = extraJson.getInt("adf");
			} catch (Exception e) {
				extra.adFirst = 0;
			}
			try {
				extra.timestamp = extraJson.getString("timestamp");
			} catch (Exception e) {
				extra.timestamp = "";
			}

			try {

				// An empty string gives -1, and so does a non-numeric one, whose
				// NumberFormatException is caught below; for example "12" gives 12, while "" and
				// "abc" both give -1.
				if (TextUtils.isEmpty(extraJson.getString("version"))) {
					extra.version = -1;
				} else {
					extra.version = Integer.valueOf(extraJson
							.getString("version"));
				}
			} catch (Exception e) {
				extra.version = -1;
			}
			try {
				// This follows the same rule as version, but the fallback is 0 instead of -1.
				if (TextUtils.isEmpty(extraJson.getString("sdkver"))) {
					extra.SDKversion = 0;
				} else {
					extra.SDKversion = Integer.valueOf(extraJson
							.getString("sdkver"));
				}
			} catch (Exception e) {
				extra.SDKversion = 0;

			}
			try {
				extra.packageName = extraJson.getString("package");

			} catch (Exception e) {
				extra.packageName = "";

			}

			// Recover background color
			JSONObject bgColorJson = extraJson
					.getJSONObject("background_color_rgb");
			extra.bgRed = bgColorJson.getInt("red");
			extra.bgGreen = bgColorJson.getInt("green");
			extra.bgBlue = bgColorJson.getInt("blue");
			// The JSON alpha is scaled by 255, so an alpha of 1 becomes 255 and 0 stays 0.
			extra.bgAlpha = bgColorJson.getInt("alpha") * 255;

			// Recover text color
			JSONObject fgColorJson = extraJson.getJSONObject("text_color_rgb");
			extra.fgRed = fgColorJson.getInt("red");
			extra.fgGreen = fgColorJson.getInt("green");
			extra.fgBlue = fgColorJson.getInt("blue");
			extra.fgAlpha = fgColorJson.getInt("alpha") * 255;

		} catch (JSONException e) {
			L.e("AdsMOGO SDK",
					"Exception in parsing config.extra JSON. This may or may not be fatal.",
					e);

		}

		return extra;
	}

	/**
	 * Parse the JSON object and save the results into an array of Ration
	 * objects
	 * 
	 * @param rationsJson
	 *            the JSON array to parse
	 * @return array of rations with results from rationsJson, rations is
	 *         sorted;
	 */
	public static ArrayList<Ration> parseRationsJson(JSONArray rationsJson) {
		ArrayList<Ration> rationsList = new ArrayList<Ration>();

		try {
			for (int i = 0; i < rationsJson.length(); i++) {
				JSONObject rationJson = rationsJson.getJSONObject(i);

				// A ration is added only after all seven keys are read. The first ration with a
				// missing key ends the whole loop through the catch, and the rations before it are
				// kept.
				if (rationJson != null) {
					Ration ration = new Ration();

					ration.nid = rationJson.getString("nid");
					ration.type = rationJson.getInt("type");
					ration.name = rationJson.getString("nname");
					ration.weight = rationJson.getInt("weight");
					ration.priority = rationJson.getInt("priority");
					int testmodel = rationJson.getInt("testmodel");
					// Any non-zero value counts as test mode; for example 2 gives true.
					ration.testmodel = ((testmodel == 0) ? false : true);
					ration.key = rationJson.getString("key");
					rationsList.add(ration);
				}
			}

		} catch (JSONException e) {
			L.e("AdsMOGO SDK",
					"JSONException in parsing config.rations JSON. This may or may not be fatal.",
					e);

		}

		// Sorting uses Ration's own ordering and also runs on a list cut short by an exception.
		Collections.sort(rationsList);
		return rationsList;
	}

}
