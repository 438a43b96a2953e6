/*
 * Serializable holder for one ticket type of an event. It keeps the ticket id, type, name, price,
 * stock, note, sale start and end, and minimum and maximum purchase. Every value is a string,
 * including price and the counts.
 */
package com.daldarex.bean;

import java.io.Serializable;

public class Ticket implements Serializable {
	private String tid;
	private String type;
	private String name;
	private String price;
	private String num;//库存
	private String note;//说明
	private String starttime;
	private String endtime;
	/**
	 * The purchase limits are strings, so comparing them to a quantity means parsing them first;
	 * nothing here checks that min_buy is at most max_buy.
	 */
	private String min_buy;
	private String max_buy;
	/**
	 * Leaves all ten fields null, to be filled through the setters.
	 */
	public Ticket() {
	}
	/**
	 * Assigns all ten fields in declaration order, with no parsing or validation of price, stock
	 * or limits.
	 */
	public Ticket(String tid, String type, String name, String price, String num, String note, String starttime, String endtime, String min_buy, String max_buy) {
		this.tid = tid;
		this.type = type;
		this.name = name;
		this.price = price;
		this.num = num;
		this.note = note;
		this.starttime = starttime;
		this.endtime = endtime;
		this.min_buy = min_buy;
		this.max_buy = max_buy;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getMin_buy() {
		return min_buy;
	}
	public void setMin_buy(String min_buy) {
		this.min_buy = min_buy;
	}
	public String getMax_buy() {
		return max_buy;
	}
	public void setMax_buy(String max_buy) {
		this.max_buy = max_buy;
	}
}
