/*
 * Holds one item's listing data as plain text fields, each read and written through a matching
 * getter and setter with no checks or conversion, so every field starts null until it is set.
 */
package com.dratetec.android.winekee.entity;

/**
 * 代表一个单品
 */
public class ActGoods {
	private String chineseName;
	private String commentNum;
	private String englishName;
	/**
	 * Prices, counts and saleendtime are kept as Strings, so any caller doing arithmetic or
	 * comparison must parse them first and handle null or non-numeric text.
	 */
	private String goodPrice;
	private String goodsId;
	private String iconUrl;
	private String picurl1;
	private String saleCount;
	private String st;
	/**
	 * goodsid is a separate field from goodsId; setGoodsId never changes what getGoodsid returns,
	 * and the reverse holds too, so a caller must read the same one that was filled.
	 */
	private String goodsid;
	private String saleendtime;
	private String goodSale;
	
	public String getChineseName() {
		return chineseName;
	}
	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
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
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getPicurl1() {
		return picurl1;
	}
	public void setPicurl1(String picurl1) {
		this.picurl1 = picurl1;
	}
	public String getSaleCount() {
		return saleCount;
	}
	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getSaleendtime() {
		return saleendtime;
	}
	public void setSaleendtime(String saleendtime) {
		this.saleendtime = saleendtime;
	}
	public String getGoodSale() {
		return goodSale;
	}
	public void setGoodSale(String goodSale) {
		this.goodSale = goodSale;
	}
	
}
