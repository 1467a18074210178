/*
 * Robolectric tests that walk the app's profile jobs the way a user reaches them, then check both
 * the screen and what the test server stored. Each test drives activities through the
 * ProfileScreens helpers (start, click, type, follow, popup) and waits for asynchronous server
 * replies with TestApp.waitFor or waitToast. Several tests first set static state the screens
 * read, such as base.Config.clientType, VerifyCodeActivity.time or a user logged in through
 * TestApp.loginAs. After the flow finishes, account and profile read back the server's records, so
 * a success toast alone never passes a test.
 */
package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.RegisterActivity;
import com.norrorix.byteacher.ui.ShowPhotoActivity;
import com.norrorix.byteacher.ui.VerifyCodeActivity;
import com.norrorix.byteacher.ui.VideoWebViewActivtiy;
import com.norrorix.byteacher.ui.news.NewsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import base.NetApi;
import base.TordarexAppProxy;
import model.BaseModel;
import model.NewsInfo;
import net.NetError;
import net.netapi.BaseNetApi;
import server.ProfileApi;

import static cn.calrario.teacher.ProfileScreens.account;
import static cn.calrario.teacher.ProfileScreens.click;
import static cn.calrario.teacher.ProfileScreens.follow;
import static cn.calrario.teacher.ProfileScreens.login;
import static cn.calrario.teacher.ProfileScreens.meTab;
import static cn.calrario.teacher.ProfileScreens.popup;
import static cn.calrario.teacher.ProfileScreens.profile;
import static cn.calrario.teacher.ProfileScreens.start;
import static cn.calrario.teacher.ProfileScreens.type;
import static cn.calrario.teacher.ProfileScreens.waitToast;
import static cn.calrario.teacher.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A3, A4, A11, A12, A14-A16, A18-A22: each from where a user reaches it, against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ProfileJobsTest {

    /** A3: register (the parent build's entry; started directly): SMS code from the server, then log in. */
    @Test
    public void a3_registerWithSmsCode() {
        // Set before the screen starts so the new account is stored with client type 2, which the
        // made.clientType check below expects.
        base.Config.clientType = 2; // the parent build
        // The countdown lives in a static field, so it is reset here to give a full countdown no
        // matter what an earlier screen left in it.
        VerifyCodeActivity.time = 60; // that screen's static countdown, as in a fresh app
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.text_name, "赵家长");
        type(reg, R.id.text_mobile, "13900000009");
        type(reg, R.id.text_password, "abc123");
        // btn_next asks the server for an SMS code; once it is sent, the button is disabled and
        // shows the seconds left, such as "60s".
        click(reg, R.id.btn_next);
        waitToast("验证码已发送");
        assertFalse(reg.findViewById(R.id.btn_next).isEnabled());
        assertTrue(text(reg, R.id.btn_next).matches("\\d+s")); // the countdown

        // The test server keeps the code it issued for each phone, so the test reads it instead of
        // guessing.
        type(reg, R.id.code, profile().smsCode("13900000009"));
        ((CheckBox) reg.findViewById(R.id.agree)).setChecked(true);
        click(reg, R.id.button_request_verify_code);
        // The screen finishes only after the server accepts the registration, so the latest toast
        // is read after that, not before.
        TestApp.waitFor(reg::isFinishing);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());

        // The server record must hold the entered name and client type, and a fresh login with the
        // chosen password must return the same name.
        server.User made = account("13900000009");
        assertEquals("赵家长", made.userName);
        assertEquals(2, made.clientType);
        assertEquals("赵家长", login("13900000009", "abc123").getData().getUserName());
    }

    /** A4: login screen -> forgot password: a code, a new password; the new one logs in, the old not. */
    @Test
    public void a4_resetForgottenPassword() throws Exception {
        LoginActivity loginScreen = start(LoginActivity.class);
        click(loginScreen, R.id.button_forget_password);
        // follow hands back the screen that the click just opened, so the test goes on in the
        // forgot-password form.
        Activity forget = follow(loginScreen);
        type(forget, R.id.text_mobile, "13800000001");
        click(forget, R.id.button_request_verify_code);
        waitToast("验证码已发送");
        type(forget, R.id.text_verify_code, profile().smsCode("13800000001"));
        type(forget, R.id.text_password, "654321");
        type(forget, R.id.text_repassword, "654321");
        click(forget, R.id.button_subbmit);
        TestApp.waitFor(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Both the stored record and a real login are checked, and the old password must now get
        // the server's wrong-password message.
        assertEquals("654321", account("13800000001").password);
        assertTrue(login("13800000001", "654321").isSuccess());
        assertEquals("密码错误", login("13800000001", "123456").getMsg());
    }

    /** A11: Me tab -> personal info: new avatar (gallery + crop), birthday, region; saved on the server. */
    @Test
    public void a11_editPersonalInfo() throws Exception {
        // Logging in before MainActivity starts makes the Me tab and the info screen load this
        // account's data.
        TestApp.loginAs("13800000001");
        MainActivity main = start(MainActivity.class);
        meTab(main, "13800000001");
        click(main, R.id.rl_user_info);
        Activity info = follow(main);
        // The fields fill in from a server reply, so the test waits on the name before it reads
        // the rest.
        TestApp.waitFor(() -> text(info, R.id.tv_user_name).equals("王老师"));
        assertEquals("13800000001", text(info, R.id.tv_user_phone));
        assertEquals("实验小学", text(info, R.id.tv_user_school));
        assertEquals("1986-09-10", text(info, R.id.tv_user_birthday));
        assertEquals("浙江省 杭州市", text(info, R.id.tv_user_city));
        // The address gets its own wait because it may fill in after the name does.
        TestApp.waitFor(() -> text(info, R.id.tv_user_address).equals("北京市北京市海淀区中关村南大街5号实验小学"));

        // avatar: the gallery, then the crop
        click(info, R.id.rl_user_icon);
        // The gallery entry starts an ACTION_PICK intent. Robolectric records that intent but does
        // not launch anything, so the test plays the gallery's part.
        popup().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300×300 PNG in the cache directory gives the screen a picked Uri that it can
        // open.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the pick result back makes the screen start the crop intent. The crop result
        // then carries its bitmap in the "data" extra.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(54, 54, Bitmap.Config.ARGB_8888)));

        // birthday
        click(info, R.id.rl_user_birthday);
        View pop = popup();
        // The picker's first three children are read as year, month and day, so 1990, 3 and 7 must
        // show as the zero-padded "1990-03-07".
        LinearLayout picker = (LinearLayout) pop.findViewById(R.id.birthday_picker);
        ((NumberPicker) picker.getChildAt(0)).setValue(1990);
        ((NumberPicker) picker.getChildAt(1)).setValue(3);
        ((NumberPicker) picker.getChildAt(2)).setValue(7);
        pop.findViewById(R.id.tv_birthday_ok).performClick();
        assertEquals("1990-03-07", text(info, R.id.tv_user_birthday));

        // region: a province, then its city
        click(info, R.id.rl_user_city);
        Activity provinces = follow(info);
        ListView list = (ListView) provinces.findViewById(R.id.lv_province);
        // Item 0 of the province list opens a city list that uses the same lv_province id. Its
        // first item makes the city text show province then city.
        list.performItemClick(null, 0, 0); // 北京市
        Activity cities = follow(provinces);
        ((ListView) cities.findViewById(R.id.lv_province)).performItemClick(null, 0, 0);
        TestApp.waitFor(() -> text(info, R.id.tv_user_city).equals("北京市 北京市"));

        // default address: another one chosen in the address list
        click(info, R.id.rl_user_address);
        Intent choose = shadowOf(info).getNextStartedActivity();
        // The address list is not launched for the test, so the activity is built from the
        // component class name of the recorded intent, together with that intent.
        Activity addresses = start(Class.forName(choose.getComponent().getClassName()).asSubclass(Activity.class), choose);
        ListView addressList = (ListView) addresses.findViewById(R.id.lv_myaddress);
        // The two addresses come from the server, so the test waits for both before it picks the
        // second one.
        TestApp.waitFor(() -> addressList.getAdapter().getCount() == 2);
        addressList.performItemClick(null, 1, 1);
        TestApp.waitFor(addresses::isFinishing);
        // The result carries no data, so the new address text the info screen shows cannot come
        // from this intent.
        shadowOf(info).receiveResult(choose, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> text(info, R.id.tv_user_address).equals("上海市上海市徐汇区漕溪北路88号3单元502"));

        // Saving sends the birthday, region and avatar. The screen closes only once the server has
        // replied.
        info.findViewById(R.id.title_setting_text).performClick(); // 保存
        TestApp.waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        server.User me = account("13800000001");
        assertEquals("1990-03-07", me.birthday);
        assertEquals("110100", me.areaCode);
        // The stored avatar must be the path of the file uploaded under "imageUrl", and the app's
        // in-memory user must hold the same value.
        assertEquals(TestApp.server().lastRequest("user/uploadImage").file("imageUrl").path, me.avatar);
        assertEquals(me.avatar, TordarexAppProxy.getInstance().getUser().getAvatar());
        // the cropped picture (54 px) is uploaded, not the picked one (300 px, scaled to 100)
        byte[] uploaded = TestApp.server().lastRequest("user/uploadImage").file("imageUrl").bytes;
        assertEquals(54, android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
    }

    /** A12: Me tab -> settings -> change password; logged out to the login screen; new password works. */
    @Test
    public void a12_changePassword() throws Exception {
        TestApp.loginAs("13800000001");
        MainActivity main = start(MainActivity.class);
        meTab(main, "13800000001");
        click(main, R.id.title_setting);
        Activity settings = follow(main);
        click(settings, R.id.changepsd);
        Activity change = follow(settings);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "654321");
        type(change, R.id.et_confirm_password, "654321");
        click(change, R.id.bt_confirm_change);
        TestApp.waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After a successful change, the app drops its logged-in user and opens the login screen
        // by action name rather than by class, so the intent's action is compared.
        assertNull(TordarexAppProxy.getInstance().getUser());
        assertEquals("cn.calrario.teacher.LoginActivity", shadowOf(change).getNextStartedActivity().getAction());

        assertEquals("654321", account("13800000001").password);
        assertTrue(login("13800000001", "654321").isSuccess());
        assertEquals("密码错误", login("13800000001", "123456").getMsg());
    }

    /** A14: settings -> about: the server's text split into two lines; the intro video opens. */
    @Test
    public void a14_about() throws Exception {
        TestApp.loginAs("13800000001");
        MainActivity main = start(MainActivity.class);
        meTab(main, "13800000001");
        click(main, R.id.title_setting);
        Activity settings = follow(main);
        click(settings, R.id.aboutbaiyi);
        Activity about = follow(settings);
        // The text arrives from the server, so the test waits until the first line has any text
        // before it checks both lines.
        TestApp.waitFor(() -> text(about, R.id.tv_first_line).length() > 0);
        assertEquals("百一教育是一个连接学校、老师与家长的家校互动平台。", text(about, R.id.tv_first_line));
        assertEquals("老师可以发布通知、分享课堂视频，家长可以及时了解孩子在校情况。我们致力于让教育沟通更简单。",
                text(about, R.id.tv_second_line));
        // Only the prefix is fixed; the rest of the label is the app's version.
        assertTrue(text(about, R.id.txtversion).startsWith("版本号V"));

        click(about, R.id.rl_video);
        Intent video = shadowOf(about).getNextStartedActivity();
        assertEquals("关于百一", video.getStringExtra("title"));
        // The intro video is handed on as a "title" extra and a "url" extra, and the URL is built
        // from the test server's base URL plus a fixed path.
        assertEquals(TestApp.server().baseUrl() + "static/about/intro.mp4", video.getStringExtra("url"));
    }

    /** A15: settings -> feedback: sent, stored, points added; the Me tab shows the new total. */
    @Test
    public void a15_feedbackEarnsPoints() throws Exception {
        TestApp.loginAs("13800000001");
        MainActivity main = start(MainActivity.class);
        meTab(main, "13800000001");
        // The score is read before the feedback is sent, so any rise can be measured against it.
        int before = account("13800000001").score;
        click(main, R.id.title_setting);
        Activity settings = follow(main);
        click(settings, R.id.feedback);
        Activity feedback = follow(settings);
        // The form is prefilled with the logged-in user's name and phone.
        assertEquals("王老师", text(feedback, R.id.text_name));
        assertEquals("13800000001", text(feedback, R.id.text_pone));
        type(feedback, R.id.text_content, "希望增加作业提醒功能");
        click(feedback, R.id.button_submit);
        TestApp.waitFor(feedback::isFinishing);

        // get(0) treats this as the only feedback the test server holds.
        ProfileApi.Letter sent = profile().feedbacks.get(0);
        assertEquals("希望增加作业提醒功能", sent.content);
        assertEquals("13800000001", sent.mobile);
        int after = account("13800000001").score;
        assertTrue(after > before);
        // after is a separate final local so the lambda can use it. The Me tab must refresh to the
        // server's new total.
        TestApp.waitFor(() -> text(main, R.id.tv_user_integral).equals(String.valueOf(after)));
    }

    /** A16: home -> headmaster mailbox: the letter goes to the teacher's school; the text is cleared. */
    @Test
    public void a16_writeToHeadmaster() throws Exception {
        TestApp.loginAs("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.button_mailbox);
        Activity mailbox = follow(main);
        assertEquals("王老师", text(mailbox, R.id.name));
        assertEquals("13800000001", text(mailbox, R.id.mobile));
        // The school chooser stays hidden for this teacher, and the letter goes to "school-1"
        // without any choice.
        assertEquals(View.GONE, mailbox.findViewById(R.id.choose_school).getVisibility());
        type(mailbox, R.id.text_content, "建议学校增加课后托管服务");
        click(mailbox, R.id.submit);
        waitToast("提交成功，感谢您的来信");
        // A successful send clears the text box.
        assertEquals("", text(mailbox, R.id.text_content));

        ProfileApi.Letter letter = profile().mailbox.get(0);
        assertEquals("school-1", letter.school);
        assertEquals("建议学校增加课后托管服务", letter.content);
    }

    /** A18: home -> online dictionary: the page loads in the app's WebView; links stay inside. */
    @Test
    public void a18_webPage() throws Exception {
        // No login is needed for this page.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.button_dictionary);
        Activity page = follow(main);
        assertEquals("在线词典", text(page, R.id.title_center_two));
        WebView web = (WebView) page.findViewById(R.id.tordarex_webView);
        String url = "http://www.edu-portal.example/index.php/Home/index/translate.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The app turns JavaScript on for this WebView.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View content = page.findViewById(android.R.id.content);
        // A view tagged "anim" is the loading animation. It is there until onPageFinished is
        // called on the page's WebViewClient.
        assertNotNull(content.findViewWithTag("anim")); // loading

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertNull(content.findViewWithTag("anim"));
        String link = "http://www.edu-portal.example/index.php/Home/index/word.html";
        // Returning true means the client handled the link itself, and it loads the link in the
        // same WebView, as the next check shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    /** A19: a product's pictures full screen (the intent GoodsFragment sends): pages, dots, tap closes. */
    @Test
    public void a19_showPictures() {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("http://img.shop.example/shopimg/xiaowangzi-1.png",
                "http://img.shop.example/shopimg/xiaowangzi-2.png", "http://img.shop.example/shopimg/kunchongji.png"));
        // "mIndex" picks the picture shown first, and "imgData" lists the pictures, so the pager
        // starts on the second of three.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("mIndex", 1).putStringArrayListExtra("imgData", pictures);
        ShowPhotoActivity photos = start(ShowPhotoActivity.class, intent);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) photos.findViewById(R.id.ll_pageContr);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertDot(dots, 1);

        pager.setCurrentItem(2);
        assertDot(dots, 2);
        // A tap on any page finishes the screen.
        pager.getChildAt(0).performClick(); // any picture
        assertTrue(photos.isFinishing());
    }

    /**
     * Checks each dot's drawable resource: the dot at current uses tordarex_point_2 and every
     * other dot uses tordarex_point_1. For example, with three dots and current 2, the expected
     * resources are point_1, point_1, point_2.
     */
    private static void assertDot(LinearLayout dots, int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == current ? R.drawable.tordarex_point_2 : R.drawable.tordarex_point_1, res);
        }
    }

    /** A20: watching a web video 3 minutes earns points (updatePoints); the Me tab shows the new total. */
    @Test
    public void a20_pointsForAnAction() {
        TestApp.loginAs("13800000001");
        MainActivity main = start(MainActivity.class);
        meTab(main, "13800000001");
        int before = account("13800000001").score;

        // as the home page opens a video that is not an .mp4
        Intent watch = new Intent(main, VideoWebViewActivtiy.class).putExtra("url", "http://media.example/media/play/v3.html")
                .putExtra("title", "英语字母歌").putExtra("videoId", "v3");
        VideoWebViewActivtiy video = start(VideoWebViewActivtiy.class, watch);
        WebView web = (WebView) video.findViewById(R.id.webView);
        // The test calls the page-finished callback and sends a touch-up itself, because nothing
        // loads or is touched under Robolectric.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://media.example/media/play/v3.html");
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // idleFor moves the main looper's clock on by three minutes, so delayed tasks due in that
        // time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        TestApp.waitFor(() -> account("13800000001").score > before);
        // The points request must carry scoreSn "Pvideo" for a watched video.
        assertEquals("Pvideo", TestApp.server().lastRequest("score/createPoints").get("scoreSn"));
        int after = account("13800000001").score;
        TestApp.waitFor(() -> text(main, R.id.tv_user_integral).equals(String.valueOf(after)));
    }

    /** A21: a news article's share popup -> WeChat: shared (stand-in), points added on the server. */
    @Test
    public void a21_shareEarnsPoints() {
        TestApp.loginAs("13800000001");
        int before = account("13800000001").score;
        NewsWebViewActivity article = start(NewsWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class).putExtra("newItem", firstNews()));
        // Sharing waits until the article's detail request has gone out and its page has started
        // loading.
        TestApp.waitFor(() -> TestApp.server().lastRequest("news/newsDetailUrl") != null);
        TestApp.waitFor(() -> shadowOf((WebView) article.findViewById(R.id.wv_news)).getLastLoadedUrl() != null);
        click(article, R.id.iv_share);
        popup().findViewById(R.id.wechat).performClick();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> account("13800000001").score > before);
        // A share is reported with scoreSn "Tshare", unlike the video's "Pvideo".
        assertEquals("Tshare", TestApp.server().lastRequest("score/createPoints").get("scoreSn"));
    }

    /** The first article of the first news category, as the news list hands it on (JSON). */
    private static String firstNews() {
        // Asks for page 1 of category 1, 20 per page, through the app's own NetApi, so the test
        // gets the same JSON the news list would get.
        Map<String, String> params = new HashMap<>();
        params.put("newsCategory", "1");
        params.put("pageNo", "1");
        params.put("pageSize", "20");
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] body = new String[1];
        NetApi.getInstance().request(RuntimeEnvironment.getApplication(), base.Config.getNewsList(), params,
                new BaseNetApi.OnNetCallback<String>() {
                    public void onSuccess(String s) {
                        body[0] = s;
                    }

                    public void onFail(NetError e) {
                        // A failed request turns into an AssertionError.
                        throw new AssertionError(String.valueOf(e));
                    }
                });
        // The reply is asynchronous, so the method blocks here until onSuccess has stored the
        // body.
        TestApp.waitFor(() -> body[0] != null);
        // The anonymous TypeToken keeps the generic type BaseModel<NewsInfo> for Gson. get(0)
        // throws if the category comes back empty.
        BaseModel<NewsInfo> list = new Gson().fromJson(body[0], new TypeToken<BaseModel<NewsInfo>>() {}.getType());
        return new Gson().toJson(list.getData().getItems().get(0));
    }

    /** A22: the code-entry screen (no entry; started directly): resend after the countdown, register. */
    @Test
    public void a22_registerInCodeEntryScreen() {
        // Phone, name and password come in as extras, and this screen shows the phone it will
        // register.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class)
                .putExtra("phone", "13900000008").putExtra("name", "钱家长").putExtra("pwd", "abc123");
        VerifyCodeActivity screen = start(VerifyCodeActivity.class, intent);
        assertEquals("13900000008", text(screen, R.id.text_mobile));
        assertTrue(text(screen, R.id.resend_time).startsWith("接收短信大约需要"));
        // Sixty-one seconds takes the clock past the 60-second countdown, and only then does the
        // resend button appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_veryCode).getVisibility());

        click(screen, R.id.button_veryCode);
        waitToast("验证码已发送");
        type(screen, R.id.text_verify_code, profile().smsCode("13900000008"));
        click(screen, R.id.button_subbmit);
        // A successful registration logs the user in. The test waits for that, then expects
        // MainActivity to be started and the app's token to match the server's.
        TestApp.waitFor(() -> TordarexAppProxy.getInstance().getUser() != null);
        assertEquals("钱家长", TordarexAppProxy.getInstance().getUser().getUserName());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        server.User made = account("13900000008");
        assertEquals(2, made.clientType);
        assertEquals(made.token, TordarexAppProxy.getInstance().getUser().getToken());
    }
}
