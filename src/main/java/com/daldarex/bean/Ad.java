/*
 * Holder for an ad's id, type and picture address; it has only setters, so nothing in this class
 * reads the values back.
 */
package com.daldarex.bean;

public class Ad {
	private String id;
	private String type;
	private String pic_url;
	public void setId(String id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
