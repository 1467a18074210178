/*
 * Holds a list of ProductId values; the setter stores the passed list and the getter returns that
 * same list.
 */
package com.norrorix.byteacher.ui.cart.model;

import java.util.ArrayList;

public class ProductIdList {
	private ArrayList<ProductId> cartIdList;

	public ArrayList<ProductId> getCartIdList() {
		return cartIdList;
	}

	public void setCartIdList(ArrayList<ProductId> cartIdList) {
		this.cartIdList = cartIdList;
	}
	
}
