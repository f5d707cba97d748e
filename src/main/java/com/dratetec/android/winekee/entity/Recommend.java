package com.dratetec.android.winekee.entity;

/**
 * A recommended app (recommendsInfo): its name, a line about it and its icon.
 */
public class Recommend {
	private String name;
	private String description;
	private String iconUrl;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
