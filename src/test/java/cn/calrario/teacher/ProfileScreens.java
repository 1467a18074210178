package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import model.BaseModel;
import model.User;
import net.NetError;
import net.netapi.BaseNetApi;
import request.LoginRequest;
import server.ProfileApi;
import utils.JPushMD5;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the profile tests (ProfileJobsTest, ProfileRulesTest): screens, typing, replies. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen that from started last, created with the intent it was started with. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Opens the Me tab of the main screen and waits until it shows the user's points. */
    static void meTab(Activity main, String phone) {
        click(main, R.id.button_user);
        TestApp.waitFor(() -> main.findViewById(R.id.tv_user_integral) != null
                && Screens.text(main, R.id.tv_user_integral).equals(String.valueOf(account(phone).score)));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast says text. */
    static void waitToast(String text) {
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static ProfileApi profile() {
        return TestApp.server().area(ProfileApi.class);
    }

    static server.User account(String phone) {
        return TestApp.server().state().byPhone(phone, null);
    }

    /** A login through the app's LoginRequest (the app's clientType), as its reply reads. */
    static BaseModel<User> login(String phone, String password) {
        final String[] body = new String[1];
        LoginRequest.login(RuntimeEnvironment.getApplication(), phone, JPushMD5.getMD5(password),
                new BaseNetApi.OnNetCallback<String>() {
                    public void onSuccess(String s) {
                        body[0] = s;
                    }

                    public void onFail(NetError e) {
                        throw new AssertionError("login failed: " + e);
                    }
                });
        TestApp.waitFor(() -> body[0] != null);
        return new Gson().fromJson(body[0], new TypeToken<BaseModel<User>>() {}.getType());
    }
}
