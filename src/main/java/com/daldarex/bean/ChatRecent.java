/*
 * Holder for one entry of a recent-chats list, with the same sender and receiver fields as
 * Message. fromId, name and photo can only be set. toId, fname, fphoto, content and time can be
 * both set and read.
 */
package com.daldarex.bean;

public class ChatRecent {
	private String fromId;
	private String toId;
	private String name;
	/**
	 * Paired with name, as in Message, where fname is commented as the other side's nickname.
	 */
	private String fname;
	private String photo;
	private String fphoto;
	private String content;
	private String time;
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getToId() {
		return toId;
	}
	public void setToId(String toId) {
		this.toId = toId;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
