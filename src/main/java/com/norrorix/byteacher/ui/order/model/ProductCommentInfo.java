package com.norrorix.byteacher.ui.order.model;

/**
 * The comment on one product: id is the product id.
 */
public class ProductCommentInfo {
	private String id;
	private String newsContent;

	public void setId(String id) {
		this.id = id;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
}
