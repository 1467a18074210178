// Stand-in for Baidu push (com.baidu.android.pushservice.PushMessageReceiver): the receiver an app extends; the push service (PushManager, PushServerApi) calls it back by broadcast.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String BIND = "com.baidu.android.pushservice.action.RECEIVE";
    static final String MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BIND.equals(intent.getAction())) {
            onBind(context, 0, intent.getStringExtra("appid"), intent.getStringExtra("userId"), intent.getStringExtra("channelId"), "");
        } else if (MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
        }
    }

    /** The bind that startWork asked for: errorCode 0 and this install's ids. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    /** A message the app's backend pushed to this install's channel. */
    public abstract void onMessage(Context context, String message, String customContentString);
}
