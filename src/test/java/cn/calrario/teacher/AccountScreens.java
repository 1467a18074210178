package cn.calrario.teacher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrorix.byteacher.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import base.TordarexAppProxy;
import server.User;
import utils.SharedPreUtils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the start/account tests (AccountJobsTest, AccountRulesTest). */
final class AccountScreens {
    private AccountScreens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity as the guide or splash opens it, with its first replies in. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitFor(() -> TestApp.server().lastRequest("app/checkVersion") != null);
        TestApp.settle();
        return main;
    }

    /** Taps a bottom tab (button_home, button_message, button_find, button_user; home has its own button_message). */
    static void tab(MainActivity main, int id) {
        ((View) main.findViewById(R.id.button_home).getParent()).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the last one started (explicit or by action), created as Android would. */
    static <T extends Activity> T next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        return open(next);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        String cls;
        if (intent.getComponent() != null) {
            cls = intent.getComponent().getClassName();
        } else {
            ResolveInfo r = app().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent.getAction(), r);
            cls = r.activityInfo.name;
        }
        try {
            return (T) Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * MessageDialog keeps one static dialog and ignores new ones while it shows: a dialog another
     * test left open (this JVM runs many tests) is closed first, as a new app process starts without one.
     */
    static void closeLeftoverMessageDialog() {
        try {
            java.lang.reflect.Field f = utils.MessageDialog.class.getDeclaredField("ad");
            f.setAccessible(true);
            Dialog left = (Dialog) f.get(null);
            if (left != null && left.isShowing()) {
                left.dismiss();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The "logged in elsewhere" dialog (MessageDialog), once shown. */
    static Dialog loggedInElsewhereDialog() {
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login kept on this device, as LoginActivity saves it (Base64 of the raw phone and password). */
    static void saveLogin(String phone, String password) {
        SharedPreUtils.setStringValue(app(), "userName", Base64.encodeToString(phone.getBytes(), Base64.DEFAULT));
        SharedPreUtils.setStringValue(app(), "password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
    }

    static User serverUser(String phone) {
        return TestApp.server().state().byPhone(phone, null);
    }

    static String appToken() {
        return TordarexAppProxy.getInstance().getUser() == null ? null : TordarexAppProxy.getInstance().getUser().getToken();
    }

    /** The same account logs in on another device: the server issues a new token. */
    static void loginElsewhere(String phone) {
        post("user/login", Map.of("phone", phone, "password", User.md5("123456"), "clientType", "1"));
    }

    /** A reply of the server to a request made outside the app (to compare with what the app shows). */
    static JsonObject post(String route, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TestApp.server().baseUrl() + "api/v1/" + route).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's params for post(): userId and the token the server holds. */
    static Map<String, String> as(String phone) {
        User u = serverUser(phone);
        return Map.of("userId", u.userId, "token", u.token);
    }

    /** Signs the app's package with a certificate of this subject (debug builds: "CN=Android Debug,..."). */
    static void signWith(String certResource) {
        try (InputStream in = AccountScreens.class.getResourceAsStream(certResource)) {
            PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
            info.signatures = new Signature[]{new Signature(in.readAllBytes())};
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
