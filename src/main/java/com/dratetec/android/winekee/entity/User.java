/*
 * Mutable bean for the signed-in member: username, member id, st, nickname, points and level id,
 * all strings filled from userInfo by name.
 */
package com.dratetec.android.winekee.entity;

/**
 * The signed-in member (userInfo).
 */
public class User {
	private String username;
	private String memberId;
	private String st;
	private String nickname;
	/**
	 * Points come as a string; parse them before adding or comparing, since "100" and "99" compare
	 * wrongly as text.
	 */
	private String points;
	private String memberlevelid;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getMemberlevelid() {
		return memberlevelid;
	}
	public void setMemberlevelid(String memberlevelid) {
		this.memberlevelid = memberlevelid;
	}
}
