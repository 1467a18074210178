package log;

import android.util.Log;

/**
 * Log helper: e(tag, parts...) logs the parts joined by spaces under the tag.
 */
public class LogUtil {
    private static final String TAG = "baiyi";

    public static void e(String msg, Object... args) {
        if (args == null || args.length == 0) {
            Log.e(TAG, String.valueOf(msg));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object a : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(a);
        }
        Log.e(msg == null ? TAG : msg, sb.toString());
    }
}
