package com.adsmogo.controller.adsmogoconfigsource;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one layout asks for (app id, ad type, country, mode), where the user is, and the configs
 * it holds.
 */
public class AdsMogoConfigCenter {

	/**
	 * Configs of this process, keyed by appid + adType + countryCode.
	 */
	public static Map<String, AdsMogoConfigData> ramConfig = new ConcurrentHashMap<String, AdsMogoConfigData>();

	public AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();

	private String appid;
	private int adType;
	private String countryCode;
	private String cityName;
	private String latitudeAndlongitude;
	private boolean expressMode;
	private boolean sendDataed;

	public AdsMogoConfigCenter(String appid, int adType, boolean expressMode) {
		this.appid = appid;
		this.adType = adType;
		this.expressMode = expressMode;
		// the device's country until the geocoder tells better
		this.countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.US);
	}

	public String getAppid() {
		return appid;
	}

	public int getAdType() {
		return adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public boolean isExpressMode() {
		return expressMode;
	}

	public boolean isSendDataed() {
		return sendDataed;
	}

	public void setSendDataed(boolean sendDataed) {
		this.sendDataed = sendDataed;
	}
}
