/*
 * Stores each user field as a string under a fixed key in the named preferences file, through one
 * private getter and one private setter.
 */
package com.daldarex.utils;

import android.content.Context;

/**
 * The signed-in user: uid, mobile, password, nickname and photo. getUid() is null when no user
 * is stored.
 */
public class UserSharePreferenceUtil extends SharePreferenceUtil {

	public UserSharePreferenceUtil(Context context, String name) {
		super(context, name);
	}

	private String get(String key) {
		// A key never written reads as null.
		return mSharedPreferences.getString(key, null);
	}

	private void set(String key, String value) {
		// commit writes synchronously, so the value is stored before the setter returns.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public String getUid() {
		return get("uid");
	}

	public void setUid(String uid) {
		set("uid", uid);
	}

	public String getMobile() {
		return get("mobile");
	}

	public void setMobile(String mobile) {
		set("mobile", mobile);
	}

	public String getPassword() {
		return get("password");
	}

	public void setPassword(String password) {
		set("password", password);
	}

	public String getNickname() {
		return get("nickname");
	}

	public void setNickname(String nickname) {
		set("nickname", nickname);
	}

	public String getPhoto() {
		return get("photo");
	}

	public void setPhoto(String photo) {
		set("photo", photo);
	}

	public void removeUser() {
		// clear drops every key in this preferences file, not only the five user fields.
		mSharedPreferences.edit().clear().commit();
	}
}
