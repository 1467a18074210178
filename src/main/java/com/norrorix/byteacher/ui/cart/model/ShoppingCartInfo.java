/*
 * Groups a shipper name, a selected flag and a list of CartInfo items, all exposed through plain
 * getters and setters with no checks.
 */
package com.norrorix.byteacher.ui.cart.model;

import java.util.ArrayList;

public class ShoppingCartInfo {
	//店铺名称
	private String shipperName;
	//店铺是否选中
	private boolean isCheck;
	
	/**
	 * Stored as given, so edits callers make to the list they passed in or got back change this
	 * object's items.
	 */
	private ArrayList<CartInfo> cartItemList;

	public String getShipperName() {
		return shipperName;
	}

	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public ArrayList<CartInfo> getCartItemList() {
		return cartItemList;
	}

	public void setCartItemList(ArrayList<CartInfo> cartItemList) {
		this.cartItemList = cartItemList;
	}
}
