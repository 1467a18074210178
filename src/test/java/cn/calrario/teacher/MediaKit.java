package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrorix.byteacher.ui.MainActivity;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.MediaApi;
import server.Params;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the video area's tests: opening and following screens, reading and clicking what they show. */
final class MediaKit {
    static final String TEACHER = "13800000001";
    static final String TEACHER_ID = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
    static final String MASTER_ID = "1b4e28ba-2fa1-41d2-883f-0016d3cca427";

    private MediaKit() {
    }

    static MediaApi api() {
        return TestApp.server().area(MediaApi.class);
    }

    static User serverUser(String userId) {
        return TestApp.server().state().users.get(userId);
    }

    static Params last(String route) {
        return TestApp.server().lastRequest(route);
    }

    static int count(String route) {
        return (int) TestApp.server().received().stream().filter(p -> p.route.equals(route)).count();
    }

    /** Logs the teacher in and opens the main screen (home tab), as after the start. */
    static MainActivity main() {
        TestApp.loginAs(TEACHER);
        return Screens.open(MainActivity.class, new Intent());
    }

    /** The home tab's view. */
    static View home(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The intent of the screen that from started last, checking its class. */
    static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper (replies, layout passes) a little at a time until done holds; fails after 10 s. */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the looper until every request has been answered and no loading dialog shows. */
    static void settled() {
        TestApp.settle();
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Waits until the view shows this text, and returns the view showing it. */
    static View waitForText(View root, String text) {
        until(() -> Screens.withText(root, text) != null);
        return Screens.withText(root, text);
    }

    static View waitForText(Activity a, String text) {
        return waitForText(a.getWindow().getDecorView(), text);
    }

    /** The clickable view holding the text (a list row or a button). */
    static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /**
     * Plays every media source as a 200 s video, then lets the player's surface come up as the
     * device's would.
     */
    static void surfaceCreated(Activity player) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        SurfaceView surface = player.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
    }

    /** A finger's tap in the middle of the screen. */
    static void tap(Activity a) {
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The row (a direct child of the list) that holds the view. */
    static View rowOf(ViewGroup list, View inside) {
        while (inside.getParent() != list) inside = (View) inside.getParent();
        return inside;
    }

    /** Picks the video type by name from the release screen's spinner (cs_type). */
    static void chooseType(Activity release, String name) {
        settled();
        release.findViewById(R.id.cs_type).performClick();
        ListView items = (ListView) findList(Screens.popup().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                until(() -> last("video/teacherVideoChild") != null);
                settled();
                return;
            }
        }
        throw new AssertionError("no type " + name);
    }

    private static View findList(View v) {
        if (v instanceof ListView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks a picture through the screen's picture popup's 相册 (gallery) item. */
    static File pickPicture(Activity screen, View selectButton) throws Exception {
        return Screens.pickPicture(screen, selectButton, "cover.png", 64, 36);
    }
}
