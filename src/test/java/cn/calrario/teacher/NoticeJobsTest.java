/*
 * Walks through each job of the notice area as a user reaches it. It covers announcements
 * received, read, sent and published; notifications received, read, sent and texted to
 * non-readers; recipient selection; unread counts and pushed red dots; classes, students, and a
 * parent's children. Tests log in with a seeded account, then either open a screen directly or tap
 * through MainActivity's tabs. They follow the started intent with NoticeKit.follow, wait for text
 * or server state, and check both the screen and the NoticeApi records. returnResult hands a
 * finished child screen's result back to its caller, which relies on NoticeKit.follow keeping the
 * starting intent.
 */
package cn.calrario.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.ui.FriendDetailActivity;
import com.norrorix.byteacher.ui.AddNoticeActivity;
import com.norrorix.byteacher.ui.AddRelationshipActivity;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.MyChildActivity;
import com.norrorix.byteacher.ui.MyClassActivity;
import com.norrorix.byteacher.ui.MyRelationshipActivity;
import com.norrorix.byteacher.ui.MyStudentActivity;
import com.norrorix.byteacher.ui.NotWatchActivity;
import com.norrorix.byteacher.ui.NoticeActivity;
import com.norrorix.byteacher.ui.NoticeDetailActivity;
import com.norrorix.byteacher.ui.NoticeSendActivity;
import com.norrorix.byteacher.ui.NoticeStateActivity;
import com.norrorix.byteacher.ui.SchoolActivity;
import com.norrorix.byteacher.ui.SelectContactActivity;
import com.norrorix.byteacher.ui.TeacherNoticeActivity;
import com.norrorix.byteacher.ui.UserNoticeActivity;
import com.norrorix.byteacher.ui.WebViewActivtiy;
import com.norrorix.byteacher.ui.fragment.HomeFragment;
import com.norrorix.byteacher.ui.fragment.TeacherNoticeBaseFragment;
import com.norrorix.byteacher.ui.fragment.UserFragment;
import com.norrorix.byteacher.ui.fragment.UserNoticeBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import base.TordarexAppProxy;
import server.NoticeApi;
import server.User;

