/*
 * Reports device, app and network details to a randomly chosen config host in one HTTP GET. When
 * the current config enables location, the last known location and its geocoded country and city
 * are added too. sendAudiance reads everything through the layout's config center and activity
 * reference. It first calls startLocationAndGeocode, which stores coordinates, country code and
 * city in the config center, so the values read back afterwards come from that lookup when it
 * succeeds. Both parse methods walk the address components of the first geocode result, and both
 * return an empty string on any JSON error.
 */
package com.adsmogo.controller.audiance;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoAudiance {
	
	/**
	 * Source of the config center and the activity reference; both are read again on every call
	 * rather than cached here.
	 */
	AdsMogoLayout adsMogoLayout;
	
	public AdsMogoAudiance(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}
	
	/**
	* Send the user and device information to the AdsMOGO server
	*/
	public void sendAudiance() {
		
		L.i("AdsMOGO SDK", "sendAudiance start");
		
		AdsMogoConfigCenter configCenter = adsMogoLayout.configCenter;
		// Without a config center there is no appid or stored location data, so nothing is sent.
		if (configCenter == null) {
			return;
		}
		
		// get the activity context
		Context context = adsMogoLayout.activityReference.get();
		// The referenced activity may already be gone, in which case device details cannot be read
		// and the report is dropped.
		if (context == null) {
			return;
		}

		// whether positioning is switched on in the configuration
		boolean locationOn = configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn == 1 ? true : false;
		// get longitude and latitude, and obtain the user's country name city name by google's service.
		if (locationOn) {
			// Runs before the fields below are read, so a successful lookup's coordinates, country
			// and city reach this same request. If the lookup fails, whatever the config center
			// already held is sent instead.
			startLocationAndGeocode();
		}
		
		// Picks one third-level domain at random. With 3 domains and nextInt() = -7, abs gives 7
		// and 7 % 3 = 1, so the second entry is used.
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt()) % AdsMogoRequestDomain.getThirdDomains().size()); 

		// get the contents of all send to server
		String appid = configCenter.getAppid();
		String uuid = GetUserInfo.getDeviceID(context);
		String packageName = GetUserInfo.getPackageName(context);
		String uv = GetUserInfo.getVersionName(context);
		String uc = GetUserInfo.getVersionCode(context) + "";
		String nt = GetUserInfo.getNetworkType(context);
		String mn = GetUserInfo.getOperators(context);
		String osm = Build.VERSION.RELEASE;
		// Release and model strings may hold spaces or other characters not allowed in a query, so
		// they are URL-encoded; the other values go into the URL as returned. This single-argument
		// encode uses the platform default charset.
		osm = URLEncoder.encode(osm);
		String dn = Build.MODEL;
		dn = URLEncoder.encode(dn);
		String si = GetUserInfo.getScreenSize(context);
		String cpuInfo = GetUserInfo.GetCPUInfo();
		String ram = GetUserInfo.getMemoryInfo(context);
		String countryCode = configCenter.getCountryCode();
		// A null city or coordinate string becomes empty, so the query carries "lc=&ll=" rather
		// than the text "null"; a null country code gets no such default.
		String cityName = configCenter.getCityName() == null? "" : configCenter.getCityName();
		String latitudeAndlongitude = configCenter.getLatitudeAndlongitude() == null? "" : configCenter.getLatitudeAndlongitude();

		// send data to server and get the status code of sent
		String url_RequestFormat = "http://cfg." + AdsMogoRequestDomain.getSecondDomain() + thirdDomain
				+ "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s";
		// The sixteen arguments fill the placeholders in order. "si=%s%s" joins screen size and
		// CPU info into one parameter with no separator.
		String url_Request = String.format(url_RequestFormat,
				appid, uuid, "1.2.5", packageName, uv, uc, nt, mn, osm, dn, si, cpuInfo, 
				ram, countryCode, cityName, latitudeAndlongitude);
		AdsMogoNetWorkHelper netWorkHelper = new AdsMogoNetWorkHelper();
		// The status code is only logged; a failed report is neither retried nor stored.
		int status_code = netWorkHelper.getStatusCodeByGetType(url_Request);
		
		L.i("AdsMOGO SDK", "sendAudiance finish status code-->" + status_code);
	}
	
	/**
	* Get the last known user location and resolve its country and city
	*/
	private void startLocationAndGeocode() {
		
		// Only reached after sendAudiance's context null check, so get() is expected to return the
		// activity again here.
		LocationManager locationManager = (LocationManager) adsMogoLayout.activityReference.get().getSystemService(Context.LOCATION_SERVICE);
		
		// Uses the last cached fix rather than requesting a new one, so the location can be stale.
		// GPS is preferred, and the network provider is the fallback.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			L.w("AdsMOGO SDK", "location is null");
			return;
		}
		
		// store the user's latitude and longitude
		String latitudeAndlongitude = location.getLatitude() + "," + location.getLongitude();
		L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->" + latitudeAndlongitude);
		// Stored before geocoding, so the coordinates are kept even when the geocode request or
		// its parsing fails.
		adsMogoLayout.configCenter.setLatitudeAndlongitude(latitudeAndlongitude);
		
		// request google service to obtain the user's city
		String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + latitudeAndlongitude + "&sensor=false&language=zh-cn";
		AdsMogoNetWorkHelper netWorkHelper = new AdsMogoNetWorkHelper();
		// The request asks for zh-cn results, so the city names parsed below arrive in that
		// language.
		String content = netWorkHelper.getContentByGetType(url);
		if (TextUtils.isEmpty(content)) {
			L.e("AdsMOGO SDK", "adsmogo geocode fail");
			return;
		} else {
			// get the country code and city by the parsing google information
			String countryCode = parseCountryCodeJsonString(content);
			// Only non-empty results overwrite the stored values, so a failed parse leaves the
			// earlier country and city in place.
			if (!TextUtils.isEmpty(countryCode)) {
				adsMogoLayout.configCenter.setCountryCode(countryCode);
			}
			String city = parseCityJsonString(content);
			if (!TextUtils.isEmpty(city)) {
				adsMogoLayout.configCenter.setCityName(city);
			}
		}
	}
	
	/**
	 * Looks only at the first entry of each component's "types" array, and a later match
	 * overwrites an earlier one. If the area component's long name is "A" and the locality's is
	 * "B", the method returns "A,B". If either is missing, or "results" is empty (getJSONObject(0)
	 * throws), it returns "".
	 */
	private String parseCityJsonString(String jsonStr) {

		String ret = "";
		String locality =  "", 
			   administrative_area =  "";
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			JSONArray jArray = jObject.getJSONArray("results");
			JSONObject result0 = jArray.getJSONObject(0);
			JSONArray address_components = result0.getJSONArray("address_components");
			for (int i = 0; i < address_components.length(); i++) {
				jObject = address_components.getJSONObject(i);
				JSONArray jtypesArray = jObject.getJSONArray("types");
				String type = jtypesArray.getString(0);
				if (type.equals("locality")) {
					locality = jObject.getString("long_name");
				} 
				else if (type.equals("administrative_area_level_1")) {
					administrative_area = jObject.getString("long_name");
				}
			}
		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
			return ret;
		}
		
		if (!TextUtils.isEmpty(locality) && !TextUtils.isEmpty(administrative_area)) {
			ret = administrative_area + "," + locality;
		}
		
		return ret;
	}
	
	/**
	 * Keeps the short_name of every component whose second type is "political", so the last such
	 * component listed wins; the result is lowercased, e.g. "CN" gives "cn". Components with a
	 * single type are skipped, and any JSON error, including an empty "results" array, yields "".
	 */
	private String parseCountryCodeJsonString(String jsonStr) {
		
		String ret = "";
		String short_name = "";
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			JSONArray jArray = jObject.getJSONArray("results");
			JSONObject result0 = jArray.getJSONObject(0);
			JSONArray address_components = result0.getJSONArray("address_components");
			for (int i = 0; i < address_components.length(); i++) {
				jObject = address_components.getJSONObject(i);
				JSONArray jtypesArray = jObject.getJSONArray("types");
				if (jtypesArray.length() > 1) {
					String type = jtypesArray.getString(1);
					if (type.equals("political")) {
						short_name = jObject.getString("short_name");
					}
				}
			}
		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
			return ret;
		}
		
		if (!TextUtils.isEmpty(short_name)) {
			ret = short_name.toLowerCase();
		}
		
		return ret;
	}

}
