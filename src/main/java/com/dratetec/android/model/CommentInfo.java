/*
 * Holds one comment as four strings set through the setters from the constructor. Accessor names
 * differ from the fields: getCommentContent reads comment, getReply reads commentReply and
 * getCommentTime reads commentDate, and the matching setters write them.
 */
package com.dratetec.android.model;

public class CommentInfo {
	
	private String nickname;
	private String comment;
	private String commentReply;
	private String commentDate;
	
	public CommentInfo(String nickname, String commentContent, String reply, String commentTime) {
		setNickname(nickname);
		setCommentContent(commentContent);
		setReply(reply);
		setCommentTime(commentTime);
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setCommentContent(String commentContent) {
		this.comment = commentContent;
	}

	public String getCommentContent() {
		return comment;
	}

	public void setReply(String reply) {
		this.commentReply = reply;
	}

	public String getReply() {
		return commentReply;
	}

	public void setCommentTime(String commentTime) {
		this.commentDate = commentTime;
	}

	public String getCommentTime() {
		return commentDate;
	}

}
