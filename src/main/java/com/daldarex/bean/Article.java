/*
 * Holder for one article. It keeps the article id, title, picture address, add time, content page
 * address and collect flag, all as strings. Each field has a plain getter and setter and no
 * checks, so any field can be null.
 */
package com.daldarex.bean;

public class Article {
	private String aid;
	private String title;
	private String pic_url;
	private String add_time;
	/**
	 * Kept apart from pic_url: one address is for the picture, this one for the article's content
	 * page.
	 */
	private String contentUrl;
	private String is_collect;
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
}
