package com.adsmogo.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ad servers' host names and request paths. A URL is the service prefix ("http://cfg.",
 * "https://cfg." for the update check, or "http://imp."), the second domain, one of the third
 * domains, and one of the paths below.
 */
public class AdsMogoRequestDomain {

	private static final ArrayList<String> thirdDomains = new ArrayList<String>(
			Arrays.asList(".example.com", ".example.net", ".example.org"));

	/** appid, sdk version, ad type, country code */
	public static final String urlConfig = "/GetConfig.ashx?aid=%s&ver=%s&at=%s&cn=%s";

	/** aid, cn, uuid, adtype, lc, dev, uv, nw, bk, v, vr, mac */
	public static final String urlStat = "/ShowCount.ashx?aid=%s&cn=%s&uid=%s&at=%s&lc=%s&dev=%s&uv=%s&nw=%s&bk=%s&v=%s&vr=%s&mac=%s";

	/** aid, sdk version, nid, type, uuid, adtype, cn, tag, mac */
	public static final String urlClick = "/ClickCount.ashx?aid=%s&ver=%s&nid=%s&type=%s&uid=%s&at=%s&cn=%s&tag=%s&mac=%s";

	/** appid */
	public static final String urlUpdate = "/Update.ashx?aid=%s";

	public static final String urlRecordData = "/RecordData.ashx";

	public static String getSecondDomain() {
		return "adsmogo";
	}

	public static ArrayList<String> getThirdDomains() {
		return thirdDomains;
	}
}
