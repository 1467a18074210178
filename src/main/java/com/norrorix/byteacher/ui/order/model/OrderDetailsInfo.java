/*
 * Read-only holder for one order's details: ids and type, time, receiver and address, fees, memo,
 * invoice text, status and product lines. Every field has only a getter, so the values are set
 * only by whatever builds the object.
 */
package com.norrorix.byteacher.ui.order.model;

import java.util.ArrayList;

/**
 * The details of one order. orderTime is "yyyy-MM-dd HH:mm:ss"; paidPrice is a number; orderBill
 * describes the invoice.
 */
public class OrderDetailsInfo {
	private String orderId;
	private String orderSn;
	private String orderType;
	private String orderTime;
	private String receiveName;
	private String mobile;
	private String address;
	private String deliveryFee;
	private String memo;
	private String orderBill;
	/**
	 * A String, so arithmetic needs parsing first, for example Float.parseFloat("12.50") gives
	 * 12.5.
	 */
	private String paidPrice;
	/**
	 * A status code paired with showStatusName for its display text, the same pair OrderInfo
	 * carries.
	 */
	private String showStatus;
	private String showStatusName;
	/**
	 * Null until filled, since no default list is created. getOrderItems returns this field
	 * itself, not a copy.
	 */
	private ArrayList<OrderDetailProductInfo> orderItems;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public String getMemo() {
		return memo;
	}

	public String getOrderBill() {
		return orderBill;
	}

	public String getPaidPrice() {
		return paidPrice;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public String getShowStatusName() {
		return showStatusName;
	}

	public ArrayList<OrderDetailProductInfo> getOrderItems() {
		return orderItems;
	}
}
