/*
 * Describes one banner image as three strings stored as set: a relative image path, a caption and
 * the id of the news item it links to.
 */
package com.pelvoria.inquiry.node;

/**
 * 轮播图片
 */
public class ImageNode {

	private String imgUrl;// 图片相对路径
	private String content;// 标题
	private String infoId;// 关联资讯id

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}
}
