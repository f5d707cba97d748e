/*
 * Carries the same six String properties as ChildType plus cname, and implements Parcelable
 * through describeContents and writeToParcel.
 */
package com.dratetec.android.winekee.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentType implements Parcelable{
	private String linkGrade;
	private String condition;
	private String listAmount;
	private String actionURL;
	private String type;
	private String listContent;
	/**
	 * cname starts non-null, so getCname returns a String even when setCname was never called,
	 * unless null is set explicitly; the other fields start null.
	 */
	private String cname = "";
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
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	/**
	 * Returning 0 tells the Parcelable contract that no file descriptors are among the contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
