/*
 * Holds one classification row as four strings: the top-level name, the category name, an amount
 * kept as text, and a URL. The constructor sets each field through its setter, and every field can
 * be replaced afterwards.
 */
package com.dratetec.android.model;

public class ClassificationInfo {
	
	private String topClassification;// 最上级分类
	private String categoryName;// 第二级分类的名称
	private String amount;// 数量
	private String url;// 数据获取url

	public ClassificationInfo(String topClassification, String categoryName, String amount, String url) {
		setTopClassification(topClassification);
		setCategoryName(categoryName);
		setAmount(amount);
		setUrl(url);
	}
	
	public void setTopClassification(String topClassification) {
		this.topClassification = topClassification;
	}

	public String getTopClassification() {
		return topClassification;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	
}
