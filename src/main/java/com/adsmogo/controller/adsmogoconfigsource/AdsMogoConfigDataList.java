package com.adsmogo.controller.adsmogoconfigsource;

import java.util.ArrayList;

/**
 * The configs a layout holds, freshest last, and the one in use. The config sources post to it
 * from the scheduler's thread while the ad code reads it, so every call is synchronized.
 */
public class AdsMogoConfigDataList {

	private final ArrayList<AdsMogoConfigData> list = new ArrayList<AdsMogoConfigData>();
	private AdsMogoConfigData curConfigData;

	public synchronized int size() {
		return list.size();
	}

	/**
	 * Adds the config as the freshest and puts it in use.
	 */
	public synchronized void postConfigData(AdsMogoConfigData configData) {
		list.add(configData);
		curConfigData = configData;
	}

	/**
	 * Replaces all that is held by the config, which is then in use.
	 */
	public synchronized void refreshData(AdsMogoConfigData configData) {
		list.clear();
		postConfigData(configData);
	}

	public synchronized AdsMogoConfigData getCurConfigData() {
		return curConfigData;
	}

	/**
	 * The freshest config, or null when none is held; with use set, it is also put in use.
	 */
	public synchronized AdsMogoConfigData getFreshConfigData(boolean use) {
		if (list.isEmpty()) {
			return null;
		}
		AdsMogoConfigData fresh = list.get(list.size() - 1);
		if (use) {
			curConfigData = fresh;
		}
		return fresh;
	}
}
