/*
 * Holder for one chat message between two users. It has fields for each side's id, nickname and
 * photo, plus content, direction type and time. It can be built empty and filled through setters,
 * or built in one call with all nine values.
 */
package com.daldarex.bean;

public class Message {
	private String fromId;
	private String toId;
	private String name;//发送者昵称
	private String fname;//对方昵称
	private String photo;
	private String fphoto;
	private String content;
	private int type;//0收到 1发出
	private String time;
	/**
	 * Leaves every string null and type at 0, which the type field's comment reads as received.
	 */
	public Message() {
	}
	/**
	 * Assigns all nine fields in declaration order, so arguments must follow that order. For
	 * example, passing 1 as the eighth argument marks the message as sent.
	 */
	public Message(String fromId, String toId, String name, String fname, String photo, String fphoto, String content, int type, String time) {
		this.fromId = fromId;
		this.toId = toId;
		this.name = name;
		this.fname = fname;
		this.photo = photo;
		this.fphoto = fphoto;
		this.content = content;
		this.type = type;
		this.time = time;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getToId() {
		return toId;
	}
	public void setToId(String toId) {
		this.toId = toId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getFphoto() {
		return fphoto;
	}
	public void setFphoto(String fphoto) {
		this.fphoto = fphoto;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
