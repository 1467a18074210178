package com.norrorix.byteacher.ui.order.model;

import java.util.ArrayList;

/**
 * One page of the group-buy order list; total is the number of orders on the server.
 */
public class GroupBuyOrderBean {
	private int total;
	private ArrayList<GroupBuyOrderInfo> items;

	public int getTotal() {
		return total;
	}

	public ArrayList<GroupBuyOrderInfo> getItems() {
		return items;
	}
}
