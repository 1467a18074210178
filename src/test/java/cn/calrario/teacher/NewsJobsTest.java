/*
 * Drives jobs M11 to M15 end to end under Robolectric against the in-process test server. Each
 * test opens a screen with Screens.open and waits in TestApp.waitFor for the asynchronous adapter
 * or server state. It then taps views and popups and checks both what the screen shows and what
 * the server recorded or stored. NewsKit helpers (row, text, popup, sent, shown, fetch, api) read
 * adapters, toasts and received requests. The courseware and article tests log in first, and the
 * download test also mounts external storage.
 */
package cn.calrario.teacher;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.byteacher.ui.CourseWareActivity;
import com.norrorix.byteacher.ui.LibraryActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.news.NewsCommentActivity;
import com.norrorix.byteacher.ui.news.NewsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import model.User;
import server.NewsApi;

import static cn.calrario.teacher.NewsKit.*;
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M11-M15: the document library, courseware, news by category, an article, its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NewsJobsTest {

    /** M11: Home's library image opens the library (no login); pick class, subject, leaf; open a document. */
    @Test
    public void libraryPicksASubjectAndOpensADocument() throws Exception {
        LibraryActivity lib = open(LibraryActivity.class, new Intent());
        ListView files = lib.findViewById(R.id.listView);
        // The adapter is set only once the first library page has arrived, so its presence marks
        // the end of loading; that page holds 5 rows.
        TestApp.waitFor(() -> files.getAdapter() != null);
        assertEquals(5, files.getAdapter().getCount());
        assertEquals("三年级上册必背古诗词", text(row(files, 0), R.id.title));

        // Opens the class popup; picking class 1 in the left column fills the right column with
        // its subjects, math first, and picking a subject replaces that column with the subject's
        // leaves.
        lib.findViewById(R.id.mClass).performClick();
        View classes = popup().getContentView();
        ListView right = classes.findViewById(R.id.right_subject);
        ((ListView) classes.findViewById(R.id.left_class)).performItemClick(null, 1, 1);
        assertEquals("数学", text(row(right, 0), R.id.name));
        right.performItemClick(null, 0, 0);
        ListView leaves = popup().getContentView().findViewById(R.id.right_subject);
        assertEquals("分数的初步认识", text(row(leaves, 0), R.id.name));
        leaves.performItemClick(null, 0, 0);
        // Choosing a leaf reloads the list for it; the count falling from 5 to 2 marks the new
        // result, and the server must have seen the leaf's classid.
        TestApp.waitFor(() -> files.getAdapter().getCount() == 2);
        assertEquals("311", TestApp.server().lastRequest("library/libraryDetail").get("classid"));
        View first = row(files, 0);
        assertEquals("分数的初步认识 课后练习", text(first, R.id.title));
        assertEquals("2016-10-11", text(first, R.id.createTime));

        // The row's button starts the document viewer with title and url extras instead of loading
        // the document in place.
        first.findViewById(R.id.view).performClick();
        Intent doc = shadowOf(lib).getNextStartedActivity();
        assertEquals("分数的初步认识 课后练习", doc.getStringExtra("title"));
        String url = doc.getStringExtra("url");
        assertEquals("http://www.library.example/index.php/Home/wenku/showdoc?id=5004", url);
        // fetch goes through the same proxy setting as the app, so this confirms the url is
        // answered by the test server with the document's text.
        assertTrue(fetch(url).contains("比较大小"));
    }

    /** M12: courseware (logged in): download a file, then open it; a teacher earns no points for it. */
    @Test
    public void coursewareDownloadsAndOpens() throws Exception {
        TestApp.loginAs(TEACHER);
        // A download is refused while storage is unmounted (NewsRulesTest checks that), so storage
        // is mounted and the public folders placed in it before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public folders (Download) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        CourseWareActivity screen = open(CourseWareActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        TestApp.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("分数的初步认识", text(row, R.id.title));
        assertEquals("2016-10-10", text(row, R.id.createTime));
        Button button = row.findViewById(R.id.view);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        // Waits for both the server's download counter and the completion toast, since the file is
        // written asynchronously.
        TestApp.waitFor(() -> api().courseware.get(0).downloads == 1 && shown("下载完成"));
        // The download lands in Config.getFilePath; exactly one file holding the courseware's
        // content shows a single complete write.
        File[] saved = new File(base.Config.getFilePath()).listFiles();
        assertEquals(1, saved.length);
        assertEquals(api().courseware.get(0).content, new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));

        // The row is drawn again from the adapter, because a finished download changes the button
        // label from download to open.
        Button open = row(list, 0).findViewById(R.id.view);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertTrue(open.isEnabled());
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over as a content URI with read permission granted; its bytes, read
        // back through the content resolver, must match the stored courseware.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(api().courseware.get(0).content, new String(screen.getContentResolver().openInputStream(view.getData()).readAllBytes(), "UTF-8"));
        assertEquals("application/vnd.ms-powerpoint", view.getType());
        // No points request is made: for a teacher the download earns nothing, unlike the parent
        // case in NewsRulesTest.
        assertNull(TestApp.server().lastRequest("score/createPoints"));
    }

    /** M13: the Discover tab lists each category's news; a row opens the article. */
    @Test
    public void newsByCategory() {
        // discover returns only once the first category's list has rows.
        MainActivity main = discover();
        ListView list = main.findViewById(R.id.newslist);
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("实验小学举行秋季运动会", text(first, R.id.title));
        assertEquals("10-21", text(first, R.id.tv_time));
        // The first row shows 128 views; opening that article later must raise the server's count
        // to 129.
        assertEquals("浏览：128", text(first, R.id.tv_pageview));
        // The first page was requested for newsCategory 1.
        assertTrue(sent("news/newsList", "newsCategory", "1"));

        ViewPager pager = main.findViewById(R.id.vp_appoin_contain);
        assertEquals("教育资讯", pager.getAdapter().getPageTitle(1).toString());
        // newsPage switches the pager to page 1 and waits for that fragment's own list, so each
        // category loads separately.
        ListView second = newsPage(main, 1);
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("教育部：进一步减轻中小学生课业负担", text(row(second, 0), R.id.title));

        list.performItemClick(first, 0, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The article screen receives the news item serialized as JSON in the newItem extra;
        // finding id 101 in it ties the screen to the tapped row.
        assertTrue(article.getStringExtra("newItem").contains("\"id\":\"101\""));
    }

    /** M14: an article (logged in): its page loads and counts a view; like it, share it, comment on it. */
    @Test
    public void articleLikeShareComment() throws Exception {
        User me = TestApp.loginAs(TEACHER);
        NewsWebViewActivity article = article(0, 0);
        WebView web = article.findViewById(R.id.wv_news);
        // The page url is loaded asynchronously after the article screen starts.
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(TestApp.server().baseUrl() + "news/page/101.html", page);
        assertTrue(fetch(page).contains("秋季运动会在学校操场开幕"));
        NewsApi.Article seen = api().article("101");
        // Opening the page counted one view: 128 in the list before, 129 on the server now.
        assertEquals(129, seen.scanNum);

        TextView like = article.findViewById(R.id.tv_like);
        // One seeded like already exists; tapping adds the logged-in teacher, and the label reads
        // 2 once the server has replied.
        assertEquals("1", like.getText().toString());
        like.performClick();
        TestApp.waitFor(() -> "2".equals(like.getText().toString()));
        assertTrue(seen.likedBy.contains(me.getUserId()));

        // The score is read before sharing and commenting, so that the later rise can be laid to
        // those two actions.
        int score = TestApp.server().state().users.get(me.getUserId()).score;
        article.findViewById(R.id.iv_share).performClick();
        // Picks a share target from the share popup; the success toast is what the test can
        // observe.
        popup().getContentView().findViewById(R.id.wechat).performClick();
        assertTrue(shown("WEIXIN 分享成功啦"));

        article.findViewById(R.id.et_comment).performClick();
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_pop_content)).setText("运动会组织得很好，孩子们很开心！");
        pop.findViewById(R.id.tv_release).performClick();
        // Three comments means the new one was stored beside the two seeded ones, at index 0 and
        // under the poster's display name.
        TestApp.waitFor(() -> seen.comments.size() == 3 && shown("评论成功"));
        assertEquals("运动会组织得很好，孩子们很开心！", seen.comments.get(0).content);
        assertEquals("王老师", seen.comments.get(0).username);
        // The comment's points request follows the stored comment and is awaited; the share points
        // request must already have been sent.
        TestApp.waitFor(() -> sent("score/createPoints", "scoreSn", "Tcomment"));
        assertTrue(sent("score/createPoints", "scoreSn", "Tshare"));
        assertTrue(TestApp.server().state().users.get(me.getUserId()).score > score);
    }

    /** M15: the comments of an article (from its page): read them, post one, see it first. */
    @Test
    public void newsCommentsReadAndPost() {
        TestApp.loginAs(MASTER);
        NewsWebViewActivity article = article(0, 0);
        article.findViewById(R.id.tv_comment).performClick();
        // The comment link opens the comment screen for the same article, whose list fills
        // asynchronously with the two seeded comments.
        NewsCommentActivity comments = follow(article, NewsCommentActivity.class);
        ListView list = comments.findViewById(R.id.lv_news_comment);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2", text(comments.getWindow().getDecorView(), R.id.tv_comment_num));
        View first = row(list, 0);
        assertEquals("张校长", text(first, R.id.tv_name));
        assertEquals("2016-10-21", text(first, R.id.tv_time));
        assertEquals("孩子们表现得非常棒，感谢各位老师的辛勤组织！", text(first, R.id.tv_content));

        comments.findViewById(R.id.et_comment).performClick();
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_pop_content)).setText("下周的家长开放日欢迎大家参加。");
        pop.findViewById(R.id.tv_release).performClick();
        // After posting, the list reloads to three rows, the count label follows, and the new
        // comment is first.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(shown("评论成功"));
        assertEquals("3", text(comments.getWindow().getDecorView(), R.id.tv_comment_num));
        assertEquals("下周的家长开放日欢迎大家参加。", text(row(list, 0), R.id.tv_content));
        // The server stores the comment with userType teacher for the master account.
        assertEquals("teacher", api().article("101").comments.get(0).userType);
    }
}
