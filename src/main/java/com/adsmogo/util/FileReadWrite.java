package com.adsmogo.util;

import android.content.Context;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoAnalysisJson;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The config text kept in the app's storage, one file per app id, ad type and country.
 */
public class FileReadWrite {

	private static File configFile(Context context, String appid, String adType, String countryCode) {
		return new File(context.getFilesDir(), "adsmogo_" + appid + "_" + adType + "_" + countryCode + ".config");
	}

	public static void writeConfigRomSource(Context context, String appid, String adType,
			String countryCode, String json) {
		try {
			FileOutputStream out = new FileOutputStream(configFile(context, appid, adType, countryCode));
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			L.e("AdsMOGO SDK", "writeConfigRomSource", e);
		}
	}

	/**
	 * The config saved for these keys, parsed; null when none is saved or it does not parse.
	 */
	public static AdsMogoConfigData readConfigRomSource(Context context, String appid,
			String adType, String countryCode) {
		File file = configFile(context, appid, adType, countryCode);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return AdsMogoAnalysisJson.parseConfigurationString(new String(data, "UTF-8"), countryCode);
		} catch (IOException e) {
			L.e("AdsMOGO SDK", "readConfigRomSource", e);
			return null;
		}
	}
}
