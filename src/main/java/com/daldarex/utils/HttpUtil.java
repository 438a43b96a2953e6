package com.daldarex.utils;

import android.content.Context;

import com.daldarex.R;
import com.daldarex.activity.CustomApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Unsigned form posts to the server's address + path, through the app's one HTTP client.
 */
public class HttpUtil {

	/**
	 * Screens send several requests at once: each gets its own context over the client's shared
	 * one, so that no request reads the connection another has already released.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	public static void post(String path, TextHttpResponseHandler handler) {
		post(path, new RequestParams(), handler);
	}

	public static void post(String path, RequestParams params, TextHttpResponseHandler handler) {
		client.post(CustomApplication.getInstance().getString(R.string.server_url) + path, params, handler);
	}
}
