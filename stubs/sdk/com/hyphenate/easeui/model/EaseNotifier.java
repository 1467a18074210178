// Stand-in for the EaseUI kit (com.hyphenate.easeui.model.EaseNotifier): posts a notification for a new chat message.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class EaseNotifier {
    private static final String CHANNEL = "chat";
    private static final int NOTIFY_ID = 341;
    private final Context context;

    public EaseNotifier(Context context) {
        this.context = context;
    }

    /** Shows the sender's nickname and the text of message; a newer message replaces the older notification. */
    public void onNewMsg(EMMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(EMClient.getInstance().getNickname(message.getFrom()))
                .setContentText(message.getText())
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
