/*
 * Reports RIB counts and ad clicks to a randomly chosen stat host by HTTP GET. Each request
 * carries a header computed by convertToHex over the lowercased, joined parameters with an access
 * key appended. When a report does not return 200, rows are written to the local DataBackup store
 * instead, and SendOfflineData later reads that store and uploads it. All writes go through one
 * synchronized static method, so concurrent failures write one at a time.
 */
package com.adsmogo.controller.count;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class AdsCountService {

	/**
	 * send rib data to adsmogo's server
	 */
	public void countRIB(AdsCount adCount, Context context) {

		L.i("AdsMOGO SDK", "countRIB start");
		
		// getNidAndTypeStr returns null only for a null adCount and "" when no map value is
		// non-empty; TextUtils.isEmpty treats both as nothing to report.
		String nidAndTypes = getNidAndTypeStr(adCount);
		if (TextUtils.isEmpty(nidAndTypes)) {
			L.w("AdsMOGO SDK", "countRIB nidAndTypes is null");
			return;
		}
		
		String url = getRIBCountUrl(adCount, context, nidAndTypes);
		HashMap<String, String> headers = getRIBCountReqHeader(adCount, nidAndTypes);
		AdsMogoNetWorkHelper netWorkHelper = new AdsMogoNetWorkHelper();
		int sendStatus = netWorkHelper.getStatusCodeByGetType(url, headers);
		L.i("AdsMOGO SDK", "countRIB finish code-->" + sendStatus);
		// Any status other than 200 moves the counts into the local store.
		if (sendStatus != 200) {
			saveRIBOfflineData(adCount, context, nidAndTypes);
		}
	}

	private HashMap<String, String> getRIBCountReqHeader(AdsCount adCount,
			String nidAndTypes) {
		// The fields are concatenated with no separators in a fixed order, then lowercased before
		// the key is added. Changing the order, the case or the set of fields changes the header
		// value. A null lc becomes "" so the text "null" is not hashed.
		String paraMergeString = adCount.getAid() + adCount.getCn()
				+ adCount.getUuid() + adCount.getAdtype()
				+ (adCount.getLc() == null ? "" : adCount.getLc())
				+ adCount.getDev() + adCount.getUv() + adCount.getVr()
				+ nidAndTypes
				+ adCount.getBk() + adCount.getV();
		paraMergeString = paraMergeString.toLowerCase();
		String accessKey = "YOUR_ACCESS_KEY";
		String mogoStat = paraMergeString + accessKey;
		mogoStat = AdsMogoUtilTool.convertToHex(mogoStat);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("mogostat", mogoStat);
		return headers;
	}

	private String getRIBCountUrl(AdsCount adCount, Context context,
			String nidAndTypes) {
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt()) % AdsMogoRequestDomain.getThirdDomains().size());
		String urlBaseFormat = "http://imp." + secondDomain + thirdDomain + AdsMogoRequestDomain.urlStat;
		// Fills the urlStat format's twelve placeholders in this order. lc, dev and nidAndTypes
		// are UTF-8 encoded for the URL, while the header uses their raw values.
		String url = String.format(urlBaseFormat, adCount.getAid(), adCount.getCn(),
				adCount.getUuid(), adCount.getAdtype(), 
				(adCount.getLc() == null? "" : encodeInfo(adCount.getLc())), 
				encodeInfo(adCount.getDev()),
				adCount.getUv(), 
				encodeInfo(nidAndTypes), 
				adCount.getBk(), 
				adCount.getV(), 
				adCount.getVr(), GetUserInfo.getIDByMAC(context));
		// Lowercasing runs after encoding, so escapes become lowercase, e.g. "," encodes to %2C
		// and is sent as %2c. Mixed-case values are sent lowercased as well.
		url = url.toLowerCase();
		return url;
	}

	/**
	 * Joins the non-empty map values with commas, in HashMap iteration order, which is
	 * unspecified. i counts appended items, so a comma is written only before the second item
	 * onward.
	 */
	private String getNidAndTypeStr(AdsCount adCount) {
		if (adCount != null) {
			StringBuffer nwSb = new StringBuffer();
			int i = 0;
			HashMap<String, String> maps = adCount.getNidAndType();
			Iterator<String> iterator = maps.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String tempNw = maps.get(key);
				if (!TextUtils.isEmpty(tempNw)) {
					if (i == 0) {
						nwSb.append(tempNw);
					} else {
						nwSb.append("," + tempNw);
					}
					i++;
				}
			}
			return nwSb.toString();
		}
		return null;
	}

	/**
	 * save data when send data fail
	 */
	private void saveRIBOfflineData(AdsCount adCount, Context context,
			String nidAndType) {
		// A bk of 0 selects the non-break column for the +1; any other value selects the break
		// column.
		if (adCount.getBk() == 0) {
			saveRIBOfflineData(adCount, context, nidAndType, false);
		} else {
			saveRIBOfflineData(adCount, context, nidAndType, true);
		}
	}

	private void saveRIBOfflineData(AdsCount adCount, Context context,
			String nidAndType, boolean isbreak) {
		// Entries are split on ",", then each entry on "|"; entries with fewer than two parts are
		// skipped. Only the last entry gets the 1 in column 7 (non-break) or column 9 (break). For
		// example, "a|1,b|2" with bk 0 stores [aid,a,1,type,cn,1,0,0,0] and
		// [aid,b,2,type,cn,1,1,0,0]. If the last entry is skipped, no row carries that 1.
		String[] nidSet = nidAndType.split(",");
		int len = nidSet.length;
		for (int i = 0; i < len; i++) {
			String[] nsinfo = nidSet[i].split("[|]");
			if (nsinfo.length >= 2) {
				if (i == len - 1) {
					Object[] values = null;
					if (isbreak) {
						values = new Object[] { adCount.getAid(), nsinfo[0],
								nsinfo[1], adCount.getAdtype(), adCount.getCn(),
								1, 0, 0, +1 };
					} else {
						values = new Object[] { adCount.getAid(), nsinfo[0],
								nsinfo[1], adCount.getAdtype(), adCount.getCn(),
								1, +1, 0, 0 };
					}
					if (context != null && values!=null) {
						insertData(values, context);
					}
				} else {
					Object[] values = new Object[] { adCount.getAid(), nsinfo[0],
							nsinfo[1], adCount.getAdtype(), adCount.getCn(),
							1, 0, 0, 0 };
					if (context != null) {
						insertData(values, context);
					}
				}
			}
		}
	}

	/**
	 * send click data to adsmogo's server
	 */
	public void countClick(AdsMogoLayout adsMogoLayout, Ration ration) {
		
		L.i("AdsMOGO SDK", "countClick start");
		
		// get context from the layout
		Context context = adsMogoLayout.activityReference.get();
		if (context == null) {
			L.e("AdsMOGO SDK", "countClick context is null,can not count click");
			return;
		}

		AdsMogoConfigCenter configCenter = adsMogoLayout.configCenter;
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt()) % AdsMogoRequestDomain.getThirdDomains().size());
		String url = "http://imp." + secondDomain + thirdDomain + AdsMogoRequestDomain.urlClick;
		String appId = configCenter.getAppid();
		int appVer = 298;
		String nid = ration.nid;
		int type = ration.type;
		String uuid = GetUserInfo.getDeviceID(context);
		int adtype = 1;
		// Config ad type 2 maps to 1 and 128 maps to 6; any other value keeps the default 1.
		switch (configCenter.getAdType()) {
		case 2:
			adtype = 1;
			break;
		case 128:
			adtype = 6;
			break;
		default:
			break;
		}
		String cn = configCenter.adsMogoConfigDataList.getCurConfigData().getCountryCode();
		// Fills the urlClick format's nine placeholders; a null or empty tag becomes "".
		url = String.format(url, appId, appVer, nid, type, uuid, adtype, cn, TextUtils.isEmpty(ration.tag) ? "" : ration.tag, GetUserInfo.getIDByMAC(context));
		url = url.toLowerCase();
		
		// Uses a different field order from the URL, and the result goes in header "c" rather than
		// "mogostat".
		String paraMergeString = cn + appId + nid + type + adtype + uuid;
		paraMergeString = paraMergeString.toLowerCase();

		String accessKey = "YOUR_ACCESS_KEY";
		String mogoStat = paraMergeString + accessKey;
		mogoStat = AdsMogoUtilTool.convertToHex(mogoStat);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("c", mogoStat);
		
		AdsMogoNetWorkHelper netWorkHelper = new AdsMogoNetWorkHelper();
		int sendStatus = netWorkHelper.getStatusCodeByGetType(url, headers);
		L.i("AdsMOGO SDK", "countClick finish code-->" + sendStatus);
		
		boolean isSuccess = (sendStatus == 200) ? true : false;
		if (!isSuccess) {
			// A failed click stores a row with a 1 in column 8 and a 0 in column 6, unlike RIB
			// rows, which put a 1 in column 6.
			Object[] values = new Object[] { appId, nid, type, adtype, cn, 0, 0, +1, 0 };
			if (context != null) {
				insertData(values, context);
			}
		}
	}
	
	/**
	 * If encoding fails, the input is returned unencoded; UTF-8 support is required on every Java
	 * platform, so that branch is not expected to run.
	 */
	private static String encodeInfo(String info) {
		String str = info;
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	/**
	 * Each insert opens, writes and closes its own DataBackup. The class-level lock serializes
	 * inserts made from different threads.
	 */
	private synchronized static void insertData(Object[] values,
			Context context) {
		Log.d("AdsMOGO SDK", "Data Backup");
		DataBackup dataBackup = new DataBackup();
		dataBackup.open(context);
		dataBackup.insertData(values);
		dataBackup.close();
	}
}
