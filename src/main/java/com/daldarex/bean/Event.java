/*
 * Serializable holder for an event. It keeps the event's id, title, description, area, start and
 * end times, picture address, tag list and an isPassed string. It also has two booleans, isChecked
 * and isEdited, that start false.
 */
package com.daldarex.bean;

import java.io.Serializable;
import java.util.List;

public class Event implements Serializable {
	private String aid;
	private String title;
	private String desc;
	private String area;
	private String startTime;
	private String endTime;
	private String pictureUrl;
	/**
	 * Tag also implements Serializable, so an Event with its tags serializes whole, as long as the
	 * List implementation set here is itself serializable.
	 */
	private List<Tag> tag;
	/**
	 * A string rather than a boolean, so it is read and compared as text.
	 */
	private String isPassed;
	private boolean isChecked;
	private boolean isEdited;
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public List<Tag> getTag() {
		return tag;
	}
	public void setTag(List<Tag> tag) {
		this.tag = tag;
	}
	public String getIsPassed() {
		return isPassed;
	}
	public void setIsPassed(String isPassed) {
		this.isPassed = isPassed;
	}
	/**
	 * The booleans are read through isChecked and isEdited and written through setIsChecked and
	 * setIsEdited. The names differ between reader and writer.
	 */
	public boolean isChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isEdited() {
		return isEdited;
	}
	public void setIsEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}
}
