package com.norrorix.byteacher.ui.cart.model;

/**
 * One cart id in a cartIdList request.
 */
public class ProductId {
	private String cartId;

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
}
