/*
 * Every post, post2 and post3 overload flattens its arguments into alternating key and value
 * strings and hands them to send, so overloads given the same pairs build identical requests. send
 * builds the RequestParams and the signed text together in one pass, adds time and sign, and posts
 * through HttpUtil. The signature reads CryptoUtil's static time and token, so it uses the values
 * from the most recent refreshToken call, shared by every instance of this class.
 */
package com.daldarex.utils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Posts key/value pairs as a form to the server's address + path, signed with the token of
 * CryptoUtil: the pairs go in the caller's order (ascending by key) into "k=v&...&token", whose
 * MD5 is sent as "sign" beside the token's "time".
 */
public class SignHttpUtil {

	public void post(String path, TextHttpResponseHandler handler) {
		send(path, handler);
	}

	public void post(String path, String k1, String v1, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1);
	}

	public void post(String path, String k1, String v1, String k2, String v2, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2);
	}

	public void post(String path, String k1, String v1, String k2, String v2, String k3, String v3, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3);
	}

	public void post(String path, String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3, k4, v4);
	}

	public void post(String path, String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5, String k6, String v6, String k7, String v7, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7);
	}

	public void post(String path, String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5, String k6, String v6, String k7, String v7, String k8, String v8, String k9, String v9, String k10, String v10, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, k10, v10);
	}

	public void post(String path, String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5, String k6, String v6, String k7, String v7, String k8, String v8, String k9, String v9, String k10, String v10, String k11, String v11, String k12, String v12, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, k10, v10, k11, v11, k12, v12);
	}

	/**
	 * post2 and post3 build exactly the same request as post given the same pairs.
	 */
	public void post2(String path, String k1, String v1, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1);
	}

	public void post2(String path, String k1, String v1, String k2, String v2, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2);
	}

	public void post2(String path, String k1, String v1, String k2, String v2, String k3, String v3, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3);
	}

	public void post2(String path, String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3, k4, v4);
	}

	public void post3(String path, String k1, String v1, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1);
	}

	public void post3(String path, String k1, String v1, String k2, String v2, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2);
	}

	public void post3(String path, String k1, String v1, String k2, String v2, String k3, String v3, TextHttpResponseHandler handler) {
		send(path, handler, k1, v1, k2, v2, k3, v3);
	}

	/**
	 * pairs must alternate key then value; each overload passes an even count, and an odd count
	 * would make pairs[i + 1] read past the end.
	 */
	private void send(String path, TextHttpResponseHandler handler, String... pairs) {
		RequestParams params = new RequestParams();
		StringBuilder text = new StringBuilder();
		// Example: pairs a, 1, b, null, c, 3 give params a=1 and c=3 and signed text "a=1&c=3&",
		// so sign is the MD5 of "a=1&c=3&" followed by the token; with no pairs, sign is the MD5
		// of the token alone.
		for (int i = 0; i < pairs.length; i += 2) {
			// RequestParams drops a null value, so the signed text leaves it out too.
			if (pairs[i + 1] != null) {
				params.put(pairs[i], pairs[i + 1]);
				text.append(pairs[i]).append('=').append(pairs[i + 1]).append('&');
			}
		}
		// time and sign are put after the loop, so neither is in the signed text; time enters the
		// signature only through the token, which was made from it.
		params.put("time", CryptoUtil.getTime());
		// CryptoUtil.md5 hashes the UTF-8 bytes and returns 32 lowercase hex digits.
		params.put("sign", CryptoUtil.md5(text + CryptoUtil.getToken()));
		HttpUtil.post(path, params, handler);
	}
}
