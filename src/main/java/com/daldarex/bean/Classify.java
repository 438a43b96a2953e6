/*
 * Holder for a category: a string id, a name, and an int picId that starts at 0 until it is set.
 */
package com.daldarex.bean;

public class Classify {
	private String id;
	private String name;
	private int picId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPicId() {
		return picId;
	}
	public void setPicId(int picId) {
		this.picId = picId;
	}
}
