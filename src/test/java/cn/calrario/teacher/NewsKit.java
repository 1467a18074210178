package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.news.NewsWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.NewsApi;
import server.Params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the news, library and courseware tests. */
final class NewsKit {
    static final String TEACHER = "13800000001";
    static final String MASTER = "13800000002";
    static final String PARENT = "13900000001";

    private NewsKit() {
    }

    static NewsApi api() {
        return TestApp.server().area(NewsApi.class);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the activity that from started last, as Android would, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The main screen on the Discover tab, once its first news page has arrived. */
    static MainActivity discover() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.button_find).performClick();
        TestApp.waitFor(() -> {
            ListView list = main.findViewById(R.id.newslist);
            return list != null && list.getAdapter().getCount() > 0;
        });
        return main;
    }

    /** The news list of Discover's category page (0 = the first tab), once it shows. */
    static ListView newsPage(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.vp_appoin_contain);
        pager.setCurrentItem(page);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.newslist);
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps row i of a category page on the Discover tab and opens the article it starts. */
    static NewsWebViewActivity article(int page, int i) {
        MainActivity main = discover();
        ListView list = newsPage(main, page);
        list.performItemClick(row(list, i), i, i);
        return follow(main, NewsWebViewActivity.class);
    }

    /** Row i of a list as its adapter draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The loading overlay (BaseActivity.runFrontAnim), or null. */
    static View loading(Activity a) {
        return a.findViewById(android.R.id.content).findViewWithTag("anim");
    }

    /** Every visible text of the screen. */
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the server has had a request to route with this param value. */
    static boolean sent(String route, String key, String value) {
        for (Params p : TestApp.server().received()) {
            if (p.route.equals(route) && value.equals(p.get(key))) return true;
        }
        return false;
    }

    /** Whether a toast with this text has been shown. */
    static boolean shown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** What a URL of the code's own hosts answers (through the proxy setting, as the app's requests go). */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
