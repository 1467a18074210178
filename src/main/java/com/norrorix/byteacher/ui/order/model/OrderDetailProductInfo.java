/*
 * Read-only holder for one product line of an order's details. Every value, including the status
 * codes in itemStatus, is a String with only a getter, so nothing here changes it after it is
 * filled.
 */
package com.norrorix.byteacher.ui.order.model;

/**
 * A product line of the order details. itemStatus: "0" refund possible, "1" return possible,
 * "2" refunding, "3" returning, "4" refunded, "5" returned, "6" partly returned.
 */
public class OrderDetailProductInfo {
	private String itemId;
	private String productId;
	private String productName;
	private String productPrice;
	private String productQuantity;
	/**
	 * Spelled productSpecial here, while MyOrderProductInfo and GroupBuyProductInfo use
	 * productSpec.
	 */
	private String productSpecial;
	private String productPic;
	/**
	 * Held as a String, so callers compare it with string codes such as "2", not with numbers.
	 */
	private String itemStatus;
	private String reship;
	private String refund;

	public String getItemId() {
		return itemId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getProductQuantity() {
		return productQuantity;
	}

	public String getProductSpecial() {
		return productSpecial;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public String getReship() {
		return reship;
	}

	public String getRefund() {
		return refund;
	}
}
