/*
 * Mutable bean for one product row: id, st, both names, icon address, list and sale prices, sales
 * and comment counts, all strings. ConnectUtil fills it with Gson, which matches JSON keys to
 * field names, so the fields keep the server's key spelling.
 */
package com.dratetec.android.winekee.entity;

/**
 * A product in a search or activity list (GET_GOODS goodsInfo); salePrice is empty when not discounted.
 */
public class Goods {
	private String goodsId;
	private String st;
	private String chineseName;
	private String englishName;
	private String iconUrl;
	/**
	 * Prices are strings, so any sum or comparison must parse them first; Double.parseDouble
	 * throws NumberFormatException on an empty salePrice.
	 */
	private String price;
	private String salePrice;
	/**
	 * Counts also arrive as strings and need Integer.parseInt before arithmetic.
	 */
	private String saleCount;
	private String commentNum;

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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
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
}
