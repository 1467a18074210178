package cn.calrario.teacher;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.function.BooleanSupplier;

import model.BaseModel;
import model.User;
import net.NetError;
import net.netapi.BaseNetApi;
import request.LoginRequest;
import utils.JPushMD5;

import base.NetApi;
import base.TordarexApp;
import base.TordarexAppProxy;
import server.ReplacementServer;
import utils.SharedPreUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-only Application: Robolectric creates it before each test. It starts a fresh replacement
 * server (fresh seeded state), points the app's own "ip" setting at it, sends other hosts' plain
 * HTTP there, forgets the previous test's user, then runs the real TordarexApp.
 * Use: {@code @Config(application = TestApp.class)}, {@link #server()}, {@link #waitFor}.
 */
public class TestApp extends TordarexApp {
    private static ReplacementServer server;

    @Override
    public void onCreate() {
        if (server != null) {
            server.stop();
        }
        dropPreviousRequests();
        server = ReplacementServer.start(0);
        server.becomeHttpProxy();
        SharedPreUtils.setStringValue(this, "ip", server.baseUrl());
        TordarexAppProxy.getInstance().setUser(null);
        super.onCreate();
    }

    /**
     * The previous test's screens must not act in this test: forget their local broadcast
     * receivers, cancel their requests still in flight, stop that request queue and let NetApi
     * make a new one.
     */
    private static void dropPreviousRequests() {
        try {
            // the previous test's screens are still registered with the (static) local broadcaster
            java.lang.reflect.Field broadcaster = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcaster.setAccessible(true);
            broadcaster.set(null, null);
            java.lang.reflect.Field instance = NetApi.class.getDeclaredField("netApi");
            instance.setAccessible(true);
            NetApi old = (NetApi) instance.get(null);
            if (old == null) {
                return;
            }
            java.lang.reflect.Field queue = NetApi.class.getDeclaredField("queue");
            queue.setAccessible(true);
            com.android.volley.RequestQueue q = (com.android.volley.RequestQueue) queue.get(old);
            if (q != null) {
                q.cancelAll(request -> true);
                q.stop();
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This test's server. */
    public static ReplacementServer server() {
        return server;
    }

    /**
     * Runs the main looper (where Volley delivers replies) until done holds; fails after 5 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs a seeded account in (password 123456) through the app's own LoginRequest and keeps the
     * user as LoginActivity does (app user, chat login); for tests whose job starts logged in.
     */
    public static User loginAs(String phone) {
        final String[] body = new String[1];
        LoginRequest.login(TordarexAppProxy.getInstance().getApplication(), phone, JPushMD5.getMD5("123456"),
                new BaseNetApi.OnNetCallback<String>() {
                    public void onSuccess(String s) {
                        body[0] = s;
                    }

                    public void onFail(NetError e) {
                        throw new AssertionError("login failed: " + e);
                    }
                });
        waitFor(() -> body[0] != null);
        BaseModel<User> reply = new Gson().fromJson(body[0], new TypeToken<BaseModel<User>>() {}.getType());
        User user = reply.getData();
        TordarexAppProxy.getInstance().setUser(user);
        TordarexAppProxy.getInstance().setLogin(true);
        EMClient.getInstance().login(user.getUserId().replace("-", "").toLowerCase(), JPushMD5.getMD5("123456"),
                new EMCallBack() {
                    public void onSuccess() {
                    }

                    public void onProgress(int progress, String status) {
                    }

                    public void onError(int code, String message) {
                    }
                });
        return user;
    }
}
