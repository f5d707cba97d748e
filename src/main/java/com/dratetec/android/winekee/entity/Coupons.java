/*
 * Serializable holder of one coupon's card number, check flag, description and expiry date, all
 * kept as strings and changed only through plain setters.
 */
package com.dratetec.android.winekee.entity;

import java.io.Serializable;

/**
 * A coupon from cardsInfo. ischeck "2" marks the chosen coupon.
 */
public class Coupons implements Serializable {
	/**
	 * Fixed at 1, so changing the fields in a way that breaks old serialized copies should come
	 * with a new value.
	 */
	private static final long serialVersionUID = 1L;
	private String cardNum;
	private String ischeck;
	private String description;
	private String expiredate;

	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getIscheck() {
		return ischeck;
	}
	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getExpiredate() {
		return expiredate;
	}
	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}
}
