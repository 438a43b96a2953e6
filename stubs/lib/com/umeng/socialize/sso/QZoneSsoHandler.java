/*
 * Stand-in for com.umeng.socialize.sso.QZoneSsoHandler (Umeng social SDK): the QZone handler. The
 * stand-in signs in locally, so the app id and key are not used.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
