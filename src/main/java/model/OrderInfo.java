package model;

/**
 * The order the server created from a confirmed order; payMoney is the amount to pay.
 */
public class OrderInfo {
	private String orderId;
	private String orderSn;
	private String payMoney;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getPayMoney() {
		return payMoney;
	}
}
