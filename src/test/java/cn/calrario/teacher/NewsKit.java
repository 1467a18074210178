package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.news.NewsWebViewActivity;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.NewsApi;
import server.Params;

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

    /** The main screen on the Discover tab, once its first news page has arrived. */
    static MainActivity discover() {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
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
        return Screens.follow(main, NewsWebViewActivity.class);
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
