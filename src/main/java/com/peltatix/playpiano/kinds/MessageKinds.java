package com.peltatix.playpiano.kinds;

/**
 * Holds one system message's title, time text (me_time) and content. MyMessageActivity fills it
 * from each JSON array element, matching every key to the property of the same name.
 */
public class MessageKinds {

	private String title;

	private String me_time;

	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMe_time() {
		return me_time;
	}

	public void setMe_time(String me_time) {
		this.me_time = me_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
