package com.dratetec.android.winekee.entity;

import java.util.List;

/**
 * A tasting note (notesInfo): the wine, when, score, text, region, its photos as one
 * comma-separated string, who liked it and the comments on it.
 */
public class Note {
	private String noteId;
	private String chineseName;
	private String createdate;
	private String rate;
	private String description;
	private String region;
	private String iconUrl;
	private List<NotePraise> praiseList;
	private List<NoteComment> commentList;

	public String getNoteId() {
		return noteId;
	}
	public String getChineseName() {
		return chineseName;
	}
	public String getCreatedate() {
		return createdate;
	}
	public String getRate() {
		return rate;
	}
	public String getDescription() {
		return description;
	}
	public String getRegion() {
		return region;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public List<NotePraise> getPraiseList() {
		return praiseList;
	}
	public void setPraiseList(List<NotePraise> praiseList) {
		this.praiseList = praiseList;
	}
	public List<NoteComment> getCommentList() {
		return commentList;
	}
}
