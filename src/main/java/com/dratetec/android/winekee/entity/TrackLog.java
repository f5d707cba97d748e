package com.dratetec.android.winekee.entity;

/**
 * One line of an order's tracking (tracklog of Track): when and what happened.
 */
public class TrackLog {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}
}
