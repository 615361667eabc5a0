package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;

/**
 * One image or video of a news item, comment or entity icon: its size or kind ("SMALL_FULLSIZE",
 * "VIDEO", "VIDEO_THUMBNAIL", "icon", ...) and its URL. Stored inside serialized news items and
 * entities, and passed in intents.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 2470637584251317926L;

	private String type;
	private String URL;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
