/*
 * Groups a picture link, actId and acttype with a list of ActGoodsInfo entries.
 */
package com.dratetec.android.winekee.entity;

import java.util.List;

public class Images {
	private String picurl;
	private String actId;
	/**
	 * getGoodsinfo returns this same list reference, so a caller's changes to it show up here; it
	 * is null until setGoodsinfo runs.
	 */
	private List<ActGoodsInfo> goodsinfo;
	private String acttype;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActtype() {
		return acttype;
	}

	public void setActtype(String acttype) {
		this.acttype = acttype;
	}

	public List<ActGoodsInfo> getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(List<ActGoodsInfo> goodsinfo) {
		this.goodsinfo = goodsinfo;
	}
}
