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

    /** Screens that keep their own request queue in a static field. */
    private static final String[] STATIC_QUEUES = {
            "com.norrorix.byteacher.ui.NoticeSendActivity", "com.norrorix.byteacher.ui.order.RefundActivity",
            "com.norrorix.byteacher.ui.TordarexUserInfoActivity"};

    /**
     * The previous test's screens must not act in this test: forget their local broadcast
     * receivers, cancel their requests still in flight, stop those request queues and let NetApi
     * make a new one; stop the video screens' progress threads; give the app's static fields the
     * values a new app process starts with.
     */
    private static void dropPreviousRequests() {
        try {
            // the previous test's screens are still registered with the (static) local broadcaster
            java.lang.reflect.Field broadcaster = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcaster.setAccessible(true);
            broadcaster.set(null, null);
            for (com.android.volley.RequestQueue q : queues()) {
                q.cancelAll(request -> true);
                q.stop();
            }
            setStatic(NetApi.class, "netApi", null);
            for (String screen : STATIC_QUEUES) {
                setStatic(Class.forName(screen), "mSingleQueue", null);
            }
            setStatic(base.Config.class, "cityCode", "100000");
            setStatic(base.Config.class, "cityName", null);
            setStatic(base.Config.class, "provinceId", null);
            setStatic(base.Config.class, "deviation", 0L);
            setStatic(utils.MessageDialog.class, "ad", null);
            setStatic(utils.ToastUtil.class, "toast", null);
            setStatic(utils.ToastUtil.class, "dialog", null);
            setStatic(cn.tordarex.ui.video.Constants.class, "playPosition", -1);
            setStatic(com.norrorix.byteacher.ui.VerifyCodeActivity.class, "time", 60);
            setStatic(com.norrorix.byteacher.ui.VerifyCodeActivity.class, "exitTime", 0L);
            setStatic(com.norrorix.byteacher.ui.address.AddressManageActivity.class, "isChange", false);
            setStatic(com.norrorix.byteacher.ui.fragment.HomeFragment.class, "action", "");
            // the support library's FileProvider keeps each authority's roots (this test's folders differ)
            setStatic(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a player screen's progress loop runs until its screen pauses: end the earlier tests' loops
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("cn.tordarex.ui.video.VideoDetailActivityProxy")) {
                    t.getKey().interrupt();
                    break;
                }
            }
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The request queues the app has open: NetApi's and the screens' static ones. */
    private static java.util.List<com.android.volley.RequestQueue> queues() throws ReflectiveOperationException {
        java.util.List<com.android.volley.RequestQueue> queues = new java.util.ArrayList<>();
        java.lang.reflect.Field instance = NetApi.class.getDeclaredField("netApi");
        instance.setAccessible(true);
        Object api = instance.get(null);
        if (api != null) {
            java.lang.reflect.Field queue = NetApi.class.getDeclaredField("queue");
            queue.setAccessible(true);
            queues.add((com.android.volley.RequestQueue) queue.get(api));
        }
        for (String screen : STATIC_QUEUES) {
            java.lang.reflect.Field queue = Class.forName(screen).getDeclaredField("mSingleQueue");
            queue.setAccessible(true);
            queues.add((com.android.volley.RequestQueue) queue.get(null));
        }
        queues.removeIf(java.util.Objects::isNull);
        return queues;
    }

    /** This test's server. */
    public static ReplacementServer server() {
        return server;
    }

    /**
     * Runs the main looper (where Volley delivers replies) until done holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until every request of the app's request queues has been answered and its reply
     * handled (replies that send further requests are waited for too); fails after 10 s. Tests call
     * it after an action so the next one acts on the screen as the replies left it.
     */
    public static void settle() {
        try {
            waitFor(() -> requestsInFlight() == 0);
        } catch (AssertionError e) {
            throw new AssertionError("requests still unanswered after 10 s");
        }
    }

    private static int requestsInFlight() {
        try {
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            int n = 0;
            for (com.android.volley.RequestQueue q : queues()) {
                java.util.Set<?> requests = (java.util.Set<?>) current.get(q);
                synchronized (requests) {
                    n += requests.size();
                }
            }
            return n;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
