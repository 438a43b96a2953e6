package com.daldarex.utils;

import com.daldarex.R;
import com.daldarex.activity.CustomApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Unsigned form posts to the server's address + path.
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String path, TextHttpResponseHandler handler) {
		post(path, new RequestParams(), handler);
	}

	public static void post(String path, RequestParams params, TextHttpResponseHandler handler) {
		client.post(CustomApplication.getInstance().getString(R.string.server_url) + path, params, handler);
	}
}
