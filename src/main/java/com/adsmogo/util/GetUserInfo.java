/*
 * Static helpers that each read one fact about the device or the app from Android services, the
 * network interfaces or /proc, and return it as text or a number. Most of them catch their own
 * failures and return a fallback such as "" or 0 instead of throwing, so their values can go
 * straight into report URLs.
 */
package com.adsmogo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * What the reports tell of the device and the app. Each answers with a plain value where the
 * device denies it.
 */
public class GetUserInfo {

	public static String getDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			// A null id from the telephony service falls through to the ANDROID_ID setting, just
			// as a denied read does; a null there becomes "".
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "device id denied");
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/**
	 * The hex digest of the first hardware address found, "" when there is none.
	 */
	public static String getIDByMAC(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						// %02x prints a byte as its unsigned value, so 0xAB gives "ab"; a 6-byte
						// address becomes text such as "0a:1b:2c:3d:4e:5f:", trailing colon
						// included, and that text is what gets hashed.
						sb.append(String.format("%02x:", b));
					}
					return AdsMogoUtilTool.convertToHex(sb.toString());
				}
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "mac denied");
		}
		return "";
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			// 0 stands for an unknown version when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * "wifi", "mobile" and so on, "" when not connected.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// getTypeName gives a name such as "WIFI", which is lower-cased here to "wifi".
			return info == null ? "" : info.getTypeName().toLowerCase();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The operator's MCC and MNC, "" without one.
	 */
	public static String getOperators(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getNetworkOperator();
			return operator == null ? "" : operator;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Width x height in pixels.
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * The processor's name from /proc/cpuinfo as a further query parameter, "" when unreadable.
	 */
	public static String GetCPUInfo() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					// The limit of 2 keeps values that contain colons whole; a line without a
					// colon splits into one part and is skipped by the length check.
					String[] pair = line.split(":", 2);
					String key = pair[0].trim();
					if (pair.length == 2 && (key.equals("model name") || key.equals("Hardware") || key.equals("Processor"))) {
						// The first matching line wins: for example, "Hardware : Qualcomm MSM"
						// returns "&cpu=Qualcomm+MSM", because URLEncoder turns spaces into +.
						return "&cpu=" + URLEncoder.encode(pair[1].trim(), "UTF-8");
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			L.w("AdsMOGO SDK", "cpuinfo denied");
		}
		return "";
	}

	/**
	 * Total memory in MB.
	 */
	public static String getMemoryInfo(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			// totalMem is in bytes and the integer division truncates, so 3,000,000,000 bytes
			// gives "2861".
			return String.valueOf(info.totalMem / (1024 * 1024));
		} catch (Exception e) {
			return "";
		}
	}
}
