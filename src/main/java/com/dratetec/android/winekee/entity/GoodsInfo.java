/*
 * Collects one item's names, prices, counts, picture and info links, three comment counts, a
 * favorite flag and st, all as Strings. Every getter returns its field untouched and every setter
 * overwrites it, so nothing is derived, checked or parsed here and all fields stay null until set.
 */
package com.dratetec.android.winekee.entity;

/**
 * 详情
 */
public class GoodsInfo {

	private String goodsId;
	private String englishName;
	private String chineseName;
	/**
	 * price and salePrice are stored separately and never compared here; both are text, so showing
	 * a difference means parsing each and handling null.
	 */
	private String price;
	private String salePrice;
	private String saleCount;
	private String commentNum;
	private String picurl;
	/**
	 * commentrate12 is kept as text exactly as set; any numeric use must parse it first.
	 */
	private String commentrate12;
	private String reward;
	/**
	 * The three info URL fields are independent slots; an unset one is null, so a caller going
	 * through 1 to 3 must skip nulls.
	 */
	private String infourl1;
	private String infourl2;
	private String infourl3;
	/**
	 * commentNum1 to commentNum3 are not tied to commentNum; no code here sums them or keeps
	 * commentNum equal to any total.
	 */
	private String commentNum1;
	private String commentNum2;
	private String commentNum3;
	private String goodCommonStr;
	/**
	 * isFavorite is a String, not a boolean, so callers test its text and must treat null as a
	 * separate case.
	 */
	private String isFavorite;
	private String st;
	
	
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getSaleCount() {
		return saleCount;
	}
	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getCommentrate12() {
		return commentrate12;
	}
	public void setCommentrate12(String commentrate12) {
		this.commentrate12 = commentrate12;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getInfourl1() {
		return infourl1;
	}
	public void setInfourl1(String infourl1) {
		this.infourl1 = infourl1;
	}
	public String getInfourl2() {
		return infourl2;
	}
	public void setInfourl2(String infourl2) {
		this.infourl2 = infourl2;
	}
	public String getInfourl3() {
		return infourl3;
	}
	public void setInfourl3(String infourl3) {
		this.infourl3 = infourl3;
	}
	public String getCommentNum1() {
		return commentNum1;
	}
	public void setCommentNum1(String commentNum1) {
		this.commentNum1 = commentNum1;
	}
	public String getCommentNum2() {
		return commentNum2;
	}
	public void setCommentNum2(String commentNum2) {
		this.commentNum2 = commentNum2;
	}
	public String getCommentNum3() {
		return commentNum3;
	}
	public void setCommentNum3(String commentNum3) {
		this.commentNum3 = commentNum3;
	}
	public String getGoodCommonStr() {
		return goodCommonStr;
	}
	public void setGoodCommonStr(String goodCommonStr) {
		this.goodCommonStr = goodCommonStr;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	
}
