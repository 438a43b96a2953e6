/*
 * Stand-in for com.umeng.socialize.bean.SocializeConfig (Umeng social SDK), returned by
 * UMSocialService.getConfig(). The stand-in starts no sign-in activity, so no activity result
 * belongs to an SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
