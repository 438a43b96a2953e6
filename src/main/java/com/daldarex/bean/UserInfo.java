/*
 * Holder for a user's profile. It keeps nickname, username, email, intro, photo, sex, school,
 * city, a VIP flag, follow and fan counts, and counts of collected shops and of collected,
 * signed-up and published events. All counts are strings. isVip is the only boolean and starts
 * false.
 */
package com.daldarex.bean;

public class UserInfo {
	private String nickname;
	private String username;
	private String email;
	private String intro;
	private String photo;
	private String sex;
	private String school;
	/**
	 * Read as isVip and written as setIsVip.
	 */
	private boolean isVip;
	private String city;
	/**
	 * The follower, fan, collect, signup and publish counts are all strings, so they need parsing
	 * before any arithmetic.
	 */
	private String followNum;
	private String fansNum;
	private String shop_collect_num;
	private String event_collect_num;
	private String event_signup_num;
	private String event_publish_num;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public boolean isVip() {
		return isVip;
	}
	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getFollowNum() {
		return followNum;
	}
	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getShop_collect_num() {
		return shop_collect_num;
	}
	public void setShop_collect_num(String shop_collect_num) {
		this.shop_collect_num = shop_collect_num;
	}
	public String getEvent_collect_num() {
		return event_collect_num;
	}
	public void setEvent_collect_num(String event_collect_num) {
		this.event_collect_num = event_collect_num;
	}
	public String getEvent_signup_num() {
		return event_signup_num;
	}
	public void setEvent_signup_num(String event_signup_num) {
		this.event_signup_num = event_signup_num;
	}
	public String getEvent_publish_num() {
		return event_publish_num;
	}
	public void setEvent_publish_num(String event_publish_num) {
		this.event_publish_num = event_publish_num;
	}
}
