/*
 * Write-only holder for a message's id, title and content; no getters are defined.
 */
package com.daldarex.bean;

public class BaseMessage {
	private String id;
	private String title;
	private String content;
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
