/*
 * Carries six String properties of a listing entry, each stored and returned unchanged by its
 * getter and setter.
 */
package com.dratetec.android.winekee.entity;

public class ChildType {
	private String linkGrade;
	private String condition;
	/**
	 * listAmount is text, not a number, so code that uses it as a count has to parse it and cope
	 * with null.
	 */
	private String listAmount;
	private String actionURL;
	private String type;
	private String listContent;
	/**
	 * Getters return null for any field never set.
	 */
	public String getLinkGrade() {
		return linkGrade;
	}
	public void setLinkGrade(String linkGrade) {
		this.linkGrade = linkGrade;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getListAmount() {
		return listAmount;
	}
	public void setListAmount(String listAmount) {
		this.listAmount = listAmount;
	}
	public String getActionURL() {
		return actionURL;
	}
	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getListContent() {
		return listContent;
	}
	public void setListContent(String listContent) {
		this.listContent = listContent;
	}
	
}