import static cn.calrario.teacher.NoticeKit.*;
import static cn.calrario.teacher.NoticeKit.follow; // not Screens.follow: NoticeKit's keeps the intent for returnResult
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the notice area (N1-N18), from where a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NoticeJobsTest {

    /** N1: home, 公告: the announcements sent to the teacher, newest first, the unread one dotted. */
    @Test
    public void n1ReceivedAnnouncements() {
        MainActivity main = main(TEACHER);
        // The home tab's 公告 button starts the announcement list.
        tab(main, HomeFragment.class).findViewById(R.id.button_notice).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        // Waits for the newest title before reading rows, since the list fills asynchronously.
        waitForText(notices, "本周五下午召开全体教师会议");
        ListView list = notices.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The older announcement sits in row 1, so the list is newest first.
        assertEquals("关于国庆节放假安排的通知", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Row 0's visible dot matches the server, where the teacher is a recipient of notice-2 but
        // not yet a reader.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_message_unread).getVisibility());
        assertTrue(api().findNotice("notice-2").recipients.contains(TEACHER_ID));
        assertFalse(api().findNotice("notice-2").readers.contains(TEACHER_ID));
    }

    /** N2: opening an announcement shows its page and marks it read on the server and in the list. */
    @Test
    public void n2OpenAnnouncementMarksItRead() throws Exception {
        TestApp.loginAs(TEACHER);
        NoticeActivity notices = open(NoticeActivity.class);
        waitForText(notices, "本周五下午召开全体教师会议");
        ListView list = notices.findViewById(R.id.listView);
        // Tapping row 0 starts WebViewActivtiy with the announcement's title and page url, and
        // reports the read to the server.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebViewActivtiy.class.getName(), page.getComponent().getClassName());
        assertEquals("本周五下午召开全体教师会议", page.getStringExtra("title"));
        TestApp.waitFor(() -> api().findNotice("notice-2").readers.contains(TEACHER_ID));
        // The list's dot turns invisible without the screen being reopened.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility());
        // Fetches the page url to confirm that the test server serves the announcement's text
        // there.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("周五下午3点在学校会议室"));
        }
    }

    /** N3: the master teacher's 发出的 tab: each announcement with its audience and read counts. */
    @Test
    public void n3SentAnnouncements() {
        MainActivity main = main(MASTER);
        tab(main, HomeFragment.class).findViewById(R.id.button_notice).performClick();
        NoticeActivity notices = follow(main, NoticeActivity.class);
        // The sent tab lists each announcement with its audience and its viewed and not-viewed
        // counts.
        notices.findViewById(R.id.rb_notice_send).performClick();
        waitForText(notices, "通知对象:全体教师");
        // texts collects every text under the sent tab's view, so the check does not depend on the
        // row layout.
        List<String> shown = texts(sentList(notices));
        assertTrue(shown.containsAll(Arrays.asList("本周五下午召开全体教师会议", "已查看1,", "未查看2",
                "关于国庆节放假安排的通知", "通知对象:全校", "未查看5")));
        // The counts shown match the stored notice: 3 recipients and 1 reader give 1 viewed and 2
        // not viewed.
        NoticeApi.Notice n = api().findNotice("notice-2");
        assertEquals(3, n.recipients.size());
        assertEquals(1, n.readers.size());
    }

    /** N4: the master publishes to the teachers with a picture; it is stored and listed as sent. */
    @Test
    public void n4PublishAnnouncementWithPicture() throws Exception {
        TestApp.loginAs(MASTER);
        NoticeActivity notices = open(NoticeActivity.class);
        notices.findViewById(R.id.iv_notice_add).performClick();
        // The add button opens NoticeSendActivity, whose title and content are filled before the
        // audience is chosen.
        NoticeSendActivity send = follow(notices, NoticeSendActivity.class);
        ((EditText) send.findViewById(R.id.title)).setText("运动会报名开始");
        ((EditText) send.findViewById(R.id.content)).setText("请各班主任于周三前上报运动会名单。");
        // Choosing the teachers as the audience gives the stored notice sendObject 1 and the three
        // teachers as recipients.
        send.findViewById(R.id.obj_teacher).performClick();
        // pickPicture simulates the picker returning a file for the select-picture view; sending
        // then uploads it through file/upload.
        pickPicture(send, send.findViewById(R.id.iv_select_pic), "sports.jpg");
        send.findViewById(R.id.send).performClick();
        // The send screen finishes only after the publish succeeds, so waiting on isFinishing
        // covers the whole publish.
        TestApp.waitFor(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        NoticeApi.Notice n = last(api().notices());
        assertEquals("运动会报名开始", n.title);
        assertEquals("1", n.sendObject);
        assertEquals(new HashSet<>(Arrays.asList(TEACHER_ID, "t-3", "t-4")), new HashSet<>(n.recipients));
        assertEquals(1, n.images.size());
        assertNotNull(TestApp.server().lastRequest("file/upload").file("file"));
        // Back on the list, the sent tab must show the new title.
        notices.findViewById(R.id.rb_notice_send).performClick();
        waitForText(notices, "运动会报名开始");
    }

    /** N5: who has not viewed an announcement, and a text (SMS) to all of them. */
    @Test
    public void n5NotViewedAndText() {
        TestApp.loginAs(MASTER);
        NoticeActivity notices = open(NoticeActivity.class);
        notices.findViewById(R.id.rb_notice_send).performClick();
        waitForText(notices, "通知对象:全体教师");
        // The first row of the sent list is the teachers-only announcement, whose look link opens
        // its viewing state.
        ListView list = (ListView) sentList(notices).findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.look).performClick();
        NoticeStateActivity state = follow(notices, NoticeStateActivity.class);
        waitForText(state, "王老师");
        assertTrue(texts(state).containsAll(Arrays.asList("本周五下午召开全体教师会议", "刘老师", "未查看公告")));
        // The state screen lists only those who have not viewed the announcement, so its one
        // reader is absent.
        assertFalse(texts(state).contains("孙老师"));
        // Selecting all and sending stores one SMS record, of type notice, holding the two
        // non-readers' mobiles.
        state.findViewById(R.id.select_all).performClick();
        state.findViewById(R.id.send_sms).performClick();
        TestApp.waitFor(() -> api().sms.size() == 1);
        assertEquals(new HashSet<>(Arrays.asList("13800000001", "13800000003")), new HashSet<>(api().sms.get(0).mobiles));
        assertEquals("notice", api().sms.get(0).msgtype);
        TestApp.waitFor(() -> "短信提醒已发送".equals(ShadowToast.getTextOfLatestToast()));
        // NotWatchActivity (no entry) opens empty when started directly
        assertNotNull(open(NotWatchActivity.class));
    }

    /** N6: the teacher's notification centre: received, then sent by kind with read counts. */
    @Test
    public void n6TeacherNotificationCentre() {
        MainActivity main = main(TEACHER);
        // The home tab's message button leads to the teacher's notification centre, which shows
        // the received tab first.
        tab(main, HomeFragment.class).findViewById(R.id.button_message).performClick();
        TeacherNoticeActivity centre = follow(main, TeacherNoticeActivity.class);
        waitForText(centre, "请提交本学期教学计划");
        assertTrue(texts(centre).contains("张校长"));
        centre.findViewById(R.id.rb_notice_send).performClick();
        waitForText(centre, "下周一开家长会");
        // The sent tab shows each notification with its class and its read counts.
        assertTrue(texts(centre).containsAll(Arrays.asList("通知对象：三年级一班,", "已查看  1,", "未查看  1")));
        // pager finds the ViewPager built by TeacherNoticeBaseFragment; page 1 lists the kind that
        // the stored msg-2 has, msgKind 2.
        pager(centre, TeacherNoticeBaseFragment.class).setCurrentItem(1);
        waitForText(centre, "语文作业：背诵《秋天》");
        assertEquals("2", api().findMessage("msg-2").msgKind);
    }

    /** N7: a parent's received notifications, by kind (started directly: parent job). */
    @Test
    public void n7ParentNotifications() {
        // loginParent signs in the parent account; parent screens are started directly, as the
        // test's doc notes.
        loginParent();
        UserNoticeActivity notices = open(UserNoticeActivity.class);
        waitForText(notices, "下周一开家长会");
        assertTrue(texts(notices).containsAll(Arrays.asList("收到的通知", "王老师", "2016-09-27")));
        ListView list = notices.findViewById(R.id.lv_message);
        // The first received notification is still unread, so its dot shows.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility());
        pager(notices, UserNoticeBaseFragment.class).setCurrentItem(1);
        waitForText(notices, "语文作业：背诵《秋天》");
    }

    /** N8: reading a received notification shows its page and marks it read. */
    @Test
    public void n8ReadNotification() {
        MainActivity main = main(TEACHER);
        tab(main, HomeFragment.class).findViewById(R.id.button_message).performClick();
        Intent toCentre = shadowOf(main).getNextStartedActivity();
        // Builds the centre with its own controller instead of following it, so that the test can
        // pause and resume it after the detail closes.
        ActivityController<TeacherNoticeActivity> c = Robolectric.buildActivity(TeacherNoticeActivity.class, toCentre).setup();
        TeacherNoticeActivity centre = c.get();
        waitForText(centre, "请提交本学期教学计划");
        ListView list = centre.findViewById(R.id.lv_message);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        NoticeDetailActivity detail = follow(centre, NoticeDetailActivity.class);
        // Opening the detail sets the look flag in the teacher's record on the server.
        TestApp.waitFor(() -> api().findMessage("msg-3").recordOf(TEACHER_ID).look);
        WebView web = detail.findViewById(R.id.tordarex_webView);
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The detail page is loaded from Config.URL plus the message's page path.
        assertEquals(base.Config.URL + "page/message/msg-3", shadowOf(web).getLastLoadedUrl());
        detail.onBackPressed();
        // Pauses and resumes the centre as on a return from the detail; the dot is then expected
        // GONE, unlike the INVISIBLE used in the announcement list.
        c.pause().resume();
        TestApp.waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_message_unread).getVisibility() == View.GONE);
    }

    /** N9: a teacher sends a 作业 notification with a picture to a whole class. */
    @Test
    public void n9SendNotificationWithPicture() throws Exception {
        TestApp.loginAs(TEACHER);
        TeacherNoticeActivity centre = open(TeacherNoticeActivity.class);
        centre.findViewById(R.id.iv_notice_add).performClick();
        AddNoticeActivity add = follow(centre, AddNoticeActivity.class);
        add.findViewById(R.id.tv_message_kind).performClick();
        // The kind popup's work option gives the sent message msgKind 2.
        popup().getContentView().findViewById(R.id.tv_work).performClick();
        add.findViewById(R.id.ll_add_contact).performClick();
        SelectContactActivity select = follow(add, SelectContactActivity.class);
        ExpandableListView groups = select.findViewById(R.id.contact_list);
        TestApp.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // The select mark on the group's header selects the whole first class, four people, as the
        // confirm label shows.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.iv_class_select).performClick();
        waitForText(select, "确定(4)");
        select.findViewById(R.id.title_setting_text).performClick();
        // returnResult delivers the selection to AddNoticeActivity, which puts the class name in
        // the recipient field.
        returnResult(add, select);
        assertEquals("三年级一班,", ((TextView) add.findViewById(R.id.tv_add_contact)).getText().toString());
        ((EditText) add.findViewById(R.id.et_add_title)).setText("周末作业");
        ((EditText) add.findViewById(R.id.et_add_content)).setText("完成数学练习册第12页。");
        pickPicture(add, add.findViewById(R.id.iv_select_pic), "homework.jpg");
        // a second picture, taken off again: a tap on it, then on its delete mark
        pickPicture(add, add.findViewById(R.id.iv_select_pic), "wrong.jpg");
        // Lets the picture strip lay out both pictures before the second is tapped.
        idle();
        android.widget.AdapterView<?> pics = add.findViewById(R.id.hlv_message_pic);
        // A tap on the second picture shows its delete mark, and deleting it leaves one image to
        // send.
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        pics.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        add.findViewById(R.id.tv_message_send).performClick();
        TestApp.waitFor(add::isFinishing);
        NoticeApi.Message m = last(api().messages());
        assertEquals("周末作业", m.msgTitle);
        assertEquals("2", m.msgKind);
        assertEquals(1, m.images.size());
        // The records keep recipient order, the two parents and then the two teachers of the
        // class; the parent's record also names the child concerned.
        assertEquals(Arrays.asList(PARENT_ID, "p-2", MASTER_ID, "t-3"), persons(m));
        assertEquals("kid-1", m.recordOf(PARENT_ID).studentId);
    }

    /** N10: choosing one parent of a class as the recipient; the choice comes back when reopened. */
    @Test
    public void n10ChooseRecipients() {
        TestApp.loginAs(TEACHER);
        AddNoticeActivity add = open(AddNoticeActivity.class);
        add.findViewById(R.id.ll_add_contact).performClick();
        SelectContactActivity select = follow(add, SelectContactActivity.class);
        ExpandableListView groups = select.findViewById(R.id.contact_list);
        TestApp.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // Expanding class 0 shows its members; a child is then addressed by its packed position,
        // converted to a flat list position.
        groups.expandGroup(0);
        waitForText(select, "陈家长");
        assertTrue(texts(select).containsAll(Arrays.asList("三年级一班", "李家长", "[陈思思妈妈]", "刘老师")));
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // Picks child 1 of class 0, a single parent.
        groups.performItemClick(groups.getChildAt(flat), flat, 0);
        waitForText(select, "确定(1)");
        select.findViewById(R.id.title_setting_text).performClick();
        // The result extras are comma-terminated id lists of parents, students and groups.
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("p-2,", result.getStringExtra("parentList"));
        assertEquals("kid-2,", result.getStringExtra("stuList"));
        assertEquals("class-1,", result.getStringExtra("groupsId"));
        returnResult(add, select);
        assertEquals("陈家长,", ((TextView) add.findViewById(R.id.tv_add_contact)).getText().toString());
        // Reopening the picker restores the earlier choice, and the server sees only one
        // group/groupStudent request across both openings.
        add.findViewById(R.id.ll_add_contact).performClick();
        SelectContactActivity again = follow(add, SelectContactActivity.class);
        waitForText(again, "确定(1)");
        assertEquals(1, TestApp.server().received().stream().filter(p -> p.route.equals("group/groupStudent")).count());
        assertEquals("school-1", TestApp.server().lastRequest("group/groupStudent").get("schoolsId"));
    }

    /** N11: from a sent notification, text (SMS) the parents who have not read it. */
    @Test
    public void n11TextParentsWhoHaveNotRead() {
        TestApp.loginAs(TEACHER);
        TeacherNoticeActivity centre = open(TeacherNoticeActivity.class);
        centre.findViewById(R.id.rb_notice_send).performClick();
        waitForText(centre, "下周一开家长会");
        ((View) withText(centre.getWindow().getDecorView(), "未查看  1").getParent()).performClick();
        // The not-viewed count's row opens SelectContactActivity listing only the one parent who
        // has not read the notification.
        SelectContactActivity notRead = follow(centre, SelectContactActivity.class);
        ExpandableListView groups = notRead.findViewById(R.id.contact_list);
        TestApp.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(texts(notRead).containsAll(Arrays.asList("未查看", "三年级一班")));
        notRead.findViewById(R.id.ll_all_select).performClick();
        // Texting all of them stores one SMS record of type message, unlike the notice type used
        // for announcements.
        notRead.findViewById(R.id.tv_send_msg).performClick();
        TestApp.waitFor(notRead::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("13900000001"), api().sms.get(0).mobiles);
        assertEquals("message", api().sms.get(0).msgtype);
    }

    /** N12: the "Me" tab's unread count follows reading. */
    @Test
    public void n12UnreadCounts() {
        TestApp.loginAs(TEACHER);
        // MainActivity is kept alive under its own controller, so that its Me tab count can be
        // watched while another screen reads the message.
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = m.get();
        main.findViewById(R.id.button_user).performClick();
        TextView count = tab(main, UserFragment.class).findViewById(R.id.tv_user_notice_num);
        // The teacher starts with one unread notification.
        TestApp.waitFor(() -> "1".equals(count.getText().toString()));
        ActivityController<TeacherNoticeActivity> c = Robolectric.buildActivity(TeacherNoticeActivity.class).setup();
        waitForText(c.get(), "请提交本学期教学计划");
        ListView list = c.get().findViewById(R.id.lv_message);
        list.performItemClick(list.getChildAt(0), 0, 0);
        follow(c.get(), NoticeDetailActivity.class).onBackPressed();
        // Resuming the centre after the detail closes lets the Me count fall to 0.
        c.pause().resume();
        TestApp.waitFor(() -> "0".equals(count.getText().toString()));
        assertTrue(api().findMessage("msg-3").recordOf(TEACHER_ID).look);
    }

    /** N12: on the home page after login, a pushed announcement and notification light 公告 and 通知's dots; 公告 clears its own. */
    @Test
    public void n12PushLightsRedDots() {
        // Logs in through the real login screen instead of TestApp.loginAs, so the app's own login
        // path runs before the home page is built.
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_userName)).setText(TEACHER);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        TestApp.waitFor(login::isFinishing);
        TestApp.settle();
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        View home = tab(m.get(), HomeFragment.class);

        // Acts as the master from outside the app: posts an announcement to all teachers, then a
        // notification addressed to this teacher.
        AccountScreens.loginElsewhere(MASTER);
        Map<String, String> master = new HashMap<>(AccountScreens.as(MASTER));
        master.putAll(Map.of("title", "下周一升旗仪式", "content", "全体教师七点半到校", "sendObject", "1"));
        AccountScreens.post("notice/sendNotice", master);
        // The same map is reused with the notification fields added; the announcement fields stay
        // in it.
        master.putAll(Map.of("msgKind", "通知", "msgTitle", "教研活动", "msgContent", "周三下午教研", "teacherList", TEACHER_ID));
        AccountScreens.post("notice/releaseNotice", master);
        View notice = home.findViewById(R.id.iv_notice_unread), message = home.findViewById(R.id.iv_message_unread);
        // Both dots must light with no action on the home page, only from what the server sends.
        TestApp.waitFor(() -> notice.getVisibility() == View.VISIBLE && message.getVisibility() == View.VISIBLE);

        // Opening 公告 and resuming clears that dot only; the notification dot stays lit.
        home.findViewById(R.id.button_notice).performClick();
        m.pause().resume();
        assertEquals(View.INVISIBLE, notice.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    /** N13: the teacher's classes (from "Me") and the people in one. */
    @Test
    public void n13MyClasses() {
        MainActivity main = main(TEACHER);
        main.findViewById(R.id.button_user).performClick();
        tab(main, UserFragment.class).findViewById(R.id.rl_user_relation).performClick();
        MyClassActivity classes = follow(main, MyClassActivity.class);
        // The header counts both of the teacher's classes.
        waitForText(classes, "共有2个班级");
        ExpandableListView list = classes.findViewById(R.id.contact_list);
        list.expandGroup(0);
        waitForText(classes, "[李小明爸爸]");
        assertTrue(texts(classes).containsAll(Arrays.asList("我的班级", "三年级一班", "三年级二班", "李家长", "刘老师")));
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // Child 0 of class 0 is the parent account; tapping it opens the friend detail with that
        // parent's id.
        list.performItemClick(list.getChildAt(flat), flat, 0);
        Intent friend = shadowOf(classes).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(PARENT_ID, friend.getStringExtra("friendId"));
    }

    /** N14: the parents of one class's students (MyStudentActivity, no entry: started directly). */
    @Test
    public void n14ParentsOfAClass() {
        TestApp.loginAs(TEACHER);
        Intent intent = new Intent().putExtra("classId", "class-1").putExtra("className", "三年级一班");
        MyStudentActivity students = open(MyStudentActivity.class, intent);
        waitForText(students, "李家长 [李小明爸爸]");
        assertTrue(texts(students).containsAll(Arrays.asList("三年级一班", "13900000001", "陈家长 [陈思思妈妈]", "13900000002")));
        // The student list is requested for the classId passed in the intent.
        assertEquals("class-1", TestApp.server().lastRequest("user/studentList").get("classId"));
    }

    /** N15: a parent's children, and unlinking one (parent job: started directly). */
    @Test
    public void n15MyChildrenUnlink() {
        loginParent();
        MyRelationshipActivity kids = open(MyRelationshipActivity.class);
        waitForText(kids, "李小明");
        assertTrue(texts(kids).containsAll(Arrays.asList("实验小学 三年级一班", "关系：父亲")));
        ListView list = kids.findViewById(R.id.lv_kids);
        // Unbinding asks for confirmation in a popup first.
        list.getChildAt(0).findViewById(R.id.bt_unbind).performClick();
        TestApp.waitFor(() -> popup() != null);
        popup().getContentView().findViewById(R.id.tv_pop_sure).performClick();
        TestApp.waitFor(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unlinking must change three places, the server user's children, the child's parents and
        // the app's cached user, after which the empty header shows.
        assertTrue(serverUser(PARENT).childrenList.isEmpty());
        assertFalse(api().parentsOf("kid-1").contains(PARENT_ID));
        assertTrue(TordarexAppProxy.getInstance().getUser().getChildrenList().isEmpty());
        assertEquals(View.VISIBLE, kids.findViewById(R.id.header_layout_none).getVisibility());
    }

    /** N16: a parent links a second child by name and student number. */
    @Test
    public void n16LinkChild() {
        loginParent();
        MyRelationshipActivity kids = open(MyRelationshipActivity.class);
        waitForText(kids, "李小明");
        kids.findViewById(R.id.title_add_child).performClick();
        AddRelationshipActivity add = follow(kids, AddRelationshipActivity.class);
        ((EditText) add.findViewById(R.id.et_child_name)).setText("陈思思");
        ((EditText) add.findViewById(R.id.et_child_number)).setText("S2015002");
        add.findViewById(R.id.tv_choose_relationship).performClick();
        // The relationship popup's mother option, shown back on the list as 关系：妈妈.
        popup().getContentView().findViewById(R.id.tv_relationship_mother).performClick();
        add.findViewById(R.id.bt_confirm).performClick();
        TestApp.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(2, serverUser(PARENT).childrenList.size());
        assertTrue(api().parentsOf("kid-2").contains(PARENT_ID));
        // returnResult delivers the RESULT_OK to the children screen, after which the new child
        // appears.
        returnResult(kids, add);
        waitForText(kids, "陈思思");
        assertTrue(texts(kids).contains("关系：妈妈"));
    }

    /** N17: the first-login "my children" cards (parent job: started directly). */
    @Test
    public void n17MyChildrenCards() {
        loginParent();
        MyChildActivity cards = open(MyChildActivity.class);
        assertTrue(texts(cards).containsAll(Arrays.asList("李小明", "实验小学 三年级一班", "关系：父亲")));
        // The server user's childrenList holds JSON objects; the first one's name matches the
        // card.
        assertEquals("李小明", serverUser(PARENT).childrenList.get(0).get("name").getAsString());
        cards.findViewById(R.id.startBtn).performClick();
        // The start button finishes the screen.
        assertTrue(cards.isFinishing());
    }

    /** N18: SchoolActivity (no entry) opens with its scroll bar, navigation and pager. */
    @Test
    public void n18SchoolScreen() {
        TestApp.loginAs(TEACHER);
        SchoolActivity school = open(SchoolActivity.class);
        assertNotNull(school.findViewById(R.id.scrollView));
        assertNotNull(school.findViewById(R.id.rl_navigate));
        assertNotNull(school.findViewById(R.id.viewpager));
    }

    // ------------------------------------------------------------------

    private static <T> T last(List<T> list) {
        // The final element; tests use it to find what was just sent.
        return list.get(list.size() - 1);
    }

    /**
     * Recipient person ids in record order, so that a test can compare them with an ordered list.
     */
    private static List<String> persons(NoticeApi.Message m) {
        List<String> ids = new java.util.ArrayList<>();
        for (NoticeApi.Record r : m.records) ids.add(r.personId);
        return ids;
    }

    private static User serverUser(String phone) {
        // Looks up the server-side user by phone number, passing null as the second argument.
        return TestApp.server().state().byPhone(phone, null);
    }
}
