package com.norrorix.byteacher.ui.order.model;

/**
 * Alipay's answer to a payment, given as "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid, "8000" still being confirmed, anything else failed.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		if (raw != null) {
			resultStatus = valueOf(raw, "resultStatus");
			result = valueOf(raw, "result");
		}
	}

	/** The text inside key={...}, or null when the key is absent. */
	private static String valueOf(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
