/*
 * Robolectric tests that drive the app's screens as a user would, then check the views and what
 * TestApp's local server received or holds. Helpers from AccountScreens and TestApp open screens,
 * press views and read the server's users and requests. TestApp.loginAs prepares a logged-in user
 * before a screen opens. TestApp.waitFor holds a test until a condition on the screen or the
 * server is true. Tests that compare data ask the server for the same content the screen
 * requested, rather than fixing the values.
 */
package cn.calrario.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorix.byteacher.ui.GuideActivity;
import com.norrorix.byteacher.ui.LocationCityActivtiy;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.NoticeActivity;
import com.norrorix.byteacher.ui.SplashActivity;
import com.norrorix.byteacher.ui.UpdateActivity;
import com.norrorix.byteacher.ui.UserSettingActivity;
import com.norrorix.byteacher.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import base.TordarexAppProxy;
import server.AccountApi;
import server.ReplacementServer;
import utils.SharedPreUtils;

import static cn.calrario.teacher.AccountScreens.app;
import static cn.calrario.teacher.AccountScreens.appToken;
import static cn.calrario.teacher.AccountScreens.click;
import static cn.calrario.teacher.AccountScreens.main;
import static cn.calrario.teacher.AccountScreens.next;
import static cn.calrario.teacher.AccountScreens.serverUser;
import static cn.calrario.teacher.AccountScreens.tab;
import static cn.calrario.teacher.AccountScreens.toast;
import static cn.calrario.teacher.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1, A2, A5-A10, A13, A17: the start, login, main tabs, home, "Me" and discover, from where a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountJobsTest {

    /** A1: a first start shows the splash, then the guide, whose last page's button opens the main screen. */
    @Test
    public void a1_startShowsSplashThenGuideThenMain() {
        // A launcher intent, so the splash runs as it would on a start from the home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the main looper's clock by three seconds, so anything the splash schedules
        // within that time runs before its finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertTrue(SharedPreUtils.getBooleanValue(app(), "first"));
        GuideActivity guide = next(splash);

        ViewPager pages = guide.findViewById(R.id.viewpager);
        View start = guide.findViewById(R.id.startBtn);
        // There are four guide pages, and the start button stays hidden until the last one, index
        // 3, is current.
        assertEquals(4, pages.getAdapter().getCount());
        assertFalse(start.isShown());
        pages.setCurrentItem(3);
        assertTrue(start.isShown());
        start.performClick();
        MainActivity main = next(guide);
        // The home banner request shows that the main screen loaded its data. No request may have
        // gone to user/login on this first start.
        TestApp.waitFor(() -> TestApp.server().lastRequest("app/homeBanner") != null);
        assertEquals("启明·校", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertNull(TestApp.server().lastRequest("user/login"));
    }

    /** A2: from the Me tab, the login screen logs the teacher in and the Me tab then shows the user. */
    @Test
    public void a2_loginFromMeTab() {
        MainActivity main = main();
        // When logged out, the Me tab shows its logout view, and the user info row leads to the
        // login screen.
        tab(main, R.id.button_user);
        assertTrue(main.findViewById(R.id.tv_user_logout).isShown());
        click(main, R.id.rl_user_info);
        LoginActivity login = next(main);

        ((EditText) login.findViewById(R.id.login_userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        click(login, R.id.login_submit);
        // The login screen finishes once the server accepts the phone and password.
        TestApp.waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // The app has to keep exactly the token the server issued for this phone.
        assertEquals(serverUser("13800000001").token, appToken());
        assertEquals("13800000001", TestApp.server().lastRequest("user/login").get("phone"));

        // 118 is this user's score on the server; the test waits for it before checking the rest
        // of the profile.
        TestApp.waitFor(() -> "118".equals(text(main, R.id.tv_user_integral)));
        assertEquals("王老师", text(main, R.id.tv_user_name));
        // The phone line joins two values with a comma, the second being the phone number.
        assertEquals("实验小学,13800000001", text(main, R.id.tv_user_phone));
        assertFalse(main.findViewById(R.id.tv_user_logout).isShown());
    }

    /** A5: a request refused for a login elsewhere shows the dialog; "重新登录" logs in again with the saved login. */
    @Test
    public void a5_loggedInElsewhereThenLogInAgain() {
        // Closes any message dialog still shown, so the dialog checked below is the one this test
        // raises.
        AccountScreens.closeLeftoverMessageDialog();
        AccountScreens.saveLogin("13800000001", "123456");
        TestApp.loginAs("13800000001");
        MainActivity main = main();
        // After this, the server's token for the phone, kept as elsewhere, differs from the token
        // the app holds.
        AccountScreens.loginElsewhere("13800000001");
        String elsewhere = serverUser("13800000001").token;

        // Opening the notices sends a request with the app's old token, and the refusal brings up
        // the dialog.
        click(main, R.id.button_notice);
        NoticeActivity notices = next(main);
        Dialog dialog = AccountScreens.loggedInElsewhereDialog();
        assertEquals("您的账号已在别处登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Showing the dialog alone must not log in again, so the server token is still the one
        // issued elsewhere.
        assertEquals(elsewhere, serverUser("13800000001").token);

        dialog.findViewById(R.id.tv_pop_sure).performClick();
        TestApp.waitFor(() -> "登录成功".equals(toast()));
        assertFalse(dialog.isShowing());
        assertEquals(serverUser("13800000001").token, appToken());
        // Logging in again replaces the token, and the notice screen stays open behind the dialog.
        assertFalse(elsewhere.equals(appToken()));
        assertFalse(notices.isFinishing());
    }

    /** A6: the four tabs each show their page (messages once logged in); leaving sends the usage statistics. */
    @Test
    public void a6_switchTabsAndSendStatistics() {
        TestApp.loginAs("13800000001");
        HomeFragment.clearAction(); // a new process starts with no sections recorded
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // pages[i] is the fragment expected after pressing tabs[i]. The loop ends back on home,
        // and the message page shows because the user is logged in.
        String[] pages = {"MessageFragment", "FaXianFragment", "UserFragment", "HomeFragment"};
        int[] tabs = {R.id.button_message, R.id.button_find, R.id.button_user, R.id.button_home};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, tabs[i]);
            assertEquals(pages[i], shownFragment(main));
        }
        // Switching tabs only swaps fragments; it never starts an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tearing the activity down is what sends the usage statistics request.
        c.pause().stop().destroy();
        TestApp.waitFor(() -> TestApp.server().lastRequest("app/appStatic") != null);
        // discover, and its shop page (built with it)
        assertEquals("discover,mall,", TestApp.server().lastRequest("app/appStatic").get("eName"));
        // Each of the two sections is counted once on the server.
        assertEquals(Integer.valueOf(1), TestApp.server().area(AccountApi.class).statistics.get("discover"));
        assertEquals(Integer.valueOf(1), TestApp.server().area(AccountApi.class).statistics.get("mall"));
    }

    /** A7: the home page shows the server's banners, two recommended videos and the books; tools need a login. */
    @Test
    public void a7_homePage() {
        MainActivity main = main();
        // The videos and the books come from separate requests, so the test waits on the second
        // video title and the first book title.
        TestApp.waitFor(() -> text(main, R.id.video_rec_desc02).length() > 0 && text(main, R.id.bookrec01).length() > 0);
        ViewGroup banners = main.findViewById(R.id.ad_container);
        assertEquals(1, banners.getChildCount()); // one gallery, however often the banners are set
        // The gallery pager is the first child of the container's last child.
        ViewPager gallery = (ViewPager) ((ViewGroup) banners.getChildAt(banners.getChildCount() - 1)).getChildAt(0);
        // The gallery has one page per banner the server holds.
        assertEquals(TestApp.server().area(AccountApi.class).data.banners.size(), gallery.getAdapter().getCount());

        // Asks the server for the same first two public videos of type 0 that the home page shows,
        // so the titles can be compared in order.
        com.google.gson.JsonArray videos = AccountScreens.post("video/publicVideo",
                java.util.Map.of("page", "1", "pageSize", "2", "videoType", "0")).getAsJsonObject().getAsJsonArray("videoArray");
        assertEquals(videos.get(0).getAsJsonObject().get("title").getAsString(), text(main, R.id.video_rec_desc01));
        assertEquals(videos.get(1).getAsJsonObject().get("title").getAsString(), text(main, R.id.video_rec_desc02));
        com.google.gson.JsonObject book = AccountScreens.post("goods/recBooks", java.util.Map.of())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(book.get("goodsName").getAsString(), text(main, R.id.bookrec01));
        ((View) main.findViewById(R.id.bookrec01).getParent()).performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(book.get("goodsId").getAsString(), product.getStringExtra("goodsId"));
        assertEquals(book.get("headImagePath").getAsString(), product.getStringExtra("productImg"));

        // When logged out, the courseware button opens the login screen. After loginAs, the same
        // button opens the courseware screen.
        click(main, R.id.button_courseware);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestApp.loginAs("13800000001");
        click(main, R.id.button_courseware);
        assertEquals("com.norrorix.byteacher.ui.CourseWareActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A8: the home page offers the server's new version; "update" downloads the apk the server names. */
    @Test
    public void a8_updateAndDownload() throws Exception {
        MainActivity main = main();
        // The update offer is recognised as the latest dialog that has an update button.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("【2.1.0】新版上线啦", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        assertTrue(offer.findViewById(R.id.close).isShown());
        offer.findViewById(R.id.update).performClick();
        UpdateActivity update = next(main);
        String url = update.getIntent().getStringExtra("url");
        // The apk URL is built from the server's base URL and the same version that the offer's
        // title shows.
        assertEquals(TestApp.server().baseUrl() + "download/baiyi-teacher-2.1.0.apk", url);

        // the system's download service: it fetches the apk from the server into the destination
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager shadowDm = shadowOf(dm);
        // The update screen has to queue exactly one download.
        assertEquals(1, shadowDm.getRequestCount());
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        // From here the test does the download service's work. It fetches the file from the URL
        // itself, writes it to the request's destination, then marks the sizes and a successful
        // status.
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDm.getRequest(id));
        assertEquals(url, request.getUri().toString());
        File apk = new File(request.getDestination().getPath());
        assertTrue(apk.getPath().endsWith("baiyitmpFiles/update.apk"));
        byte[] bytes;
        try (InputStream in = new URL(url).openStream()) {
            bytes = in.readAllBytes();
        }
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), bytes);
        request.setTotalSize(bytes.length);
        request.setBytesSoFar(bytes.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The content change lets an observer of the downloads table read the finished size. The
        // broadcast then reports completion with the request's id.
        app().getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads"), null);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // Completion has to show 100 percent, start an installer for the downloaded file's URI
        // with the apk MIME type, and show the redownload button.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb)).getProgress());
        assertEquals("100", text(update, R.id.percent));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(dm.getUriForDownloadedFile(id), install.getData());
        assertEquals("　安装　", text(update, R.id.redownload));
        assertTrue(update.findViewById(R.id.redownload).isShown());
    }

    /** A9: in a debug-signed build, the home title's dialog points the app at another server and restarts it. */
    @Test
    public void a9_debugDialogSetsServer() {
        // The debug certificate makes this the debug-signed build that the dialog needs.
        AccountScreens.signWith("debug-cert.der");
        // A second server, so the switch shows in which server gets the requests.
        ReplacementServer other = ReplacementServer.start(0);
        try {
            MainActivity main = main();
            click(main, R.id.toolbar_title);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText address = findEditText(dialog.getWindow().getDecorView());
            // The dialog's field starts with the current server's base URL.
            assertEquals(TestApp.server().baseUrl(), address.getText().toString());
            address.setText(other.baseUrl());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Confirming saves the new base URL under "ip", finishes the main screen and starts
            // the splash again.
            assertEquals(other.baseUrl(), SharedPreUtils.getStringValue(app(), "ip"));
            assertTrue(main.isFinishing());
            SplashActivity splash = next(main);
            assertNotNull(splash);
            // A fresh main screen has to send its banner request to the new server.
            Robolectric.buildActivity(MainActivity.class).setup();
            TestApp.waitFor(() -> other.lastRequest("app/homeBanner") != null);
        } finally {
            // Stopped in finally, so a failing assertion doesn't leave the second server running.
            other.stop();
        }
    }

    /** A10: the Me tab's profile, points and counts; signing in adds points and shows the calendar popup. */
    @Test
    public void a10_meTabAndDailySignIn() {
        TestApp.loginAs("13800000001");
        MainActivity main = main();
        tab(main, R.id.button_user);
        TestApp.waitFor(() -> "118".equals(text(main, R.id.tv_user_integral)));
        // Before signing in, the user has a two-day streak and can still sign in today.
        assertEquals("已连续签到2天", text(main, R.id.tv_user_integral_day));
        assertEquals("今日可签到", text(main, R.id.tv_user_sign));
        assertEquals("我的班级", text(main, R.id.tv_user_relation_des));
        assertEquals("2", text(main, R.id.tv_user_relation_num));
        // The unread count is the sum of notLook over all entries, so entries of 2 and 3 have to
        // show 5.
        int notLook = 0;
        for (com.google.gson.JsonElement e : AccountScreens.post("notice/notLook", AccountScreens.as("13800000001")).getAsJsonArray("data")) {
            notLook += e.getAsJsonObject().get("notLook").getAsInt();
        }
        final String unread = String.valueOf(notLook);
        TestApp.waitFor(() -> unread.equals(text(main, R.id.tv_user_notice_num)));
        String orders = AccountScreens.post("order/cartOrderCount", AccountScreens.as("13800000001"))
                .getAsJsonObject("data").get("orderCount").getAsString();
        TestApp.waitFor(() -> orders.equals(text(main, R.id.tv_user_order_num)));

        // Signing in raises the score from 118 to 123, that is 5 points, and the streak from 2 to
        // 3 days, on the server and on screen, and it opens the calendar popup.
        click(main, R.id.tv_user_sign);
        TestApp.waitFor(() -> "今日已签到".equals(text(main, R.id.tv_user_sign)));
        assertEquals(123, serverUser("13800000001").score);
        assertEquals("123", text(main, R.id.tv_user_integral));
        assertEquals("已连续签到3天", text(main, R.id.tv_user_integral_day));
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        assertEquals("3", ((TextView) content.findViewById(R.id.tv_signin_count_3)).getText().toString());
        // LocalDate.toString gives the ISO year-month-day form, which the popup has to show for
        // today.
        assertEquals(LocalDate.now().toString(), ((TextView) content.findViewById(R.id.tv_current_day)).getText().toString());
        // the calendar is this month's: as many week rows as its days need from its first weekday
        View calendar = content.findViewById(R.id.mycalendar);
        // Measured at an exact width of 707 pixels with free height, so the height comes from the
        // rows and the title alone.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(707, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // getValue is 1 for Monday through 7 for Sunday, and % 7 turns Sunday into 0, the number
        // of cells before day 1 in a week that starts on Sunday. Adding 6 rounds the division up.
        // A month that starts on a Wednesday and has 31 days needs (3 + 31 + 6) / 7 = 5 rows.
        int rows = (first.getDayOfWeek().getValue() % 7 + first.lengthOfMonth() + 6) / 7;
        // The 29 dp title converted to pixels and rounded to the nearest pixel.
        int title = (int) (29 * app().getResources().getDisplayMetrics().density + 0.5f);
        // Each row is 100 pixels, with 1 pixel between rows. At density 1, five rows give 500 + 4
        // + 29 = 533.
        assertEquals(100 * rows + rows - 1 + title, calendar.getMeasuredHeight());
    }

    /** A13: logging out from the settings returns the Me tab to its logged-out state. */
    @Test
    public void a13_logout() {
        TestApp.loginAs("13800000001");
        MainActivity main = main();
        tab(main, R.id.button_user);
        TestApp.waitFor(() -> "118".equals(text(main, R.id.tv_user_integral)));
        click(main, R.id.title_setting);
        UserSettingActivity settings = next(main);
        click(settings, R.id.logout);
        // Confirms the logout in the popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_sure).performClick();
        TestApp.waitFor(settings::isFinishing);

        // Logout clears the app's user and the saved password, and returns the Me tab to its
        // logged-out views.
        assertNull(TordarexAppProxy.getInstance().getUser());
        assertEquals("", SharedPreUtils.getStringValue(app(), "password"));
        assertEquals("未登录", text(main, R.id.tv_user_integral));
        assertTrue(main.findViewById(R.id.tv_user_logout).isShown());
        assertFalse(main.findViewById(R.id.tv_user_name).isShown());
        // The push binding is sent again with an empty user id.
        assertEquals("", TestApp.server().lastRequest("user/bindPush").get("androidUserId"));
    }

    /** A17: discover shows the news categories and the shop; the located city, then a city picked by hand. */
    @Test
    public void a17_discoverTab() {
        MainActivity main = main();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before discover opens, so the tab can get a location
        // from it.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        tab(main, R.id.button_find);
        TestApp.waitFor(() -> TestApp.server().lastRequest("news/newsCategory") != null);
        ViewPager categories = main.findViewById(R.id.vp_appoin_contain);
        TestApp.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        // The pager has one page per category the server returns.
        assertEquals(AccountScreens.post("news/newsCategory", java.util.Map.of()).getAsJsonArray("data").size(),
                categories.getAdapter().getCount());
        click(main, R.id.tv_shop);
        // The shop button moves the discover pager to its second page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.faxian_viewpager)).getCurrentItem());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.26);
        here.setLongitude(120.13);
        // The simulated fix has to become the shown city and its code. The geocoder request
        // carries the latitude, then the longitude.
        shadowOf(lm).simulateLocation(here);
        TestApp.waitFor(() -> "杭州市".equals(text(main, R.id.tv_city)));
        assertEquals("330100", base.Config.cityCode);
        assertTrue(TestApp.server().lastRequest("/geocoder/v2/").get("location").startsWith("30.26,120.13"));

        click(main, R.id.tv_city);
        LocationCityActivtiy cities = next(main);
        ListView list = cities.findViewById(R.id.city_lv);
        int at = 0;
        while (!"成都市".equals(((widgets.SortModel) list.getAdapter().getItem(at)).getName())) at++;
        // performItemClick is given a row built by the adapter, whether or not that row is on
        // screen.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cities.isFinishing());
        // Picking a city closes the list and replaces both the shown city and the city code.
        assertEquals("成都市", text(main, R.id.tv_city));
        assertEquals("510100", base.Config.cityCode);
    }

    /** The class name of the main tab page now shown (the pages of frame_layout_content). */
    static String shownFragment(MainActivity main) {
        // Returns the class name of the one visible fragment in the content frame, or null when
        // none is visible. Two visible fragments fail the test.
        String shown = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame_layout_content && !f.isHidden()) {
                assertNull("two pages shown", shown);
                shown = f.getClass().getSimpleName();
            }
        }
        return shown;
    }

    /**
     * A depth-first search of the view tree for the first EditText in child order; it returns null
     * when there is none.
     */
    static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
