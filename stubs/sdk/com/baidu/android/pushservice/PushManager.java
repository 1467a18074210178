// Stand-in for Baidu push (com.baidu.android.pushservice.PushManager): starts push, binding this install (in-process, no push service).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** The app of the last startWork and its install's channel: where PushServerApi delivers. */
    static volatile Context app;
    static volatile String channelId;

    /** Gives the install a user id and a channel id once (kept in its own settings) and reports the bind to the app's receiver. */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences ids = context.getSharedPreferences("pushservice", 0);
        if (!ids.contains("channelId")) {
            ids.edit().putString("userId", UUID.randomUUID().toString()).putString("channelId", UUID.randomUUID().toString()).commit();
        }
        app = context.getApplicationContext();
        channelId = ids.getString("channelId", null);
        app.sendBroadcast(new Intent(PushMessageReceiver.BIND).setPackage(app.getPackageName()).putExtra("appid", apiKey)
                .putExtra("userId", ids.getString("userId", null)).putExtra("channelId", channelId));
    }
}
