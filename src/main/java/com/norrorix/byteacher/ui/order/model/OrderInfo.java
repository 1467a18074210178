package com.norrorix.byteacher.ui.order.model;

import java.util.ArrayList;

/**
 * An order in the order list. showStatus is the status code that picks the row's buttons and
 * showStatusName its text.
 */
public class OrderInfo {
	private String orderId;
	private String orderSn;
	private String orderType;
	private String payMoney;
	private String showStatus;
	private String showStatusName;
	private ArrayList<MyOrderProductInfo> orderItems;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public String getShowStatusName() {
		return showStatusName;
	}

	public ArrayList<MyOrderProductInfo> getOrderItems() {
		return orderItems;
	}
}
