// Stand-in for Umeng share (com.umeng.socialize.utils.Log): the share kit's log, written to the Android log.
package com.umeng.socialize.utils;

public class Log {
    private static final String TAG = "umeng";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
