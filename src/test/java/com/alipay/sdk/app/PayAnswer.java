package com.alipay.sdk.app;

/** Test support: makes the Alipay stand-in answer as a paid (or other) payment while a test runs. */
public final class PayAnswer {
    private PayAnswer() {
    }

    /** Runs the steps with the stand-in answering this resultStatus (e.g. "9000" paid), then restores it. */
    public static void with(String resultStatus, Runnable steps) {
        String before = PayTask.resultStatus;
        PayTask.resultStatus = resultStatus;
        try {
            steps.run();
        } finally {
            PayTask.resultStatus = before;
        }
    }
}
