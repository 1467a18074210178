package com.norrorix.byteacher.ui.order.model;

import java.util.ArrayList;

/**
 * The comments of one order, sent as JSON in the commentList field.
 */
public class OrderCommentInfo {
	private ArrayList<ProductCommentInfo> commentList;

	public void setCommentList(ArrayList<ProductCommentInfo> commentList) {
		this.commentList = commentList;
	}
}
