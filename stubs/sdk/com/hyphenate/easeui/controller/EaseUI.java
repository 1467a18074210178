// Stand-in for the EaseUI kit (com.hyphenate.easeui.controller.EaseUI): sets the chat kit up and holds its notifier.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private EaseNotifier notifier;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /** options: the chat service's settings; the stand-in needs none. */
    public synchronized void init(Context context, Object options) {
        if (notifier == null) {
            notifier = new EaseNotifier(context.getApplicationContext());
        }
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
