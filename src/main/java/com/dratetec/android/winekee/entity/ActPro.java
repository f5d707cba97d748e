package com.dratetec.android.winekee.entity;

/**
 * One product of a promotion (GET_ACTLIST goodsInfo). Field names are the JSON keys; goodPrice is
 * the list price and goodSale the promotion price, empty when there is none.
 */
public class ActPro {
	private String goodsId;
	private String st;
	private String iconUrl;
	private String chineseName;
	private String englishName;
	private String goodPrice;
	private String goodSale;

	public String getGoodsId() {
		return goodsId;
	}

	public String getSt() {
		return st;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getChineseName() {
		return chineseName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public String getGoodSale() {
		return goodSale;
	}
}
