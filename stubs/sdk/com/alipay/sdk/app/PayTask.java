// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay here, so a payment ends unpaid ("6001", left by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * The status pay() answers. It stays "6001" (not paid); only a test class in this package
     * sets another, e.g. "9000" (paid).
     */
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does: resultStatus={..};memo={..};result={..} (result holds the order when paid). */
    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        boolean paid = "9000".equals(status);
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "用户中途取消")
                + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
