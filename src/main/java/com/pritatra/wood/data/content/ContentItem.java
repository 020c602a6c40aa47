/*
 * Plain holder pairing a type string with a content string; both stay null until their setters are
 * called.
 */
package com.pritatra.wood.data.content;

public class ContentItem {
	private String type;
	private String content;

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

}
