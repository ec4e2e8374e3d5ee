/*
 * Holds one news item's id, title and publish time as strings that are set and read back
 * unchanged; publishTime is not parsed as a date.
 */
package com.pelvoria.inquiry.node;

/**
 * 资讯
 */
public class NewNode {

	private String id;
	private String title;
	private String publishTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
