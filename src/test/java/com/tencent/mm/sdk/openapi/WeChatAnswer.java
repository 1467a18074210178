package com.tencent.mm.sdk.openapi;

/** Test support: makes the WeChat stand-in installed and answering a payment while a test runs. */
public final class WeChatAnswer {
    private WeChatAnswer() {
    }

    /** Runs the steps with WeChat answering errCode (0 paid, -1 failed, -2 cancelled), then restores it. */
    public static void with(int errCode, Runnable steps) {
        Integer before = WXAPIFactory.payAnswer;
        WXAPIFactory.payAnswer = errCode;
        try {
            steps.run();
        } finally {
            WXAPIFactory.payAnswer = before;
        }
    }
}
