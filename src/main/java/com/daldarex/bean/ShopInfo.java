/*
 * Holder for a shop's detail view. It keeps the name, position, description, collect count,
 * picture address, photo, intro page address and collect flag. Every value, the count included, is
 * a string with a plain getter and setter.
 */
package com.daldarex.bean;

public class ShopInfo {
	private String name;
	private String position;
	private String desc;
	private String collect_num;
	private String pic_url;
	private String photo;
	/**
	 * Address of the intro page. ShopIntroFragment loads an address like this through setUrl, but
	 * only when it is neither null nor empty.
	 */
	private String intro_url;
	private String is_collect;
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCollect_num() {
		return collect_num;
	}
	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getIntro_url() {
		return intro_url;
	}
	public void setIntro_url(String intro_url) {
		this.intro_url = intro_url;
	}
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
}
