package com.daldarex.utils;

import com.daldarex.R;
import com.daldarex.activity.CustomApplication;

import java.security.MessageDigest;

/**
 * Holds the request token: MD5 of the app secret and the time it was made (in seconds).
 */
public class CryptoUtil {

	private static String time = "";
	private static String token = "";

	public void refreshToken() {
		time = String.valueOf(System.currentTimeMillis() / 1000);
		token = md5(CustomApplication.getInstance().getString(R.string.app_secret) + time);
	}

	static String getTime() {
		return time;
	}

	static String getToken() {
		return token;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
