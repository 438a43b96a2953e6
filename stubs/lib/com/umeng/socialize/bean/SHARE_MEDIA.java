/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK): the sign-in platforms this
 * app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, RENREN, DOUBAN
}
