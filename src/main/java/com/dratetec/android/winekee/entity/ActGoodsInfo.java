/*
 * Pairs an item's goodsid with its st value, both plain Strings that stay null until set.
 */
package com.dratetec.android.winekee.entity;

public class ActGoodsInfo {
	private String goodsid;
	private String st;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
