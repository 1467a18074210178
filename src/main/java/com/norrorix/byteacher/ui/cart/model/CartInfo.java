package com.norrorix.byteacher.ui.cart.model;

/**
 * One cart line. id is the cart id; quantity and store are whole numbers and mallPrice a number,
 * all sent as strings; isValid is "1" while the product can still be bought, "0" when not.
 */
public class CartInfo {
	private String id;
	private String productId;
	private String productName;
	private String productImg;
	private String quantity;
	private String mallPrice;
	private String specification;
	private String isValid;
	private String store;
	private boolean isCheck;

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getMallPrice() {
		return mallPrice;
	}

	public String getSpecification() {
		return specification;
	}

	public String getIsValid() {
		return isValid;
	}

	public String getStore() {
		return store;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
