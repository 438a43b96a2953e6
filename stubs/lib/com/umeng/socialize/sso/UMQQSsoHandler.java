/*
 * Stand-in for com.umeng.socialize.sso.UMQQSsoHandler (Umeng social SDK): the QQ handler. The
 * stand-in signs in locally, so the app id, key and share target url are not used.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String url) {
	}
}
