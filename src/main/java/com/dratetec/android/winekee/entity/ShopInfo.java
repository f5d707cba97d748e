package com.dratetec.android.winekee.entity;

import java.io.Serializable;

/**
 * One cart line, from the server cart (goodsInfo) or the guest cart stored as JSON.
 * Field names are the JSON keys. quantity is an integer string; goodPrice is the selling price
 * and markPrice the list price.
 */
public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String cartId;
	private String quantity;
	private String chineseName;
	private String englishName;
	private String goodPrice;
	private String markPrice;
	private String iconUrl;
	private String st;

	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getChineseName() {
		return chineseName;
	}
	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}
	public String getMarkPrice() {
		return markPrice;
	}
	public void setMarkPrice(String markPrice) {
		this.markPrice = markPrice;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
}
