/*
 * Checks the edge rules behind the video jobs: paging and pull gestures, empty and fruitless
 * searches, the once-per-wait points timers of both players, the order of the release checks,
 * editing that keeps saved choices, and category management. Several tests change the server's
 * data through api() before logging in, so the screen's first load already sees the change. Timers
 * are driven by idling the main looper, and count(route) compares how many requests were sent
 * before and after an action to show what it triggered.
 */
package cn.calrario.teacher;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.VideoListActivity;
import com.norrorix.byteacher.ui.VideoWebViewActivtiy;
import com.norrorix.byteacher.ui.fragment.VideoPublicFragment;

import adapter.VideoItemAdapter;
import model.VideoItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

import cn.tordarex.ui.video.ActivitySendVideo;
import cn.tordarex.ui.video.CategoryVideoActivity;
import cn.tordarex.ui.video.MyVideoActivity;
import cn.tordarex.ui.video.VideoDetailActivity;
import cn.tordarex.ui.video.VideoReleaseActivity;
import server.MediaApi;
import widgets.PullToRefreshLayout;
import widgets.WrapRecyclerView;

import static cn.calrario.teacher.MediaKit.*;
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the video jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MediaRulesTest {

    /** A category with more than a page: pull-up brings page 2 after the 20 shown, without repeats. */
    @Test
    public void listPagesOnPullUp() {
        // The 22 added public videos go into category "1". The test then expects 25 in all there:
        // 20 on page 1 and 5 on page 2.
        for (int i = 1; i <= 22; i++) {
            MediaApi.Video v = new MediaApi.Video();
            v.videoId = "x" + i;
            v.title = "识字课第" + i + "课";
            v.playUrl = "http://system.videohost.example/video/x" + i + ".mp4";
            v.videoCover = "/media/cover/x" + i + ".png";
            v.cateType = "open";
            v.parentId = "1";
            v.ownerId = MASTER_ID;
            api().videos.add(v);
        }
        TestApp.loginAs(TEACHER);
        VideoListActivity list = open(VideoListActivity.class, new Intent());
        WrapRecyclerView rows = list.findViewById(R.id.recycler_view);
        // The adapter is set only after the first reply, so both the adapter and its data are
        // waited for.
        until(() -> rows.getAdapter() != null && shown(rows) > 0);
        assertEquals(20, shown(rows));

        VideoPublicFragment fragment = (VideoPublicFragment) list.getSupportFragmentManager().getFragments().get(0);
        // Calling the fragment's pull handler with LOAD_MORE stands in for the pull-up gesture.
        fragment.onHandling(list.findViewById(R.id.refresh_view), PullToRefreshLayout.LOAD_MORE);
        until(() -> shown(rows) > 20);
        assertEquals("2", last("video/publicVideo").get("page"));
        assertEquals(25, shown(rows));
        // Collecting the ids into a set shows there are 25 distinct videos, so page 2 repeated
        // none of page 1's rows.
        assertEquals(25, ((VideoItemAdapter) rows.getAdapter()).getmData().stream()
                .map(VideoItemBean::getVideoId).collect(Collectors.toSet()).size());
    }

    /** A pull down taken back above where it began and released refreshes nothing. */
    @Test
    public void pullTakenBackDoesNotRefresh() {
        TestApp.loginAs(TEACHER);
        VideoListActivity list = open(VideoListActivity.class, new Intent());
        WrapRecyclerView rows = list.findViewById(R.id.recycler_view);
        until(() -> rows.getAdapter() != null && shown(rows) > 0);
        // Everything from the first load is answered before the baseline count is taken.
        TestApp.settle();
        int asked = count("video/publicVideo");
        View pull = list.findViewById(R.id.refresh_view);
        // Down at y 500, a move to 560 (60 below), a move back to 100 (400 above the start), then
        // up at 100; the pull ends above where it began.
        int[] ys = {500, 560, 100, 100};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events are 50 ms apart, at x 100.
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
        }
        TestApp.settle();
        // An unchanged count of public list requests shows the pull refreshed nothing.
        assertEquals(asked, count("video/publicVideo"));
    }

    /**
     * The count comes from the adapter's data list, not from the rows laid out.
     */
    private static int shown(WrapRecyclerView rows) {
        return ((VideoItemAdapter) rows.getAdapter()).getmData().size();
    }

    /** No public video at all: the empty notice. */
    @Test
    public void emptyList() {
        // Every public video is removed before the screen's first load.
        api().videos.removeIf(v -> v.cateType.equals("open"));
        TestApp.loginAs(TEACHER);
        VideoListActivity list = open(VideoListActivity.class, new Intent());
        waitForText(list, "暂时没有视频哦");
    }

    /** A search that finds nothing says so and keeps the list; clearing the box brings the categories back. */
    @Test
    public void searchFindsNothing() {
        TestApp.loginAs(TEACHER);
        VideoListActivity list = open(VideoListActivity.class, new Intent());
        waitForText(list, "古诗《静夜思》朗读");
        EditText box = list.findViewById(R.id.input_keywrod);
        box.setText("火星探险");
        list.findViewById(R.id.search).performClick();
        until(() -> "没有搜索到相关视频".equals(ShadowToast.getTextOfLatestToast()));
        box.setText("分数");
        list.findViewById(R.id.search).performClick();
        until(() -> withText(list.getWindow().getDecorView(), "古诗《静夜思》朗读") == null);
        assertTrue(texts(list).contains("分数的初步认识（公开课）"));
        // Clearing the box, with no further search click, must bring the category list back.
        box.setText("");
        waitForText(list, "古诗《静夜思》朗读");
    }

    /** Native player: one points request per three minutes on the screen, even when the player restarts; none after leaving. */
    @Test
    public void nativePointsOncePerStay() {
        TestApp.loginAs(TEACHER);
        // The player is opened directly with the url and videoId extras its callers pass.
        Intent intent = new Intent().putExtra("url", api().video("v1").playUrl).putExtra("videoId", "v1");
        VideoDetailActivity player = open(VideoDetailActivity.class, intent);
        surfaceCreated(player);
        idleFor(Duration.ofMinutes(1));
        // A second surfaceCreated one minute later stands in for the player restarting. The test
        // expects one request by four minutes in and still one a minute later.
        surfaceCreated(player);
        idleFor(Duration.ofMinutes(3));
        until(() -> count("score/createPoints") == 1);
        idleFor(Duration.ofMinutes(1));
        assertEquals(1, count("score/createPoints"));

        // setup runs create, start and resume. This second stay is left after one minute, so three
        // more minutes would pass its three-minute mark, yet no request may follow.
        ActivityController<VideoDetailActivity> second = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        surfaceCreated(second.get());
        idleFor(Duration.ofMinutes(1));
        second.pause().stop().destroy();
        idleFor(Duration.ofMinutes(3));
        assertEquals(1, count("score/createPoints"));
    }

    /** Web player: taps before the page loaded start nothing; many taps after, one points request; none after leaving. */
    @Test
    public void webPointsOncePerWait() {
        TestApp.loginAs(TEACHER);
        Intent intent = new Intent().putExtra("url", api().video("v3").playUrl).putExtra("videoId", "v3");
        ActivityController<VideoWebViewActivtiy> c = Robolectric.buildActivity(VideoWebViewActivtiy.class, intent).setup();
        VideoWebViewActivtiy web = c.get();
        WebView page = web.findViewById(R.id.webView);
        // This tap comes before the page has finished loading, and four minutes later no request
        // may have been sent.
        tap(web);
        idleFor(Duration.ofMinutes(4));
        assertEquals(0, count("score/createPoints"));

        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The first tap after loading is at 0 and two more follow at 1 min. One request is due
        // around 3 min; if the later taps restarted the wait it would only be due at 4 min.
        tap(web);
        idleFor(Duration.ofMinutes(1));
        tap(web);
        tap(web);
        idleFor(Duration.ofMinutes(2));
        until(() -> count("score/createPoints") == 1);
        // Three more minutes without taps must not bring a second request.
        idleFor(Duration.ofMinutes(3));
        assertEquals(1, count("score/createPoints"));

        tap(web);
        // The last tap is followed by leaving the screen; four minutes later the count must still
        // be 1.
        c.pause().stop().destroy();
        idleFor(Duration.ofMinutes(4));
        assertEquals(1, count("score/createPoints"));
    }

    /** Release checks in order (name, emoji, class, sub-category), and the server refusing a sub-category that exists. */
    @Test
    public void releaseChecks() {
        TestApp.loginAs(TEACHER);
        // The release screen is opened with a recording's id, URLs and length, as the preview
        // screen would pass them.
        VideoReleaseActivity release = open(VideoReleaseActivity.class, new Intent().putExtra("videoId", "r2")
                .putExtra("url", "http://system.videohost.example/record/r2.mp4")
                .putExtra("coverUrl", "http://media.example/media/cover/r2.png").putExtra("videoLength", "00:39:50"));
        settled();
        View submit = release.findViewById(R.id.button_submit);
        EditText name = release.findViewById(R.id.et_name);
        // Each toast is read right after the click with no idling, so each check runs
        // synchronously; each submit stops at the first unmet rule.
        submit.performClick();
        assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
        // The name ends with a surrogate pair, which the emoji check must refuse.
        name.setText("数学课\uD83D\uDE00");
        submit.performClick();
        assertEquals("不能输入表情哦", ShadowToast.getTextOfLatestToast());
        name.setText("分数的加减");
        submit.performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        // Choosing public satisfies the class check, so the next submit complains only about the
        // sub-category.
        release.findViewById(R.id.rb_public).performClick();
        until(() -> "open".equals(last("video/teacherVideoCate").get("cateType")));
        submit.performClick();
        assertEquals("请选择子分类", ShadowToast.getTextOfLatestToast());

        chooseType(release, "语文");
        release.findViewById(R.id.rl_subclass).performClick();
        popup().getContentView().findViewById(R.id.add).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("古诗朗读");
        popup().getContentView().findViewById(R.id.tv_edit_ok).performClick();
        until(() -> "该子分类已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api().children.stream().filter(c -> c.name.equals("古诗朗读")).count());
        // No save request may go out, since every submit stopped at a check.
        assertEquals(0, count("video/saveVideo"));
    }

    /** Editing a class video whose class and sub-category are not the first ones: an unchanged class and sub-category are kept. */
    @Test
    public void editKeepsSavedClassAndSubclass() {
        // A special sub-category c9 owned by the teacher is inserted at index 0, so the first
        // entry is not the video's saved one; v5 is moved to class-2.
        MediaApi.Child first = new MediaApi.Child();
        first.id = "c9";
        first.name = "开学家长会";
        first.parentId = "4";
        first.cateType = "special";
        first.ownerId = TEACHER_ID;
        api().children.add(0, first);
        api().video("v5").classId = "class-2";
        TestApp.loginAs(TEACHER);
        VideoReleaseActivity edit = open(VideoReleaseActivity.class, new Intent().putExtra("isEdit", true).putExtra("videoId", "v5"));
        waitForText(edit, "三年级二班");
        settled();
        ((EditText) edit.findViewById(R.id.et_name)).setText("三年级一班家长会（期中）");
        edit.findViewById(R.id.button_submit).performClick();
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved class-2 and the saved c3 must survive instead of the first entries in the
        // lists.
        assertEquals("class-2", api().video("v5").classId);
        assertEquals("c3", api().video("v5").childrenId);
    }

    /** My videos with none: the empty notice, also after pulling to refresh. */
    @Test
    public void myVideosEmptyRefresh() {
        // Every video of the teacher is removed so that my videos starts empty.
        api().videos.removeIf(v -> v.ownerId.equals(TEACHER_ID));
        TestApp.loginAs(TEACHER);
        MyVideoActivity mine = open(MyVideoActivity.class, new Intent());
        waitForText(mine, "您还没有视频哦\n点击右上角“添加”发布课堂视频");
        // The refresh handler is called directly in place of a pull.
        mine.onHeaderRefresh(mine.findViewById(R.id.mPullRefreshView));
        settled();
        // Exactly one notice is allowed, so the refresh must not add a second one.
        assertEquals(1, texts(mine).stream().filter(t -> t.startsWith("您还没有视频哦")).count());
    }

    /** Managing a sub-category: an empty new name is refused on the screen; deleting all its videos empties it and closes. */
    @Test
    public void deleteWholeCategory() {
        TestApp.loginAs(TEACHER);
        CategoryVideoActivity videos = open(CategoryVideoActivity.class, new Intent().putExtra("typeId", "c2")
                .putExtra("typeName", "运动会").putExtra("isManager", true));
        waitForText(videos, "春季运动会开幕式");
        videos.findViewById(R.id.title_setting_text).performClick();
        popup().getContentView().findViewById(R.id.tv_edit_category).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_content)).setText("  ");
        popup().getContentView().findViewById(R.id.tv_edit_ok).performClick();
        assertEquals("子分类名称不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the screen, so no rename request is sent.
        assertNull(last("video/updateChildCategory"));

        videos.findViewById(R.id.title_setting_text).performClick();
        popup().getContentView().findViewById(R.id.tv_delete_category).performClick();
        assertEquals("确定要删除该分类下的所有\n视频吗？",
                ((TextView) popup().getContentView().findViewById(R.id.tv_single_title)).getText().toString());
        popup().getContentView().findViewById(R.id.tv_pop_sure).performClick();
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting a whole sub-category sends its typeId rather than a list of video ids.
        assertEquals("c2", last("video/delMyVideo").get("typeId"));
        assertTrue(api().videos.stream().noneMatch(v -> v.childrenId.equals("c2")));
        assertTrue(videos.isFinishing());
    }

    /** Recordings come three a page; the footer brings the rest. */
    @Test
    public void recordingsByThree() {
        TestApp.loginAs(TEACHER);
        ActivitySendVideo recordings = open(ActivitySendVideo.class, new Intent());
        waitForText(recordings, "三年级一班 班会课 3月15日");
        ListView list = recordings.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // The footer load handler is called directly in place of a pull-up.
        recordings.onFooterLoad(recordings.findViewById(R.id.shop_column_prv));
        waitForText(recordings, "三年级二班 语文课 3月18日");
        assertEquals("2", last("video/sendableVideo").get("pageNo"));
        // Three on the first page plus one on the second page makes 4.
        assertEquals(4, list.getAdapter().getCount());
    }
}
