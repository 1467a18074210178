package com.norrorix.byteacher.ui.order.model;

/**
 * A product of a group-buy order. productId has no getter: it travels in the JSON handed to the
 * comment screen, which reads it as MyOrderProductInfo.
 */
public class GroupBuyProductInfo {
	private String productId;
	private String productName;
	private String productPrice;
	private String productQuantity;
	private String productSpec;
	private String productPic;

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getProductQuantity() {
		return productQuantity;
	}

	public String getProductSpec() {
		return productSpec;
	}

	public String getProductPic() {
		return productPic;
	}
}
