/*
 * Drives each job of the video area end to end through the real screens under Robolectric, with
 * the test server that TestApp hosts standing in for the backend. Each test logs the teacher in
 * (through main() or TestApp.loginAs) and reaches a screen either from its entry point or by
 * opening it with the same extras its caller would pass. It then acts through clicks and typed
 * text and checks two things: what the screen shows, and what the server received (last(route)) or
 * now holds (api(), serverUser). Replies, loading and the watch-point timers all run on the main
 * looper, so the tests advance them with idleFor and until instead of waiting in real time.
 */
package cn.calrario.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.webkit.WebView;

import com.norrorix.byteacher.ui.VideoWebViewActivtiy;

import java.time.Duration;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowVideoView;

import cn.tordarex.ui.video.ActivitySendVideo;
import cn.tordarex.ui.video.ActivityVideoChannel;
import cn.tordarex.ui.video.CategoryVideoActivity;
import cn.tordarex.ui.video.Constants;
import cn.tordarex.ui.video.MyVideo;
import cn.tordarex.ui.video.MyVideoActivity;
import cn.tordarex.ui.video.VideoDetailActivity;
import cn.tordarex.ui.video.VideoNew;
import cn.tordarex.ui.video.VideoPreViewActivity;
import cn.tordarex.ui.video.VideoReleaseActivity;
import server.MediaApi;

