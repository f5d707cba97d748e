package com.dratetec.android.winekee.entity;

/**
 * A hot search (GET_HOT_TYPE htmlpageInfo): type "g" opens a product, "a" a promotion, any other a search.
 */
public class HotSearch {
	private String name;
	private String type;
	private String url;
	private String urltype;
	private String urlsortType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrltype() {
		return urltype;
	}

	public void setUrltype(String urltype) {
		this.urltype = urltype;
	}

	public String getUrlsortType() {
		return urlsortType;
	}

	public void setUrlsortType(String urlsortType) {
		this.urlsortType = urlsortType;
	}
}
