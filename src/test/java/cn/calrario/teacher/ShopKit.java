package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import android.app.Dialog;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.OrderApi;
import server.ShopApi;
import server.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test code of the shop and order jobs: screens, texts, clicks, the server's shop and orders. */
final class ShopKit {
    static final String TEACHER = "13800000001";

    private ShopKit() {
    }

    static ShopApi shop() {
        return TestApp.server().area(ShopApi.class);
    }

    static OrderApi orders() {
        return TestApp.server().area(OrderApi.class);
    }

    static User user(String phone) {
        return TestApp.server().state().byPhone(phone, null);
    }

    /** Starts the screen as the app would (created, started, resumed, visible), with its first replies in. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.settle();
        return screen;
    }

    /** Opens the screen that this one started last (failing when none). */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every visible text under the view, in order, joined by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        for (String t : Screens.texts(v)) b.append(t).append('|');
        return b.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    static void waitText(Activity a, String text) {
        try {
            TestApp.waitFor(() -> texts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a));
        }
    }

    /** The visible view showing exactly this text (its clickable parent is what a tap reaches). */
    static View withText(View root, String text) {
        View v = Screens.withText(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        return v;
    }

    /** Taps the text, or the nearest clickable view around it; the replies the tap asks for arrive before the next step. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        TestApp.settle();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps a list row the way a finger does (performItemClick with the row's own view). */
    static void tapRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestApp.settle();
    }

    /** The window shown last (a popup or dialog), as its root view. */
    @SuppressWarnings("unchecked")
    static View topWindow() {
        TestApp.waitFor(() -> true);
        try {
            Object g = WindowManagerGlobal.getInstance();
            java.lang.reflect.Field f = g.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = (List<View>) f.get(g);
            return views.get(views.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the dialog shown last. */
    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog shows");
        return texts(d.getWindow().getDecorView());
    }

    /** Taps a button of the dialog shown last. */
    static void tapDialog(String button) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** Product page extras as a goods list sends them (KewaiShujiFragment). */
    static Intent productIntent(String productId) {
        ShopApi.Product d = shop().product(productId);
        ShopApi.Goods g = shop().goodsOf(d);
        return new Intent().putExtra("goodsId", g.goodsId).putExtra("productId", productId)
                .putExtra("productImg", d.productImg).putExtra("goodsName", g.goodsName)
                .putExtra("price", d.mallPrice).putExtra("marketPrice", g.marketPrice)
                .putExtra("isCashBuy", "crash".equals(g.payType));
    }

    /** The list row (a child of an AdapterView) that shows the text. */
    static View rowOf(View root, String text) {
        View v = withText(root, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the first view of this id inside the row showing the text (a row's own button). */
    static void tapInRow(View root, String text, int id) {
        rowOf(root, text).findViewById(id).performClick();
        TestApp.settle();
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestApp.settle();
    }

    /** Whether the dialog shown last is showing this text. */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    /** Waits until the window shown last (a popup) shows the text, and returns that window. */
    static View waitWindowText(String text) {
        try {
            TestApp.waitFor(() -> texts(topWindow()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(topWindow()));
        }
        return topWindow();
    }
}
