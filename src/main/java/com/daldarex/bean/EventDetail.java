/*
 * Data holder for an event's detail view, adding to Event the publisher's uid, nickname and photo,
 * a ticket list, a content URL and several counts and flags. It has no logic: each getter returns
 * the field as it was set, and unset fields stay null. Counts such as viewNum, collectNum and
 * signupNum, and flags such as isSignUp, isVerify and isCollect, are kept as Strings, so callers
 * compare or parse the text themselves.
 */
package com.daldarex.bean;

import java.util.List;

public class EventDetail extends Event {
	private String isSignUp;//是否参与
	private String strTicket;
	private String strTag;
	private String isVerify;//验证
	private String pubUid;//发起者uid
	private String pubNickname;//发起者昵称
	private String pubPhoto;//发起者头像
	/**
	 * setTickets stores the caller's list reference, not a copy, so later changes to that list are
	 * visible through getTickets.
	 */
	private List<Ticket> tickets;
	private String contentUrl;
	private String viewNum;//浏览量
	private String collectNum;//收藏人数
	private String isCollect;//是否被收藏
	private String signupNum;//报名人数
	private String num;
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getIsSignUp() {
		return isSignUp;
	}
	public void setIsSignUp(String isSignUp) {
		this.isSignUp = isSignUp;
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
	public String getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}
	public String getPubPhoto() {
		return pubPhoto;
	}
	public void setPubPhoto(String pubPhoto) {
		this.pubPhoto = pubPhoto;
	}
	public List<Ticket> getTickets() {
		return tickets;
	}
	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getViewNum() {
		return viewNum;
	}
	public String getPubUid() {
		return pubUid;
	}
	public void setPubUid(String pubUid) {
		this.pubUid = pubUid;
	}
	public String getPubNickname() {
		return pubNickname;
	}
	public void setPubNickname(String pubNickname) {
		this.pubNickname = pubNickname;
	}
	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}
	public String getCollectNum() {
		return collectNum;
	}
	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getSignupNum() {
		return signupNum;
	}
	public void setSignupNum(String signupNum) {
		this.signupNum = signupNum;
	}
}
