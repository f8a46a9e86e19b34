/*
 * Checks at most once a day whether a newer build of the host app is published and offers it in a
 * dialog. upDate reads the app id and the current config's extra and, if a day has passed since
 * the last dialog, starts IfUpdate on a new thread. IfUpdate compares extra with the installed
 * package, fetches details over HTTP and passes them to parseUpdateJsonString, which fills the
 * shared update object and posts a message to updateHandler; the handler shows the dialog and
 * records the time.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 软件自动更新类.
 * 
 * 
 */
public class AdsMogoUpDate {
	private final int UPDATE_DOWN = 1;
	String keyAdMogo;
	/**
	 * Filled on the worker thread and read later by the handler and by the dialog's click
	 * listener.
	 */
	Update update;
	Activity activity;
	AdsMogoLayout adsMogoLayout;

	// 实际时间间隔86400000为1天(1天)
	private static int UPDATE_DIALOG_TIME = 86400000;

	// 构造
	public AdsMogoUpDate(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	Extra extra;

	public void upDate() {
		L.v("AdsMOGO SDK", "udtateing..");
		if (null != adsMogoLayout) {
			activity = adsMogoLayout.activityReference.get();
			if (null != activity) {
				// IfUpdate reads these fields on its own thread, so they must be set before it
				// starts.
				keyAdMogo = adsMogoLayout.configCenter.getAppid();
				extra = adsMogoLayout.configCenter.adsMogoConfigDataList
						.getCurConfigData().getExtra();
				if (!TextUtils.isEmpty(keyAdMogo) && null != extra) {
					SharedPreferences pref = activity
							.getSharedPreferences(keyAdMogo,
									Context.MODE_PRIVATE);
					Long updateTime = pref.getLong("mogo_update_time", 0);
					// Zero or more means a full day has passed since the stored time; a dialog
					// shown one hour ago gives 3600000 minus 86400000, about minus 82.8 million,
					// so nothing happens, while with no stored time the default 0 passes.
					long time = System.currentTimeMillis()
							- UPDATE_DIALOG_TIME - updateTime;
					L.v("AdsMOGO SDK", "update space time is>" + time);

					if (time >= 0) {
						if (!TextUtils.isEmpty(extra.packageName)) {
							new Thread(new IfUpdate()).start();
						} else {
							L.e("AdsMOGO SDK",
									"update extra.packageName is null");
						}
					}
				}
			}
		}
	}

	/**
	 * 从服务端获取更新信息
	 */
	private class IfUpdate implements Runnable {
		public void run() {
			try {
				// 提取服务器上extra里的信息
				String packageName = activity.getPackageName();
				int versionCode = activity.getPackageManager().getPackageInfo(
						packageName, 0).versionCode;

				int SDKversion = Integer
						.parseInt(android.os.Build.VERSION.SDK);

				// All three must hold: the same package ignoring case, a device API level at least
				// the one in extra, and extra's version above the installed versionCode, for
				// example 12 against an installed 11.
				if (extra.packageName.equalsIgnoreCase(packageName) && // 当前包与包名一致
						SDKversion >= extra.SDKversion // 当前系统的版本>=服务端规定版本
						&& extra.version > versionCode) { // 当前版本< 服务端发布的版本
					update = new Update();
					update.packageName = extra.packageName;
					update.versionCode = extra.version;
					// 访问更新URL（相关数据包含在update映像中
					HttpClient httpclient = new DefaultHttpClient();
					// getUrl picks a third-level domain at random on each call, and that URL is
					// the pattern String.format fills with the app id.
					String urlString = String.format(getUrl(), keyAdMogo);
					HttpGet request = new HttpGet(urlString);
					HttpResponse response = httpclient.execute(request);
					L.d("AdsMOGO SDK", response.getStatusLine()
							.toString());
					HttpEntity entity = response.getEntity();
					// 转化从服务端获取的文本(字节)成字符串并检查该字符串是合法的and寄出更新对话框
					if (null != entity) {
						if (response.getStatusLine().getStatusCode() == 200) {
							L.v("AdsMOGO SDK",
									"updata StatusCode 200");
							InputStream instream = entity.getContent();
							String returnStr = convertStreamToString(instream);
							// 判空并解析从update.do的回调（包含updata.xml的数据
							boolean ifEmpty = returnStr
									.replace("\n", "").equals("[]");
							if (ifEmpty) {
								L.e("AdsMOGO SDK",
										"updata return null");
							} else {
								parseUpdateJsonString(returnStr);
							}
						} else {
							L.e("AdsMOGO SDK",
									"updata StatusCode not 200");
						}

					}
					// Reached whenever no step above threw; any exception goes to the catch below,
					// which only logs a warning.
					httpclient.getConnectionManager().shutdown();
				} else {
					L.d("AdsMOGO SDK", "update not conform  conditions");
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK",
						"Caught ClientProtocolException in update()", e);
			}
		}
	}

	// 把文本(字节)转化成字符串
	private String convertStreamToString(InputStream is) {
		// Returns null if reading or closing the stream fails.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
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

	// 解析jsonobject从服务端取得的字符串
	private void parseUpdateJsonString(String data) {
		try {
			JSONObject json = new JSONObject(data);// 结构数据
			L.v("AdsMOGO SDK", "parseUpdateJsonString");
			String packageName = json.getString("package");
			/*---------- 验证包名是否合法且服务器版本不低于请求版本，并传递数据给更新消息通道*/
			if (!TextUtils.isEmpty(packageName)
					&& update.versionCode <= json.getInt("verNum")) {
				update.packageName = packageName;
				update.versionCode = json.getInt("verNum");
				update.description = json.getString("des");
				update.download_url = json.getString("url");
				update.version = json.getString("verName");
				update.date = json.getString("date");

				PackageManager packageManager = activity
						.getPackageManager();
				PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo(
							activity.getPackageName(), 0);
					update.appName = packageInfo.applicationInfo.loadLabel(
							activity.getPackageManager()).toString();
				} catch (PackageManager.NameNotFoundException e) {
					L.e("AdsMOGO SDK", "update err>" + e);
				}
				Message message = new Message();
				message.what = UPDATE_DOWN;
				// new Handler() binds to the Looper of the thread that constructs this object, so
				// that thread needs a Looper, and the dialog is built there rather than on this
				// worker thread.
				updateHandler.sendMessage(message);
			} else {
				L.v("AdsMOGO SDK", "not updata");
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK",
					"Caught JSONException in parseUpdateJsonString()", e);
		}
	}

	// 处理显示更新对话框的消息
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DOWN:
				String verNameTit = "版本名称:";
				String verTimeTit = "发布时间:";
				String verDialogTit = "发现新版本应用";
				String downloadBtn = "立即更新";
				String holdOn = "以后再说";
				// Kept in a field because the click listener reads it after handleMessage has
				// returned.
				startDownload = "开始下载";
				// Any country code other than cn, ignoring case, switches every text to English.
				if (!adsMogoLayout.configCenter.getCountryCode()
						.equalsIgnoreCase("cn")) {
					verNameTit = "Version:";
					verTimeTit = "Release Date:";
					verDialogTit = "New Version";
					downloadBtn = "Update";
					startDownload = "Downloading";
					holdOn = "Remind me later";
				}
				try {
					// 更新信息
					String content = verNameTit + update.version + "\n"
							+ verTimeTit + update.date + "\n\n"
							+ update.description;

					new AlertDialog.Builder(activity)
							.setTitle(verDialogTit).setMessage(content)
							.setPositiveButton(downloadBtn,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 点击更新按钮并开始下载
											Toast.makeText(
													activity,
													"\""
															+ update.appName
															+ "\""
															+ startDownload,
													Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(
													activity, UpdateService.class);
											// The service gets the app name and download URL under
											// the mogo_title and mogo_link extras.
											intent.putExtra("mogo_title",
													update.appName);
											intent.putExtra("mogo_link",
													update.download_url);
											activity.startService(intent);
										}
									}).setNegativeButton(holdOn, null).show();

					// The time is saved when the dialog is shown, whatever button is pressed, so
					// the next dialog waits a full day from now.
					SharedPreferences pref = activity.getSharedPreferences(
							keyAdMogo, Context.MODE_PRIVATE);

					SharedPreferences.Editor ed = pref.edit();
					ed.putLong("mogo_update_time", System.currentTimeMillis());
					ed.commit();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Show Update Dialog", e);
				}
			}
			super.handleMessage(msg);
		}
	};

	// 随机选择域名生成更新URL
	private static String getUrl() {
		Random random = new Random();
		// nextDouble is below 1, so truncating its product with the list size gives an index from
		// 0 to size minus 1; 0.7 with three domains gives 2.1, so index 2.
		int i = (int) (random.nextDouble() * AdsMogoRequestDomain
				.getThirdDomains().size());
		return "https://cfg." + AdsMogoRequestDomain.getSecondDomain()
				+ AdsMogoRequestDomain.getThirdDomains().get(i)
				+ AdsMogoRequestDomain.urlUpdate;
	}
    String startDownload;
}