import static cn.calrario.teacher.MediaKit.*;
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the video area (M1-M10), from where a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class MediaJobsTest {

    /** M1: home, 更多视频: the public list by category, search, a result opens its video; the private list. */
    @Test
    public void m1VideoList() {
        // main() logs the teacher in and opens MainActivity; home() reads the home tab as fragment
        // 0 of its fragment manager.
        MainActivity main = main();
        home(main).findViewById(R.id.button_video_more).performClick();
        VideoListActivity list = follow(main, VideoListActivity.class);
        // waitForText idles the looper in 20 ms steps until the text appears, so the public list
        // reply is in before any assertion; it fails after 10 s of wall time.
        waitForText(list, "古诗《静夜思》朗读");
        assertTrue(texts(list).contains("128次"));
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("全部", "语文", "数学", "英语", "班会活动")));

        // Choosing a category tab asks for the public list again; the test checks the videoType
        // sent for this tab instead of relying on the order of the rows.
        withText(list.getWindow().getDecorView(), "英语").performClick();
        waitForText(list, "英语字母歌");
        assertEquals("3", last("video/publicVideo").get("videoType"));
        // withText returns null when no view shows the text, so this proves the earlier rows were
        // replaced rather than appended to.
        assertTrue(withText(list.getWindow().getDecorView(), "古诗《静夜思》朗读") == null);

        ((TextView) list.findViewById(R.id.input_keywrod)).setText("分数");
        list.findViewById(R.id.search).performClick();
        View found = waitForText(list, "分数的初步认识（公开课）");
        // The search request must carry the typed keyword as its key parameter.
        assertEquals("分数", last("video/searchVideo").get("key"));
        // clickable walks up from the text view to the first clickable ancestor, the row, because
        // the text view itself does not take the click.
        clickable(found).performClick();
        // started takes the next started intent from the list's shadow and asserts its class. The
        // player must receive the server's play URL and the video id as extras.
        Intent play = started(list, VideoDetailActivity.class);
        assertEquals(api().video("v2").playUrl, play.getStringExtra("url"));
        assertEquals("v2", play.getStringExtra("videoId"));

        // The private tab swaps in a second list, which must include both of the expected private
        // titles.
        list.findViewById(R.id.tv_private).performClick();
        waitForText(list, "春季运动会开幕式");
        assertTrue(texts(list).contains("三年级一班家长会"));
    }

    /** M2: home, a recommended video: the native player plays it; three minutes on, watch points. */
    @Test
    public void m2NativePlayerAndWatchPoints() {
        MainActivity main = main();
        // The score is read before the session, so the final check is relative to whatever the
        // seeded user already had.
        int score = serverUser(TEACHER_ID).score;
        View first = waitForText(home(main), "古诗《静夜思》朗读");
        clickable(first).performClick();
        VideoDetailActivity player = follow(main, VideoDetailActivity.class);
        // surfaceCreated makes every media source a 200 s video and fires the SurfaceView
        // callbacks the player waits on.
        surfaceCreated(player);
        until(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // 200_000 ms is 200 s, that is 3 min 20 s, so the total time must read "03:20" once
        // loading has ended.
        assertEquals("03:20", ((TextView) player.findViewById(R.id.textView_showTime)).getText().toString());

        // The first click pauses and stores a position of at least 0 in the static
        // Constants.playPosition; the second click resumes and sets it back to -1.
        player.findViewById(R.id.button_play).performClick();
        assertTrue("paused at a position", Constants.playPosition >= 0);
        player.findViewById(R.id.button_play).performClick();
        assertEquals(-1, Constants.playPosition);

        // Three minutes of looper time reach the player's points timer without real waiting; until
        // then lets the request, the reply and the toast run.
        idleFor(Duration.ofMinutes(3));
        until(() -> "观看视频，积分+2".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pvideo", last("score/createPoints").get("scoreSn"));
        assertEquals("v1", last("score/createPoints").get("videoId"));
        // The server's score must rise by exactly the 2 that the toast announces.
        assertEquals(score + 2, serverUser(TEACHER_ID).score);
    }

    /** M4: the video list, a web-hosted video: the page plays it; a tap after it loaded, three minutes on, points. */
    @Test
    public void m4WebVideoAndWatchPoints() {
        MainActivity main = main();
        int score = serverUser(TEACHER_ID).score;
        home(main).findViewById(R.id.button_video_more).performClick();
        VideoListActivity list = follow(main, VideoListActivity.class);
        clickable(waitForText(list, "英语字母歌")).performClick();
        VideoWebViewActivtiy web = follow(list, VideoWebViewActivtiy.class);
        WebView page = web.findViewById(R.id.webView);
        // The web screen loads the video's play URL straight into its WebView; the shadow records
        // the last URL loaded.
        assertEquals(api().video("v3").playUrl, shadowOf(page).getLastLoadedUrl());

        // A Robolectric WebView never finishes loading by itself, so onPageFinished is called by
        // hand; the tap that follows starts the three-minute wait.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // tap sends ACTION_DOWN and then ACTION_UP at (100, 100) to the activity.
        tap(web);
        idleFor(Duration.ofMinutes(3));
        until(() -> "观看视频，积分+2".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("v3", last("score/createPoints").get("videoId"));
        assertEquals(score + 2, serverUser(TEACHER_ID).score);
    }

    /** M3: a colleague's channel video: VideoNew plays it with the system's video view. */
    @Test
    public void m3VideoNew() {
        // The category list is opened directly with the c4 sub-category and another user's id, as
        // a channel would open it.
        TestApp.loginAs(TEACHER);
        CategoryVideoActivity videos = open(CategoryVideoActivity.class, new Intent().putExtra("typeId", "c4")
                .putExtra("typeName", "公开课").putExtra("userId", MASTER_ID));
        View row = waitForText(videos, "分数的初步认识（公开课）");
        ListView list = videos.findViewById(R.id.lv_video_list);
        // performItemClick needs the row that is a direct child of the ListView; rowOf walks up
        // from the text view to find it.
        list.performItemClick(rowOf(list, row), 0, 0);
        VideoNew player = follow(videos, VideoNew.class);
        VideoView view = player.findViewById(R.id.video_view);
        // The system VideoView must be given the same play URL that the server stores for the
        // video.
        assertEquals(api().video("v2").playUrl, shadowOf(view).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_layout).getVisibility());

        // Calling the prepared listener by hand stands in for the media becoming ready; the
        // loading layout must then hide and the view must start.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        player.findViewById(R.id.ibVideoback).performClick();
        assertTrue(player.isFinishing());
    }

    /** M5: my videos (no entry): my sub-categories that hold videos; a cell opens its videos to manage. */
    @Test
    public void m5MyVideos() {
        TestApp.loginAs(TEACHER);
        // No entry leads to this screen, so it is opened with an empty intent.
        MyVideoActivity mine = open(MyVideoActivity.class, new Intent());
        View cell = waitForText(mine, "运动会");
        assertTrue(texts(mine).containsAll(java.util.Arrays.asList("我的视频", "添加", "古诗朗读", "家长会")));
        // The three cells match the three sub-category names checked above, so a grid count of 3
        // also shows that no other cell is there.
        assertEquals(3, ((GridView) mine.findViewById(R.id.gv_video_category_list)).getCount());

        GridView grid = mine.findViewById(R.id.gv_video_category_list);
        // The 运动会 cell is expected at position 1 of the grid.
        grid.performItemClick(rowOf(grid, cell), 1, 1);
        Intent open = started(mine, CategoryVideoActivity.class);
        assertEquals("c2", open.getStringExtra("typeId"));
        assertEquals("运动会", open.getStringExtra("typeName"));
        // isManager true lets the opened list be managed (M6), unlike the channel path in M9.
        assertTrue(open.getBooleanExtra("isManager", false));
    }

    /** M6: a sub-category's videos: rename it, delete a video (the emptied screen closes). */
    @Test
    public void m6CategoryVideos() {
        TestApp.loginAs(TEACHER);
        CategoryVideoActivity videos = open(CategoryVideoActivity.class, new Intent().putExtra("typeId", "c1")
                .putExtra("typeName", "古诗朗读").putExtra("isManager", true));
        waitForText(videos, "古诗《静夜思》朗读");
        // The sub-category holds a single video, so deleting it later leaves the screen empty.
        assertTrue(texts(videos).contains("共有1个视频"));

        videos.findViewById(R.id.title_setting_text).performClick();
        // After the edit item is clicked, popup() returns the newest popup, the edit dialog, so
        // its content view is read again.
        popup().getContentView().findViewById(R.id.tv_edit_category).performClick();
        View edit = popup().getContentView();
        ((EditText) edit.findViewById(R.id.et_content)).setText("唐诗朗读");
        edit.findViewById(R.id.tv_edit_ok).performClick();
        until(() -> "子分类名称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("唐诗朗读", ((TextView) videos.findViewById(R.id.title_center_two)).getText().toString());
        // Both the title on the screen and the server's record must carry the new name.
        assertEquals("唐诗朗读", api().child("c1").name);

        ListView list = videos.findViewById(R.id.lv_video_list);
        // getChildAt(0) is the first laid-out row; its own delete button is used, not a click on
        // the row.
        list.getChildAt(0).findViewById(R.id.delete_video).performClick();
        // Idling for zero time runs the tasks already due, so the confirm popup is showing before
        // it is read.
        idleFor(Duration.ZERO);
        assertEquals("确定要删除该视频吗？", ((TextView) popup().getContentView().findViewById(R.id.tv_single_title)).getText().toString());
        popup().getContentView().findViewById(R.id.tv_pop_sure).performClick();
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("v1", last("video/delMyVideo").get("videoIds"));
        assertNull(api().video("v1"));
        // Deleting the only video must make the screen finish itself.
        assertTrue(videos.isFinishing());
    }

    /** M7: my videos, 添加: pick a recording, preview it, fill in, pick a cover, publish. */
    @Test
    public void m7Publish() throws Exception {
        TestApp.loginAs(TEACHER);
        MyVideoActivity mine = open(MyVideoActivity.class, new Intent());
        waitForText(mine, "运动会");
        // On this screen the title's right-hand text is the add entry, and it leads to the
        // recordings list.
        mine.findViewById(R.id.title_setting_text).performClick();
        ActivitySendVideo recordings = follow(mine, ActivitySendVideo.class);
        clickable(waitForText(recordings, "三年级一班 语文课 3月12日")).performClick();
        VideoPreViewActivity preview = follow(recordings, VideoPreViewActivity.class);
        preview.findViewById(R.id.next).performClick();
        VideoReleaseActivity release = follow(preview, VideoReleaseActivity.class);
        // settled waits until every request is answered and no loading dialog shows, so the
        // release screen's own loads end before any field is touched.
        settled();

        ((EditText) release.findViewById(R.id.et_name)).setText("古诗《春晓》朗读");
        ((EditText) release.findViewById(R.id.et_des)).setText("孟浩然《春晓》");
        // Choosing public sends teacherVideoCate with cateType open; the type spinner is used only
        // after that reply.
        release.findViewById(R.id.rb_public).performClick();
        until(() -> "open".equals(last("video/teacherVideoCate").get("cateType")));
        // chooseType opens the spinner, clicks the item whose text matches, and waits for the
        // teacherVideoChild request that follows.
        chooseType(release, "语文");
        release.findViewById(R.id.rl_subclass).performClick();
        View flow = popup().getContentView();
        // The add dialog opens on top of the sub-category popup, and `flow` keeps a reference to
        // that popup. The new name must therefore show up in the same popup once it is added.
        flow.findViewById(R.id.add).performClick();
        View add = popup().getContentView();
        ((EditText) add.findViewById(R.id.et_content)).setText("春季古诗");
        add.findViewById(R.id.tv_edit_ok).performClick();
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        withText(flow, "春季古诗").performClick();
        assertEquals("春季古诗", ((TextView) release.findViewById(R.id.tv_subclass)).getText().toString());
        // The cover is picked through the gallery item as a 64 by 36 cover.png.
        pickPicture(release, release.findViewById(R.id.iv_video_cover));

        settled();

        release.findViewById(R.id.button_submit).performClick();
        until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new video is expected at index 0 of the server's list.
        MediaApi.Video v = api().videos.get(0);
        assertEquals("古诗《春晓》朗读", v.title);
        assertEquals("r1", v.recordId);
        assertEquals("open", v.cateType);
        assertEquals("春季古诗", api().child(v.childrenId).name);
        // The failure message shows the stored cover path; an uploaded cover must be stored under
        // /upload/.
        assertTrue(v.videoCover, v.videoCover.startsWith("/upload/"));
        assertTrue(release.isFinishing());
        // Back on my videos, the new sub-category must appear once the release screen has
        // finished.
        waitForText(mine, "春季古诗");
    }

    /** M8: a sub-category's video, 编辑: the saved information shows; a changed name and note are saved. */
    @Test
    public void m8EditVideo() {
        TestApp.loginAs(TEACHER);
        CategoryVideoActivity videos = open(CategoryVideoActivity.class, new Intent().putExtra("typeId", "c1")
                .putExtra("typeName", "古诗朗读").putExtra("isManager", true));
        waitForText(videos, "古诗《静夜思》朗读");
        ListView list = videos.findViewById(R.id.lv_video_list);
        list.getChildAt(0).findViewById(R.id.edit_video).performClick();
        // Zero-time idling runs the due tasks so the edit screen has been started before follow
        // reads it.
        idleFor(Duration.ZERO);
        VideoReleaseActivity edit = follow(videos, VideoReleaseActivity.class);
        waitForText(edit, "古诗朗读");
        assertTrue(texts(edit).containsAll(java.util.Arrays.asList("修改视频信息", "古诗《静夜思》朗读", "语文")));
        // A saved public video must reopen with the public choice already checked.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_public)).isChecked());

        ((EditText) edit.findViewById(R.id.et_name)).setText("静夜思（配乐朗读）");
        ((EditText) edit.findViewById(R.id.et_des)).setText("配乐版");
        // The form is submitted only after its loads end, so that it carries the saved choices.
        settled();
        edit.findViewById(R.id.button_submit).performClick();
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        MediaApi.Video v = api().video("v1");
        assertEquals("静夜思（配乐朗读）", v.title);
        assertEquals("配乐版", v.memo);
        // Neither the cover nor the sub-category was touched, so both must keep their saved
        // values.
        assertEquals("/media/cover/v1.png", v.videoCover);
        assertEquals("c1", v.childrenId);
        // The list screen behind must show the new title after the edit.
        waitForText(videos, "静夜思（配乐朗读）");
    }

    /** M9: a user's channels (no entry): his sub-categories; one opens its videos, without managing. */
    @Test
    public void m9Channels() {
        TestApp.loginAs(TEACHER);
        // Channels are opened for another user, passing that user's id and display name as extras.
        ActivityVideoChannel channels = open(ActivityVideoChannel.class, new Intent()
                .putExtra("userId", MASTER_ID).putExtra("userName", "张校长"));
        View open = waitForText(channels, "公开课");
        assertTrue(texts(channels).containsAll(java.util.Arrays.asList("张校长的频道", "英语儿歌")));
        clickable(open).performClick();
        CategoryVideoActivity videos = follow(channels, CategoryVideoActivity.class);
        waitForText(videos, "分数的初步认识（公开课）");
        // The list request must carry the channel owner's id rather than the id of the teacher who
        // is logged in.
        assertEquals(MASTER_ID, last("video/videoList").get("userId"));
        assertTrue(texts(videos).contains("共有1个视频"));
        // Without isManager the publish area stays hidden.
        assertEquals(View.GONE, videos.findViewById(R.id.ll_publish_video).getVisibility());
    }

    /** M10: MyVideo (no entry): a titled, empty grid; it asks the server nothing. */
    @Test
    public void m10MyVideo() {
        TestApp.loginAs(TEACHER);
        MyVideo screen = open(MyVideo.class, new Intent());
        // One second of looper time gives any load the screen would start a chance to run.
        idleFor(Duration.ofSeconds(1));
        assertTrue(texts(screen).contains("我的视频"));
        assertEquals(0, ((GridView) screen.findViewById(R.id.gv_video_category_list)).getCount());
        // received() holds every request the server saw; none of them may use a video/ route.
        assertTrue(TestApp.server().received().stream().noneMatch(p -> p.route.startsWith("video/")));
    }
}
