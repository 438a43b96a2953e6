/*
 * Holder for one shop in a list. It keeps the shop id, name, position, support, taste, and two
 * image fields, photo and picUrl, all as strings with plain accessors.
 */
package com.daldarex.bean;

public class Shop {
	private String sid;
	private String name;
	private String position;
	private String support;
	private String taste;
	/**
	 * photo and picUrl are separate fields with their own accessors; setting one does not change
	 * the other.
	 */
	private String photo;
	private String picUrl;
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getSupport() {
		return support;
	}
	public void setSupport(String support) {
		this.support = support;
	}
	public String getTaste() {
		return taste;
	}
	public void setTaste(String taste) {
		this.taste = taste;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
