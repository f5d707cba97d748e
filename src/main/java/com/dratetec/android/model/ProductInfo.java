/*
 * Holds one product's seven values, all set once by the constructor and read back through getters;
 * with private fields and no setters, an instance does not change after it is built.
 */
package com.dratetec.android.model;

public class ProductInfo {
	
	private int id;// 酒的编号
	private String chineseName;
	private String englishName;
	private String iconName;
	private String iconUrl;
	/**
	 * Price is kept as text: nothing here parses, checks or formats it, so it comes back exactly
	 * as the caller passed it.
	 */
	private String price;
	private String url;// 详情页url

	public ProductInfo(int id, String chineseName, String englishName, String iconName, String iconUrl, String price, String url) {
		this.id = id;
		this.chineseName = chineseName;
		this.englishName = englishName;
		this.iconName = iconName;
		this.iconUrl = iconUrl;
		this.price = price;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getChineseName() {
		return chineseName;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getIconName() {
		return iconName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}
	
}
