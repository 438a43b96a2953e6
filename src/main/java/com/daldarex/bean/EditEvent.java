/*
 * Serializable holder for one edit, made of an int type, content text and an attach string. Being
 * Serializable, it can be put into an Intent or Bundle as a whole.
 */
package com.daldarex.bean;

import java.io.Serializable;

public class EditEvent implements Serializable {
	private int type;
	private String content;
	private String attach;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAttach() {
		return attach;
	}
	public void setAttach(String attach) {
		this.attach = attach;
	}
}
