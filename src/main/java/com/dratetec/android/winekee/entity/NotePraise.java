package com.dratetec.android.winekee.entity;

/**
 * A like on a tasting note: who gave it.
 */
public class NotePraise {
	private String username;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
