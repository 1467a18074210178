/*
 * Covers the edge branches behind the news, library and courseware jobs: paging and empty results,
 * empty and failed lists, the storage check, who earns points, guest redirects, expired articles,
 * like toggling and refusal, comment validation and comment paging. Tests seed or change server
 * state through api() and base.Config before opening screens. They call the pull-to-refresh
 * callbacks onFooterLoad and onHeaderRefresh directly instead of dragging. They assert on
 * adapters, toasts and the parameters of the last request for each route.
 */
package cn.calrario.teacher;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.norrorix.byteacher.ui.CourseWareActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.fragment.News;
import com.norrorix.byteacher.ui.LibraryActivity;
import com.norrorix.byteacher.ui.news.NewsCenterActivity;
import com.norrorix.byteacher.ui.news.NewsCommentActivity;
import com.norrorix.byteacher.ui.news.NewsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import model.User;
import server.NewsApi;
import server.Params;
import widgets.AbPullToRefreshView;

import static cn.calrario.teacher.NewsKit.*;
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and refusals that jobs M11-M15 rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NewsRulesTest {

    /** The library pages by 5; a subject without leaves and a leaf without documents find nothing. */
    @Test
    public void libraryPagingAndEmptyPicks() {
        LibraryActivity lib = open(LibraryActivity.class, new Intent());
        ListView files = lib.findViewById(R.id.listView);
        TestApp.waitFor(() -> files.getAdapter() != null);
        // Calls the footer callback directly; the second page adds one row, giving 6, and is
        // requested with nowpage 2.
        lib.onFooterLoad((AbPullToRefreshView) lib.findViewById(R.id.shop_column_prv));
        TestApp.waitFor(() -> files.getAdapter().getCount() == 6);
        assertEquals("2", TestApp.server().lastRequest("library/libraryDetail").get("nowpage"));

        lib.findViewById(R.id.mClass).performClick();
        View classes = popup().getContentView();
        ((ListView) classes.findViewById(R.id.left_class)).performItemClick(null, 0, 0);
        ((ListView) classes.findViewById(R.id.right_subject)).performItemClick(null, 1, 1);
        // Subject 1 of class 0 has no leaves: the app shows the nothing-found toast and keeps the
        // 6 rows it already lists.
        assertTrue(shown("没有找到相关数据"));
        assertEquals(6, files.getAdapter().getCount());

        // Clears recorded toasts so that the next check cannot pass on the toast from the previous
        // pick.
        ShadowToast.reset();
        lib.findViewById(R.id.mClass).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.right_subject)).performItemClick(null, 0, 0);
        ((ListView) popup().getContentView().findViewById(R.id.right_subject)).performItemClick(null, 2, 2);
        // This leaf exists but has no documents: the list empties to 0, and the same toast shows
        // again.
        TestApp.waitFor(() -> files.getAdapter().getCount() == 0);
        assertEquals("113", TestApp.server().lastRequest("library/libraryDetail").get("classid"));
        assertTrue(shown("没有找到相关数据"));
    }

    /** No courseware shows the empty notice; a failed request takes the loading overlay away. */
    @Test
    public void coursewareEmptyAndFailedList() {
        TestApp.loginAs(TEACHER);
        // Emptying the server's courseware before opening makes the list request come back empty.
        api().courseware.clear();
        CourseWareActivity empty = open(CourseWareActivity.class, new Intent());
        // Waits until the list request was made and the loading overlay is gone, so the empty
        // notice is the settled state.
        TestApp.waitFor(() -> TestApp.server().lastRequest("course/courseWareList") != null && loading(empty) == null);
        assertTrue(texts(empty).contains("暂时还没有课件资源哦~"));

        // Points later requests at an address the test expects to fail; the only check is that the
        // overlay is removed after a failure too.
        base.Config.BASE_URL = "http://127.0.0.1:1/enet-web/api/v1/";
        CourseWareActivity failed = open(CourseWareActivity.class, new Intent());
        TestApp.waitFor(() -> loading(failed) == null);
    }

    /** Without storage a download is refused; a parent's finished download earns the courseware points. */
    @Test
    public void coursewareStorageAndParentPoints() {
        // Config.clientType is set to 2 before logging in as the parent, the client type under
        // which the points are expected.
        base.Config.clientType = 2;
        User parent = TestApp.loginAs(PARENT);
        CourseWareActivity screen = open(CourseWareActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // Storage is not mounted yet, so the download is refused with the no-SD-card toast.
        row(list, 1).findViewById(R.id.view).performClick();
        assertTrue(shown("SD卡不存在"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int score = TestApp.server().state().users.get(parent.getUserId()).score;
        row(list, 1).findViewById(R.id.view).performClick();
        // With storage mounted, the same tap downloads; the points request and the completion
        // toast are both awaited, since either may come first.
        TestApp.waitFor(() -> TestApp.server().lastRequest("score/createPoints") != null && shown("下载完成"));
        Params points = TestApp.server().lastRequest("score/createPoints");
        assertEquals("Pcourse", points.get("scoreSn"));
        // The points request names the Pcourse rule and carries the downloaded file's url.
        assertEquals(api().courseware.get(1).fileUrl, points.get("url"));
        // The score rises only once the server has handled the points request, hence a second
        // wait.
        TestApp.waitFor(() -> TestApp.server().state().users.get(parent.getUserId()).score > score);
    }

    /** News come 20 a page: pulling up appends the next page, pulling down reloads the first. */
    @Test
    public void newsPaging() {
        // Adds 21 items to category 1; with its 3 seeded items the category holds 24, more than
        // one page of 20.
        for (int i = 1; i <= 21; i++) {
            NewsApi.Article a = new NewsApi.Article();
            a.id = "90" + i;
            a.category = "1";
            a.newsTitle = "校园简讯第" + i + "期";
            // Every added item is dated a month earlier than the seeded news, and item 1 earliest
            // of all, so in newest-first order item 1 ends up in row 23.
            a.createDate = String.format("2016-08-%02d 09:00", i);
            api().news.add(a);
        }
        MainActivity main = discover();
        ListView list = newsPage(main, 0);
        News page = (News) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_appoin_contain)).getAdapter()).getItem(0);
        // The first page stops at 20 of the 24.
        assertEquals(20, list.getAdapter().getCount());
        AbPullToRefreshView pull = page.getView().findViewById(R.id.mPullRefreshView);
        // A footer load fetches page 2 and appends its 4 rows, giving 24.
        page.onFooterLoad(pull);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 24);
        assertEquals("校园简讯第1期", text(row(list, 23), R.id.title));
        // A header refresh fetches page 1 again and replaces the list, back to 20 rows.
        page.onHeaderRefresh(pull);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("1", TestApp.server().lastRequest("news/newsList").get("pageNo"));
    }

    /** Not logged in, liking or commenting leads to the login screen and sends nothing. */
    @Test
    public void guestIsSentToLogin() {
        // No login here: the article is opened as a guest.
        NewsWebViewActivity article = article(0, 0);
        article.findViewById(R.id.tv_like).performClick();
        // A guest's like starts the login screen, matched by its action rather than its class.
        assertEquals("cn.calrario.teacher.LoginActivity", shadowOf(article).getNextStartedActivity().getAction());
        article.findViewById(R.id.et_comment).performClick();
        assertTrue(shown("请登录后评论"));
        assertEquals("cn.calrario.teacher.LoginActivity", shadowOf(article).getNextStartedActivity().getAction());
        assertNull(TestApp.server().lastRequest("news/setLikes"));
        // No setLikes request reached the server, and the single seeded like on article 101 is
        // unchanged.
        assertEquals(1, api().article("101").likedBy.size());
    }

    /** An expired article shows the expired notice, whose button leads to the news centre. */
    @Test
    public void expiredArticle() {
        // Opens row 1 of the second category, an article the test expects to show the expired
        // notice; the server's view count for it must then read 47.
        NewsWebViewActivity article = article(1, 1);
        TestApp.waitFor(() -> texts(article).contains("该资讯已过期"));
        assertEquals(47, api().article("202").scanNum);
        article.findViewById(R.id.btn_news_fail).performClick();
        assertEquals(NewsCenterActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second tap takes a like back; a like the server already holds is refused with its message. */
    @Test
    public void likeTakenBackAndRefused() {
        User master = TestApp.loginAs(MASTER);
        NewsWebViewActivity article = article(0, 0);
        TextView like = article.findViewById(R.id.tv_like);
        // The master account is the seeded liker of article 101, so the count shows 1, and a tap
        // withdraws the like, down to 0.
        assertEquals("1", like.getText().toString());
        like.performClick();
        TestApp.waitFor(() -> "0".equals(like.getText().toString()));
        NewsApi.Article a = api().article("101");
        assertFalse(a.likedBy.contains(master.getUserId()));

        // Adds the like back on the server only: the screen still shows 0, so the next tap sends a
        // like, which the server refuses with its already-liked message, and the label stays at 0.
        a.likedBy.add(master.getUserId());
        like.performClick();
        TestApp.waitFor(() -> shown("您已赞过该资讯"));
        assertEquals("0", like.getText().toString());
        assertEquals(1, a.likedBy.size());
    }

    /** An empty comment is stopped by the app, a blank one refused by the server; neither is kept. */
    @Test
    public void emptyAndBlankComments() {
        TestApp.loginAs(TEACHER);
        NewsWebViewActivity article = article(0, 0);
        article.findViewById(R.id.et_comment).performClick();
        View pop = popup().getContentView();
        // Releasing with nothing typed is stopped in the app: a toast shows and no sendComment
        // request is made.
        pop.findViewById(R.id.tv_release).performClick();
        assertTrue(shown("评论不能为空"));
        assertNull(TestApp.server().lastRequest("comment/sendComment"));

        ((EditText) pop.findViewById(R.id.et_pop_content)).setText("   ");
        // Blank spaces pass the app's empty check and are sent; the server refuses them with its
        // own message, so the count stays 2 and no points are requested.
        pop.findViewById(R.id.tv_release).performClick();
        TestApp.waitFor(() -> shown("评论内容不能为空"));
        assertEquals(2, api().article("101").comments.size());
        assertNull(TestApp.server().lastRequest("score/createPoints"));
    }

    /** Comments come 20 a page: pulling up loads the rest, then says there are no more. */
    @Test
    public void commentsPageByTwenty() {
        TestApp.loginAs(TEACHER);
        NewsApi.Article a = api().article("101");
        // Adds 25 comments at the front; with the two seeded ones that makes 27, of which the
        // first page shows 20.
        for (int i = 1; i <= 25; i++) {
            NewsApi.Comment c = new NewsApi.Comment();
            c.username = "家长" + i;
            c.userType = "parent";
            c.content = "第" + i + "条留言";
            c.createDate = "2016-10-22 08:" + (10 + i);
            a.comments.add(0, c);
        }
        NewsWebViewActivity article = article(0, 0);
        article.findViewById(R.id.tv_comment).performClick();
        NewsCommentActivity comments = follow(article, NewsCommentActivity.class);
        ListView list = comments.findViewById(R.id.lv_news_comment);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 20);
        // The count label shows the total, not the number of loaded rows.
        assertEquals("27", ((TextView) comments.findViewById(R.id.tv_comment_num)).getText().toString());
        AbPullToRefreshView pull = comments.findViewById(R.id.news_comment_pullview);
        comments.onFooterLoad(pull);
        // Page 2 brings the remaining 7.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 27);
        assertEquals("2", TestApp.server().lastRequest("news/commentList").get("pageNo"));
        // A third load finds nothing more and says so in a toast.
        comments.onFooterLoad(pull);
        assertTrue(shown("无更多数据"));
    }
}
