package com.norrorix.byteacher.ui.order.model;

import java.util.ArrayList;

/**
 * One page of the order list; total is the number of orders on the server.
 */
public class OrderBean {
	private int total;
	private ArrayList<OrderInfo> items;

	public int getTotal() {
		return total;
	}

	public ArrayList<OrderInfo> getItems() {
		return items;
	}
}
