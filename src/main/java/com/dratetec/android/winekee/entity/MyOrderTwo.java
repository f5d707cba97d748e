/*
 * Holds an item's goodsId, iconUrl and st as Serializable plain Strings, each null until its
 * setter runs.
 */
package com.dratetec.android.winekee.entity;

import java.io.Serializable;

public class MyOrderTwo implements Serializable{
	/**
	 * Same literal value as the other order entities here; altering it breaks reading instances
	 * serialized before.
	 */
	private static final long serialVersionUID = -2592481415774097534L;
	
	private String goodsId;
	private String iconUrl;
	private String st;
	
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
