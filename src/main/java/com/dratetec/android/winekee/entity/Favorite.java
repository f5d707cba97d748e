/*
 * Groups an entry's ids, st value and display text as Strings behind plain getters and setters;
 * nothing is validated or derived, so every field is null until its setter runs.
 */
package com.dratetec.android.winekee.entity;

public class Favorite {
	private String favoriteId;
	private String goodsId;
	private String st;
	
	private String englishName;
	private String chineseName;
	private String iconUrl;
	private String goodPrice;
	/**
	 * goodPrice and salePrice are independent Strings; no code here keeps them consistent or
	 * parses them, so a caller comparing them must convert both first.
	 */
	private String salePrice;
	private String niceCommentNum;
	/**
	 * salecount uses a lowercase c, unlike saleCount in other entities, so code filling it by
	 * field name must use this exact spelling.
	 */
	private String salecount;
	
	public String getFavoriteId() {
		return favoriteId;
	}
	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}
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
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getChineseName() {
		return chineseName;
	}
	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getNiceCommentNum() {
		return niceCommentNum;
	}
	public void setNiceCommentNum(String niceCommentNum) {
		this.niceCommentNum = niceCommentNum;
	}
	public String getSalecount() {
		return salecount;
	}
	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}
}
