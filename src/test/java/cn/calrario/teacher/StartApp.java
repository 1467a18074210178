/*
 * Drives the app under Robolectric from its launcher screen to the main screen, then records what
 * that screen shows. It builds SplashActivity from a launcher intent. Then, for at most five
 * rounds and until MainActivity is reached, it runs the main looper for 3 s and builds whichever
 * activity was started, or clicks startBtn if none was. It then prints the visible texts of the
 * screen and of any showing dialog, and draws the decor view into a 1080x1920 PNG.
 */
package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorix.byteacher.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the replacement server, points
 * the app's "ip" setting at it (TestApp), creates SplashActivity as the launcher does, lets it run
 * on to the main screen, prints the texts that screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("server: " + TestApp.server().baseUrl());
        // the splash, then on a first run the guide, each hands on to the next screen
        for (int i = 0; i < 5 && !screen.getClass().getSimpleName().equals("MainActivity"); i++) {
            // Moves the looper clock 3 s forward so that delayed posts such as a splash timer run;
            // without this no next activity is started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Nothing was started, so the screen may be waiting for a tap on startBtn; a screen
            // without one ends the walk.
            if (next == null) {
                View start = screen.findViewById(R.id.startBtn);
                if (start == null) {
                    break;
                }
                start.performClick();
                // A click also uses up one of the five rounds.
                continue;
            }
            System.out.println(screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // Robolectric does not start the next activity itself, so the class named in the
            // intent is built, with that intent so it gets the extras.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // With a condition that is already true, this idles the main looper once and delivers
        // queued replies; it does not wait for requests still in flight.
        TestApp.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must exist or the
        // stream constructor throws.
        File out = new File("target/start.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks depth first. A view that is not VISIBLE hides its whole subtree, and buttons print too
     * because they are TextViews.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
