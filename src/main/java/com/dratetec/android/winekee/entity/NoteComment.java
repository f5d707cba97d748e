package com.dratetec.android.winekee.entity;

/**
 * A comment on a tasting note: who wrote it and what.
 */
public class NoteComment {
	private String username;
	private String comment;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
