/*
 * Opens the named SharedPreferences file in private mode and keeps it in a protected field that
 * subclasses read and write.
 */
package com.daldarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general settings file.
 */
public class SharePreferenceUtil {

	protected SharedPreferences mSharedPreferences;

	public SharePreferenceUtil(Context context, String name) {
		mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
