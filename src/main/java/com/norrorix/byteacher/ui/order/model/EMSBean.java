package com.norrorix.byteacher.ui.order.model;

import java.util.List;

/**
 * Delivery tracking of an order: the carrier (name), its status, the waybill number
 * (deliverySn) and the steps, newest first.
 */
public class EMSBean {
	private String orderId;
	private String name;
	private String status;
	private String deliverySn;
	private List<EMSInfo> list;

	public String getOrderId() {
		return orderId;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getDeliverySn() {
		return deliverySn;
	}

	public List<EMSInfo> getList() {
		return list;
	}
}
