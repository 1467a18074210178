package com.norrorix.byteacher.ui.order.model;

import java.util.ArrayList;

/**
 * A group-buy order. remainTime is, for an unpaid order, the server time in ms at which it
 * lapses.
 */
public class GroupBuyOrderInfo {
	private String orderId;
	private String orderSn;
	private String orderType;
	private String payMoney;
	private String showStatus;
	private String showStatusName;
	private String remainTime;
	private ArrayList<GroupBuyProductInfo> orderItems;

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

	public String getRemainTime() {
		return remainTime;
	}

	public ArrayList<GroupBuyProductInfo> getOrderItems() {
		return orderItems;
	}
}
