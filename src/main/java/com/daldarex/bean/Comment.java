/*
 * Holder for one comment. It keeps three write-only ids (comment, article, user) and readable
 * content, add time, author nickname and author photo address.
 */
package com.daldarex.bean;

public class Comment {
	private String cid;
	private String aid;
	private String uid;
	private String content;
	private String addtime;
	private String nickname;
	private String photoUrl;
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
