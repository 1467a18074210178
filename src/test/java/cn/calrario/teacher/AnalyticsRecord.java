package cn.calrario.teacher;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Test side: records the screens' analytics calls (a shadow of MobclickAgent) while a test runs. */
@Implements(MobclickAgent.class)
public class AnalyticsRecord {
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onResume(Context context) {
        calls.add("resume " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onPause(Context context) {
        calls.add("pause " + context.getClass().getSimpleName());
    }
}
