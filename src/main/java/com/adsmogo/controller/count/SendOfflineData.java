/*
 * A Runnable that uploads all rows held by DataBackup in one form-encoded POST to a random config
 * host and clears the store only when the response is 200. The config center's send flag is set
 * before the upload and cleared when run ends, so a run that starts while another is between those
 * points skips the upload.
 */
package com.adsmogo.controller.count;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SendOfflineData implements Runnable {
	
	/**
	 * Milliseconds; applied both to connecting and to waiting for response data.
	 */
	private static final int SENDDATA_TIMEOUT_TIME = 20 * 1000;
	AdsMogoLayout adsMogoLayout;
	
	public SendOfflineData(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	@Override
	public void run() {

		L.i("AdsMOGO SDK", "SendOfflineData ..");
		
		try {
			if (adsMogoLayout == null) {
				L.i("AdsMOGO SDK", "AdsOfflineData  adsMogoLayout is null");
				return;
			}
			if (adsMogoLayout.configCenter == null) {
				L.i("AdsMOGO SDK", "AdsOfflineData  configCenter is null");
				return;
			}
			
			Context context = adsMogoLayout.activityReference.get();
			if (context == null) {
				L.i("AdsMOGO SDK", "AdsOfflineData  context is null");
				return;
			}
			
			if (!adsMogoLayout.configCenter.isSendDataed()) {
				adsMogoLayout.configCenter.setSendDataed(true);
			
				DataBackup backup = new DataBackup();
				backup.open(context);
				// The store is closed before the network call and reopened only after a success,
				// so it is not held open during the request.
				String data = backup.getDataList();
				backup.close();
				
				if (!TextUtils.isEmpty(data)) {
					
					L.v("AdsMOGO SDK", "offline data>" + data);
					
					// The signature covers appid, data and key in that order and is sent in the
					// form field "nid".
					String sign = adsMogoLayout.configCenter.getAppid() + data + "YOUR_ACCESS_KEY";
					sign = AdsMogoUtilTool.convertToHex(sign);
					
					HttpPost httpRequest = new HttpPost(getIpUrl());
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, SENDDATA_TIMEOUT_TIME);
					HttpConnectionParams.setSoTimeout(httpParameters, SENDDATA_TIMEOUT_TIME);
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("appid", adsMogoLayout.configCenter.getAppid()));
					params.add(new BasicNameValuePair("data", data));
					params.add(new BasicNameValuePair("nid", sign));
					
					HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
					httpRequest.setEntity(requestHttpEntity);
					
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// Any other status keeps the stored rows for a later run.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						Log.d("AdsMOGO SDK", "Data Backup Success");
						backup.open(context);
						if (backup.clearData()) {
							Log.d("AdsMOGO SDK", "Data Clear");
						}
						backup.close();
					}
					httpclient.getConnectionManager().shutdown();
				}
			}
		} catch (IOException e) {
			Log.e("AdsMOGO SDK", "Caught IOException in Send Data", e);
		}
		
		// Also runs when this run skipped the upload because the flag was already set, so it
		// clears that other run's flag too.
		adsMogoLayout.configCenter.setSendDataed(false);
	}
	
	/**
	 * nextDouble is in [0,1), so the truncated product is a valid index. With r = 0.7 and 3
	 * domains, 2.1 truncates to 2, the last entry.
	 */
	private static String getIpUrl() {
		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		Random random = new Random();
		double r = random.nextDouble();
		int index = (int)(r * AdsMogoRequestDomain.getThirdDomains().size());
		String thirdDomain = AdsMogoRequestDomain.getThirdDomains().get(index);
		return "http://cfg." + secondDomain + thirdDomain + AdsMogoRequestDomain.urlRecordData;
	}
}
