/*
 * Stand-in for com.umeng.socialize.sso.UMSsoHandler (Umeng social SDK): a platform's single
 * sign-on handler. The stand-in service signs in locally, so registering and result callbacks do
 * nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
