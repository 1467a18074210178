/*
 * Holds one ordered product as string fields, each settable, plus content for the comment text
 * typed for it. Most fields have a getter and a setter. reship and refund have setters only.
 */
package com.norrorix.byteacher.ui.order.model;

/**
 * A product of an order; also what the comment screen receives. content holds the comment typed
 * for it.
 */
public class MyOrderProductInfo {
	private String productId;
	private String productName;
	private String productPrice;
	private String productQuantity;
	private String productSpec;
	private String productPic;
	/**
	 * reship and refund are write-only here: nothing in this class reads them back.
	 */
	private String reship;
	private String refund;
	/**
	 * Null until setContent is called, because the field has no default.
	 */
	private String content;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(String productQuantity) {
		this.productQuantity = productQuantity;
	}

	public String getProductSpec() {
		return productSpec;
	}

	public void setProductSpec(String productSpec) {
		this.productSpec = productSpec;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public void setReship(String reship) {
		this.reship = reship;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
