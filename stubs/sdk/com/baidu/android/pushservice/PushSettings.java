// Stand-in for Baidu push (com.baidu.android.pushservice.PushSettings): push settings, which do nothing here.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debug) {
    }
}
