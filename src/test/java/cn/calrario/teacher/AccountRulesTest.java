package cn.calrario.teacher;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norrorix.byteacher.ui.AboutTordarexActivity;
import com.norrorix.byteacher.ui.FeedBackActivity;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.NoticeActivity;
import com.norrorix.byteacher.ui.SplashActivity;
import com.norrorix.byteacher.ui.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import base.TordarexAppProxy;
import server.AccountApi;
import utils.SharedPreUtils;

import static cn.calrario.teacher.AccountJobsTest.shownFragment;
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

/** The rules and refusals the start/account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountRulesTest {

    /** A1: a saved login logs in during the splash; a saved login the server refuses is dropped with its message. */
    @Test
    public void splashLogsInWithTheSavedLogin() {
        AccountScreens.saveLogin("13800000001", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.waitFor(() -> appToken() != null);
        assertEquals(serverUser("13800000001").token, appToken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shadowOf(splash).getNextStartedActivity());

        TordarexAppProxy.getInstance().setUser(null);
        AccountScreens.saveLogin("13800000001", "654321");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.waitFor(() -> "密码错误".equals(toast()));
        assertNull(TordarexAppProxy.getInstance().getUser());
        assertEquals("", SharedPreUtils.getStringValue(app(), "user"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A2: empty fields and a phone not 11 digits are refused on the screen; a wrong password or phone by the server. */
    @Test
    public void loginRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.login_userName);
        EditText password = login.findViewById(R.id.login_password);
        click(login, R.id.login_submit);
        assertEquals("手机号和密码不能为空", toast());
        phone.setText("1380000000");
        password.setText("123456");
        click(login, R.id.login_submit);
        assertEquals("请输入正确的手机号码", toast());
        assertNull(TestApp.server().lastRequest("user/login"));

        phone.setText("13800000001");
        password.setText("654321");
        click(login, R.id.login_submit);
        TestApp.waitFor(() -> "密码错误".equals(toast()));
        phone.setText("13700000000");
        click(login, R.id.login_submit);
        TestApp.waitFor(() -> "用户不存在".equals(toast()));
        assertNull(TordarexAppProxy.getInstance().getUser());
        assertFalse(login.isFinishing());
    }

    /** A5: "退出" in the logged-in-elsewhere dialog drops the user, saved one included, and opens the login screen. */
    @Test
    public void quitAfterLoggedInElsewhere() {
        AccountScreens.closeLeftoverMessageDialog();
        AccountScreens.saveLogin("13800000001", "123456");
        // the user LoginActivity saved at an earlier start
        SharedPreUtils.setStringValue(app(), "user", AccountScreens.post("user/login",
                Map.of("phone", "13800000001", "password", server.User.md5("123456"), "clientType", "1")).toString());
        MainActivity main = main();
        AccountScreens.loginElsewhere("13800000001");
        click(main, R.id.button_notice);
        NoticeActivity notices = next(main);
        AccountScreens.loggedInElsewhereDialog().findViewById(R.id.tv_pop_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(TordarexAppProxy.getInstance().getUser());
        assertEquals("", SharedPreUtils.getStringValue(app(), "password"));
        assertEquals(LoginActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());
        tab(main, R.id.button_user);
        assertEquals("未登录", text(main, R.id.tv_user_integral));
        assertNull(TordarexAppProxy.getInstance().getUser());
    }

    /** A5: a screen listens for the log state once however often it resumes; the screen returned to is the current one, so a log-state change while it is in the background leaves it open. */
    @Test
    public void logStateKeepsTheScreenReturnedTo() {
        TestApp.loginAs("13800000001");
        ActivityController<AboutTordarexActivity> back = Robolectric.buildActivity(AboutTordarexActivity.class).setup();
        back.pause();
        ActivityController<FeedBackActivity> top = Robolectric.buildActivity(FeedBackActivity.class).setup();
        back.stop();
        top.pause();
        back.restart().resume();
        top.stop().destroy();
        back.pause().stop(); // the app goes to the background
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent(app().getPackageName() + ".logstate")).size());
        TordarexAppProxy.getInstance().logStateChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.get().isFinishing());
    }

    /** A6: the messages tab needs a user: it opens the login screen, and on return shows messages only after a login. */
    @Test
    public void messagesTabNeedsLogin() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        tab(main, R.id.button_message);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.calrario.teacher.LoginActivity", login.getAction());
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeFragment", shownFragment(main));

        tab(main, R.id.button_message);
        c.pause();
        TestApp.loginAs("13800000001");
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MessageFragment", shownFragment(main));
    }

    /** A7: a banner of type 1 opens its page; a recommended video opens its player once logged in. */
    @Test
    public void homeBannerAndVideoTaps() {
        MainActivity main = main();
        TestApp.waitFor(() -> text(main, R.id.video_rec_desc01).length() > 0);
        android.view.ViewGroup banners = main.findViewById(R.id.ad_container);
        android.support.v4.view.ViewPager gallery = (android.support.v4.view.ViewPager)
                ((android.view.ViewGroup) banners.getChildAt(banners.getChildCount() - 1)).getChildAt(0);
        gallery.getChildAt(0).performClick();
        assertEquals(TestApp.server().area(AccountApi.class).data.banners.get(0).get("url").getAsString(),
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        click(main, R.id.video_parent1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestApp.loginAs("13800000001");
        click(main, R.id.video_parent1);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(text(main, R.id.video_rec_desc01), player.getStringExtra("title"));
        assertTrue(player.getComponent().getClassName().endsWith("VideoDetailActivity")
                || player.getComponent().getClassName().endsWith("VideoWebViewActivtiy"));
    }

    /** A7: a school with a single public video: the home page still loads, books included. */
    @Test
    public void homePageWithOnePublicVideo() {
        TestApp.server().area(server.MediaApi.class).videos.removeIf(v -> !"v1".equals(v.videoId));
        MainActivity main = main();
        assertTrue(text(main, R.id.bookrec01).length() > 0);
    }

    /** A8: a forced update cannot be closed; with no update nothing is offered. */
    @Test
    public void updateOffersFollowTheRelease() {
        AccountApi.Release release = TestApp.server().area(AccountApi.class).data.releases.get(0);
        release.isUpdate = 1;
        main();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update) != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(forced.findViewById(R.id.close).isShown());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        release.isUpdate = 0;
        ShadowDialog.reset();
        main();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A8: a failed download offers "重新下载", which queues the download again. */
    @Test
    public void failedDownloadCanBeRetried() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("url", TestApp.server().baseUrl() + "download/baiyi-teacher-2.1.0.apk")).setup().get();
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app().getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败请重试", toast());
        assertEquals("重新下载", text(update, R.id.redownload));

        click(update, R.id.redownload);
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    /** A9: a release-signed build shows no server dialog on the home title. */
    @Test
    public void serverDialogOnlyInDebugBuilds() {
        AccountScreens.signWith("release-cert.der");
        MainActivity main = main();
        ShadowDialog.reset();
        click(main, R.id.toolbar_title);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A10: a day already signed elsewhere is refused with the server's message, and earns nothing. */
    @Test
    public void signInOncePerDay() {
        TestApp.loginAs("13800000001");
        MainActivity main = main();
        tab(main, R.id.button_user);
        TestApp.waitFor(() -> "118".equals(text(main, R.id.tv_user_integral)));
        AccountScreens.post("score/userSign", AccountScreens.as("13800000001"));
        assertEquals(123, serverUser("13800000001").score);

        click(main, R.id.tv_user_sign);
        TestApp.waitFor(() -> "今日已签到".equals(toast()));
        assertEquals(123, serverUser("13800000001").score);
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }

    /** Points for an action: its rule's points with a message (the Me tab follows), nothing past the daily limit. */
    @Test
    public void pointsForActionsStopAtTheDailyLimit() {
        TestApp.loginAs("13800000001");
        MainActivity main = main();
        tab(main, R.id.button_user);
        TestApp.waitFor(() -> "118".equals(text(main, R.id.tv_user_integral)));
        main.updatePoints(Map.of("scoreSn", "TFeedback"));
        TestApp.waitFor(() -> "128".equals(text(main, R.id.tv_user_integral)));
        assertEquals("意见反馈，积分+10", toast());
        int toasts = ShadowToast.shownToastCount();

        main.updatePoints(Map.of("scoreSn", "TFeedback"));
        TestApp.waitFor(() -> TestApp.server().received().stream().filter(p -> p.route.equals("score/createPoints")).count() == 2);
        TestApp.settle(); // the reply is in: it showed no toast
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(128, serverUser("13800000001").score);
    }

    /** A17: a place the geocoder does not know leaves the city as it was. */
    @Test
    public void unknownPlaceKeepsTheCity() {
        base.Config.cityName = "北京市";
        android.location.LocationManager lm = (android.location.LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = main();
        tab(main, R.id.button_find);
        android.location.Location sea = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        sea.setLatitude(10.0);
        sea.setLongitude(150.0);
        shadowOf(lm).simulateLocation(sea);
        TestApp.waitFor(() -> TestApp.server().lastRequest("/geocoder/v2/") != null);
        TestApp.settle();
        assertEquals("北京市", text(main, R.id.tv_city));
    }
}
