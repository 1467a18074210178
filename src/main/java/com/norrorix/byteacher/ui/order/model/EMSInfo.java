package com.norrorix.byteacher.ui.order.model;

/**
 * One delivery step: what happened and when.
 */
public class EMSInfo {
	private String status;
	private String time;

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
