/*
 * Notice read-only after construction. Its only constructor sets all seven fields, and there are
 * no setters. Per the field comments, type 1 is system and 2 is event, while status 0 is unread
 * and 1 is read.
 */
package com.daldarex.bean;

public class Notice {
	private String id;
	private String uid;
	private String title;
	private String time;
	private String content;
	private int type;//1系统 2活动
	private int status;//0未读 1已读
	/**
	 * Arguments follow field order. type and status are stored as given, with no range check, so
	 * values outside the commented ones are kept as they are.
	 */
	public Notice(String id, String uid, String title, String time, String content, int type, int status) {
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.time = time;
		this.content = content;
		this.type = type;
		this.status = status;
	}
	public String getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}
	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
}
