package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.NoticeActivity;
import com.norrorix.byteacher.ui.fragment.NoticeSendFragment;

import java.io.File;

import server.NoticeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the notice area's tests: opening screens, following them, reading what they show. */
final class NoticeKit {
    static final String TEACHER = "13800000001";
    static final String MASTER = "13800000002";
    static final String PARENT = "13900000001";
    static final String TEACHER_ID = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
    static final String MASTER_ID = "1b4e28ba-2fa1-41d2-883f-0016d3cca427";
    static final String PARENT_ID = "6fa459ea-ee8a-4ca4-894e-db77e160355e";

    /** The intent of the screen last followed (for handing a result back). */
    static Intent followed;

    private NoticeKit() {
    }

    static NoticeApi api() {
        return TestApp.server().area(NoticeApi.class);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Screens.open(screen, new Intent());
    }

    /** Runs what is due on the main looper (posted messages, fragment transactions). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs the seeded parent in as the parent app does (its login sends clientType 2; the server
     * finds parent accounts only so), then the app is the teacher build again.
     */
    static void loginParent() {
        base.Config.clientType = 2;
        try {
            TestApp.loginAs(PARENT);
        } finally {
            base.Config.clientType = 1;
        }
    }

    /** Logs in and opens the main screen (home tab), as after the start. */
    static MainActivity main(String phone) {
        TestApp.loginAs(phone);
        return open(MainActivity.class);
    }

    /** The view of the screen's fragment of this class (a main tab, a notice page). */
    static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** NoticeActivity's sent list (发出的). */
    static View sentList(NoticeActivity notices) {
        return tab(notices, NoticeSendFragment.class);
    }

    /** The tab pager of the screen's fragment of this class. */
    static ViewPager pager(FragmentActivity screen, Class<? extends Fragment> type) {
        return (ViewPager) tab(screen, type).findViewById(R.id.vp_appoin_contain);
    }

    /** Opens the activity that from started last, as Android would, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        idle();
        followed = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", followed);
        assertEquals(expected.getName(), followed.getComponent().getClassName());
        return Screens.open(expected, followed);
    }

    /** Hands the finished screen's result back to the one that started it (the last followed). */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(followed, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Picks a picture for a screen through its picture popup's 相册 (gallery) item. */
    static File pickPicture(Activity screen, View selectButton, String name) throws Exception {
        return Screens.pickPicture(screen, selectButton, name, 64, 48);
    }

    /** Waits until the screen shows this text. */
    static void waitForText(Activity a, String text) {
        TestApp.waitFor(() -> Screens.texts(a).contains(text));
    }
}
