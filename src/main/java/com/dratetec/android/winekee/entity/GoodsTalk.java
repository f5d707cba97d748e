package com.dratetec.android.winekee.entity;

/**
 * 商品评论: one review of a product, as GET_GOODS_TALK sends it in goodsComment. score is the
 * rating from 1 to 5 stars.
 */
public class GoodsTalk {
	private String nickname;
	private String comment;
	private String score;
	private String commentDate;

	public String getNickname() {
		return nickname;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}

	public String getCommentDate() {
		return commentDate;
	}
}
