// Stand-in for Baidu push's server API (REST in the real service), which the app's backend calls to push messages.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Here the backend is the replacement server, which runs in the app's JVM and calls this directly;
 * the only device is the app that started push last (PushManager.startWork).
 */
public final class PushServerApi {

    private PushServerApi() {
    }

    /** Pushes a message to the device of the channel: its app's receiver gets onMessage on the main thread. */
    public static void pushMsgToSingleDevice(String channelId, String message, String customContent) {
        Context app = PushManager.app;
        if (app == null || !channelId.equals(PushManager.channelId)) return;
        Intent intent = new Intent(PushMessageReceiver.MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", message).putExtra("customContent", customContent);
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }
}
