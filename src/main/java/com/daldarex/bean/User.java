/*
 * Serializable holder for the signed-in user. It keeps sid, uid, nickname, status, photo address
 * and mobile number as strings with plain accessors.
 */
package com.daldarex.bean;

import java.io.Serializable;

public class User implements Serializable {
	private String sid;
	private String uid;
	private String nickname;
	private String status;
	private String photo;
	private String mobile;
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
