/*
 * Serializable holder for a followed person. It keeps the id, name and photo address, plus
 * publish, join and like counts. The counts are strings, so any arithmetic needs parsing first.
 */
package com.daldarex.bean;

import java.io.Serializable;

public class Friend implements Serializable {
	private String fid;
	private String name;
	private String photo;
	private String publish_count;
	private String join_count;
	private String like_count;
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPublish_count() {
		return publish_count;
	}
	public void setPublish_count(String publish_count) {
		this.publish_count = publish_count;
	}
	public String getJoin_count() {
		return join_count;
	}
	public void setJoin_count(String join_count) {
		this.join_count = join_count;
	}
	public String getLike_count() {
		return like_count;
	}
	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}
}
