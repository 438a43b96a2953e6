/*
 * Serializable holder for an event being published. It keeps the event's details, a ticket list,
 * string forms of tickets and tags, tag ids and a verify string, plus isChecked and isEdited
 * booleans that start false. Every field has a plain getter and setter with no checks.
 */
package com.daldarex.bean;

import java.io.Serializable;
import java.util.List;

public class PublishEvent implements Serializable {
	private String id;
	private String title;
	private String desc;
	private String pictureUrl;
	private String startTime;
	private String endTime;
	private String area;
	private String num;
	private String contentUrl;
	/**
	 * Ticket is Serializable too, so the ticket list survives serialization whenever the List
	 * implementation does.
	 */
	private List<Ticket> tickets;
	/**
	 * Set separately from tickets. Nothing in this class keeps this string and the list in step,
	 * so a caller that changes one must update the other itself.
	 */
	private String strTicket;
	private String strTag;
	/**
	 * A separate field from strTag. The two are set independently, and neither is derived from the
	 * other here.
	 */
	private String tag_ids;
	private String isVerify;
	private boolean isChecked;
	private boolean isEdited;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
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
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public List<Ticket> getTickets() {
		return tickets;
	}
	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}
	public String getStrTicket() {
		return strTicket;
	}
	public void setStrTicket(String strTicket) {
		this.strTicket = strTicket;
	}
	public String getStrTag() {
		return strTag;
	}
	public void setStrTag(String strTag) {
		this.strTag = strTag;
	}
	public String getTag_ids() {
		return tag_ids;
	}
	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}
	public String getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}
	/**
	 * Read as isChecked and isEdited, written as setIsChecked and setIsEdited.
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
