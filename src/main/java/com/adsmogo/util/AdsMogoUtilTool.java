package com.adsmogo.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdsMogoUtilTool {

	/**
	 * The MD5 digest of the text, as 32 lower-case hex digits.
	 */
	public static String convertToHex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether a reply is config data (a JSON object or array), not an error page.
	 */
	public static boolean isDataEnable(String data) {
		String text = data.trim();
		return text.startsWith("{") || text.startsWith("[");
	}
}
