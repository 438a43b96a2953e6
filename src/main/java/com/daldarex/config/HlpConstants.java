package com.daldarex.config;

import android.os.Environment;

public class HlpConstants {
	/**
	 * Where taken photos are saved, inside the app's folder on external storage.
	 */
	public static final String PhotoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/daldarex/photo/";
}
