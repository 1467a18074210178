package cn.calrario.teacher;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
        server = ReplacementServer.start(0);
        server.becomeHttpProxy();
        SharedPreUtils.setStringValue(this, "ip", server.baseUrl());
        TordarexAppProxy.getInstance().setUser(null);
        super.onCreate();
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
}
