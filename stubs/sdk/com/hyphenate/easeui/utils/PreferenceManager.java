// Stand-in for the EaseUI kit (com.hyphenate.easeui.utils.PreferenceManager): opens the chat kit's settings file.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static SharedPreferences preferences;

    public static synchronized void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        }
    }
}
