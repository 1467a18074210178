/*
 * Robolectric tests that drive the notice area's screens into their refusal and edge branches.
 * Each test logs in as a seeded account, opens a screen, clicks its views and then checks toasts,
 * popups, view visibility and what the test server recorded. NoticeKit supplies the login, screen
 * opening, looper idling and activity following, and Screens supplies text collection and the
 * current popup. Some tests change server state partway through, such as clearing notices or
 * children. Toasts and lastRequest are read right after each click, so the order of steps inside a
 * test matters.
 */
package cn.calrario.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.norrorix.byteacher.ui.AddNoticeActivity;
import com.norrorix.byteacher.ui.AddRelationshipActivity;
import com.norrorix.byteacher.ui.MyRelationshipActivity;
import com.norrorix.byteacher.ui.NoticeActivity;
import com.norrorix.byteacher.ui.NoticeSendActivity;
import com.norrorix.byteacher.ui.NoticeStateActivity;
import com.norrorix.byteacher.ui.SelectContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static cn.calrario.teacher.NoticeKit.*;
import static cn.calrario.teacher.NoticeKit.follow; // not Screens.follow: NoticeKit's keeps the intent for returnResult
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules, branches and refusals the notice area's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NoticeRulesTest {

    /** Only a master teacher gets the 收到的/发出的 tabs and 发布; others see one "公告" list. */
    @Test
    public void announcementTabsOnlyForMasterTeacher() {
        TestApp.loginAs(TEACHER);
        NoticeActivity plain = open(NoticeActivity.class);
        assertEquals(View.GONE, plain.findViewById(R.id.rb_notice_receive).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.iv_notice_add).getVisibility());
        // For a plain teacher the send tab is relabelled rather than hidden, so it is the one list
        // that stays visible.
        assertEquals("公告", ((RadioButton) plain.findViewById(R.id.rb_notice_send)).getText().toString());

        // A second NoticeActivity is opened under the master account instead of checking the first
        // screen again.
        TestApp.loginAs(MASTER);
        NoticeActivity master = open(NoticeActivity.class);
        assertEquals(View.VISIBLE, master.findViewById(R.id.rb_notice_receive).getVisibility());
        assertEquals(View.VISIBLE, master.findViewById(R.id.iv_notice_add).getVisibility());
    }

    /** With nothing sent or received, each tab shows its own placeholder, in its own tab only. */
    @Test
    public void emptyTabsShowTheirOwnPlaceholder() {
        TestApp.loginAs(MASTER);
        // Emptying the server's notice list before the screen opens makes both tabs load empty
        // results.
        api().notices().clear();
        NoticeActivity master = open(NoticeActivity.class);
        // Each placeholder is checked only while its own tab is selected, and the assertFalse
        // shows the other tab's placeholder is not visible at the same time.
        master.findViewById(R.id.rb_notice_send).performClick();
        waitForText(master, "暂时还没有发公告哦~");
        assertFalse(texts(master).contains("暂时还没有公告哦~"));
        master.findViewById(R.id.rb_notice_receive).performClick();
        waitForText(master, "暂时还没有公告哦~");
        assertFalse(texts(master).contains("暂时还没有发公告哦~"));
        // pulling the empty list down ends its refresh
        widgets.AbPullToRefreshView pull = tab(master, com.norrorix.byteacher.ui.fragment.NoticeFragment.class).findViewById(R.id.shop_column_prv);
        // headerRefreshing starts a pull refresh by hand; waiting for the idle header text shows
        // that the refresh on an empty list ends instead of hanging.
        pull.headerRefreshing();
        TestApp.waitFor(() -> texts(pull).contains("下拉刷新"));
    }

    /** The publish form's checks; none reaches the server. Cancelling typed text asks first. */
    @Test
    public void publishFormChecks() {
        TestApp.loginAs(MASTER);
        NoticeSendActivity send = open(NoticeSendActivity.class);
        EditText title = send.findViewById(R.id.title);
        EditText content = send.findViewById(R.id.content);
        View button = send.findViewById(R.id.send);
        // The three clicks walk the checks in order: an empty title, then neither content nor a
        // picture, then content holding an emoji (a surrogate pair). Each check is reported by a
        // toast.
        button.performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("秋游通知");
        button.performClick();
        assertEquals("请填写内容或图片", ShadowToast.getTextOfLatestToast());
        content.setText("明天秋游\uD83D\uDE00");
        button.performClick();
        assertEquals("不能输入表情哦", ShadowToast.getTextOfLatestToast());
        // No recorded sendNotice request proves that none of the failing checks reached the
        // server.
        assertNull(TestApp.server().lastRequest("notice/sendNotice"));

        // Because text has been typed, cancel does not finish the screen; it shows a confirm
        // popup, and only that popup's sure item finishes it.
        send.findViewById(R.id.cancel).performClick();
        assertFalse(send.isFinishing());
        assertTrue(texts(popup().getContentView()).contains("退出将丢失您编辑的内容，确定退出？"));
        popup().getContentView().findViewById(R.id.tv_pop_sure).performClick();
        assertTrue(send.isFinishing());
    }

    /** The server lets only a master teacher publish; the app shows its refusal and stays. */
    @Test
    public void publishRefusedForPlainTeacher() {
        TestApp.loginAs(TEACHER);
        NoticeSendActivity send = open(NoticeSendActivity.class);
        ((EditText) send.findViewById(R.id.title)).setText("秋游通知");
        ((EditText) send.findViewById(R.id.content)).setText("明天秋游。");
        send.findViewById(R.id.send).performClick();
        // The refusal comes from the server, so the test waits for the toast instead of asserting
        // right after the click.
        TestApp.waitFor(() -> "只有校长可以发布公告".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        // The server's notice list still holds 2 entries, so the refused publish stored nothing.
        assertEquals(2, api().notices().size());
    }

    /** A picture that fails (refused upload; a picture gone before compressing) ends the waiting dialog. */
    @Test
    public void failedPictureEndsTheWaitingDialog() throws Exception {
        TestApp.loginAs(MASTER);
        NoticeSendActivity send = open(NoticeSendActivity.class);
        ((EditText) send.findViewById(R.id.title)).setText("秋游通知");
        // The picture is picked normally and then truncated to zero bytes, so its upload is
        // refused with 请选择文件.
        File pic = pickPicture(send, send.findViewById(R.id.iv_select_pic), "empty.jpg");
        new java.io.FileOutputStream(pic).close();
        send.findViewById(R.id.send).performClick();
        TestApp.waitFor(() -> "请选择文件".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the waiting dialog shown during the upload, and it must be closed
        // once the upload fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestApp.server().lastRequest("notice/sendNotice"));

        TestApp.loginAs(TEACHER);
        AddNoticeActivity add = open(AddNoticeActivity.class);
        chooseFirstClass(add);
        ((EditText) add.findViewById(R.id.et_add_title)).setText("周末作业");
        // Deleting the file after it is picked leaves a path that no longer exists, so the picture
        // fails on the device before any request. That is why idle() is enough here with no server
        // wait.
        assertTrue(pickPicture(add, add.findViewById(R.id.iv_select_pic), "gone.jpg").delete());
        add.findViewById(R.id.tv_message_send).performClick();
        idle();
        // Pictures are numbered from 1 in the message, so a failure of the only picture reads 第1张.
        assertEquals("第1张图片上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestApp.server().lastRequest("notice/releaseNotice"));
    }

    /** Sending again after the second picture failed still sends the first one. */
    @Test
    public void resendAfterFailedSecondPictureKeepsTheFirst() throws Exception {
        TestApp.loginAs(TEACHER);
        AddNoticeActivity add = open(AddNoticeActivity.class);
        chooseFirstClass(add);
        ((EditText) add.findViewById(R.id.et_add_title)).setText("周末作业");
        // Two pictures are picked, and the second is deleted so that its upload fails after the
        // first one has gone through.
        File first = pickPicture(add, add.findViewById(R.id.iv_select_pic), "first.jpg");
        File second = pickPicture(add, add.findViewById(R.id.iv_select_pic), "second.jpg");
        assertTrue(second.delete());
        add.findViewById(R.id.tv_message_send).performClick();
        TestApp.waitFor(() -> "第2张图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Copying the first file over the deleted second restores it, so the resend succeeds. The
        // final check of 2 images shows the first picture was not lost by the earlier failure.
        java.nio.file.Files.copy(first.toPath(), second.toPath());
        add.findViewById(R.id.tv_message_send).performClick();
        TestApp.waitFor(add::isFinishing);
        assertEquals(2, api().messages().get(api().messages().size() - 1).images.size());
    }

    /** The compose form's checks, in order: recipients, title, body (or a picture). */
    @Test
    public void composeFormChecks() {
        TestApp.loginAs(TEACHER);
        AddNoticeActivity add = open(AddNoticeActivity.class);
        View send = add.findViewById(R.id.tv_message_send);
        // Recipients are checked first, so with everything empty only the recipient toast appears.
        send.performClick();
        assertEquals("请选择通知对象", ShadowToast.getTextOfLatestToast());
        chooseFirstClass(add);
        send.performClick();
        assertEquals("请填写标题内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_add_title)).setText("周末作业");
        send.performClick();
        assertEquals("请填写正文内容...", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("notice/releaseNotice"));
        // the kind shown by default is sent as 通知 (kind 1)
        ((EditText) add.findViewById(R.id.et_add_content)).setText("完成练习册。");
        send.performClick();
        TestApp.waitFor(add::isFinishing);
        // msgKind is recorded as a string, so it is compared with "1" and not with the number.
        assertEquals("1", api().messages().get(api().messages().size() - 1).msgKind);
    }

    /** Texting from the not-viewed list needs somebody checked. */
    @Test
    public void textingNeedsASelection() {
        TestApp.loginAs(MASTER);
        Intent intent = new Intent().putExtra("noticeId", "notice-2").putExtra("title", "本周五下午召开全体教师会议")
                .putExtra("look", false);
        // look=false opens the not-viewed list for notice-2. Waiting for a seeded name makes sure
        // the list has loaded before send_sms is clicked.
        NoticeStateActivity state = open(NoticeStateActivity.class, intent);
        waitForText(state, "王老师");
        state.findViewById(R.id.send_sms).performClick();
        idle();
        // Both the missing request and the empty sms list on the server show that no text was
        // sent.
        assertNull(TestApp.server().lastRequest("notice/sendSms"));
        assertTrue(api().sms.isEmpty());
    }

    /** In the not-read list, 全选 after ticking one class still selects every class. */
    @Test
    public void selectAllAfterTickingOneClass() {
        TestApp.loginAs(TEACHER);
        // notwatch=true together with msgId opens the selector as the not-read list of msg-4, not
        // as a recipient picker.
        Intent intent = new Intent().putExtra("notwatch", true).putExtra("msgId", "msg-4");
        SelectContactActivity notRead = open(SelectContactActivity.class, intent);
        ExpandableListView groups = notRead.findViewById(R.id.contact_list);
        // The test waits for both class groups to load before group 0 is used.
        TestApp.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.iv_class_select).performClick();
        idle();
        notRead.findViewById(R.id.ll_all_select).performClick();
        notRead.findViewById(R.id.tv_send_msg).performClick();
        TestApp.waitFor(notRead::isFinishing);
        // The two sets are compared, so order does not matter. The sent SMS must name exactly
        // these two mobiles, which shows 全选 after ticking one class neither dropped a class nor
        // kept only the ticked one.
        assertEquals(new HashSet<>(Arrays.asList("13900000002", "13900000003")), new HashSet<>(api().sms.get(0).mobiles));
    }

    /** Linking a child: the form's checks, the server's refusals, and a relation of one's own words. */
    @Test
    public void linkChildChecksAndRefusals() {
        // loginParent switches clientType to 2 for the login only, then back to the teacher value.
        loginParent();
        AddRelationshipActivity add = open(AddRelationshipActivity.class);
        EditText name = add.findViewById(R.id.et_child_name);
        EditText number = add.findViewById(R.id.et_child_number);
        View confirm = add.findViewById(R.id.bt_confirm);
        confirm.performClick();
        assertEquals("学生姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("李小明");
        confirm.performClick();
        assertEquals("学籍号不能为空", ShadowToast.getTextOfLatestToast());
        number.setText("S2015001");
        confirm.performClick();
        assertEquals("所属关系不能为空", ShadowToast.getTextOfLatestToast());
        // Choosing the other item leaves the relation empty until own words are typed, so the same
        // toast repeats.
        chooseRelation(add, R.id.tv_relationship_other);
        confirm.performClick();
        assertEquals("所属关系不能为空", ShadowToast.getTextOfLatestToast());
        EditText own = add.findViewById(R.id.et_child_relationship);
        own.setText("远房表舅");
        confirm.performClick();
        // 远房表舅 has four characters, over the limit of three; 舅舅, with two, passes the check.
        assertEquals("所属关系长度超出3个字符", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("child/bindChild"));

        own.setText("舅舅");
        confirm.performClick();
        // The first server refusal says the child is already linked. Changing only the name then
        // gives a name that does not match S2015001. Finally S2015003 matches 周子涵, and the screen
        // finishes.
        TestApp.waitFor(() -> "您已关联该学生".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("周子涵");
        confirm.performClick();
        TestApp.waitFor(() -> "学生姓名与学籍号不匹配".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("S2015003");
        confirm.performClick();
        TestApp.waitFor(add::isFinishing);
        // The typed relation is sent as remark and stored as the relationName of the parent's
        // second child, at index 1 after the seeded one.
        assertEquals("舅舅", TestApp.server().lastRequest("child/bindChild").get("remark"));
        assertEquals("舅舅", TestApp.server().state().byPhone(PARENT, null).childrenList.get(1).get("relationName").getAsString());
    }

    /** Unlinking a child that was unlinked elsewhere meanwhile is refused; the row stays. */
    @Test
    public void unlinkRefusedWhenAlreadyGone() {
        loginParent();
        MyRelationshipActivity kids = open(MyRelationshipActivity.class);
        waitForText(kids, "李小明");
        // Clearing the parent's children on the server after the row is shown stands for an unlink
        // done elsewhere, while the screen still shows the old row.
        TestApp.server().state().byPhone(PARENT, null).childrenList.clear();
        android.widget.ListView list = kids.findViewById(R.id.lv_kids);
        // Row 0 is the loaded 李小明 row. Its unbind button opens a confirm popup, so idle() runs
        // before the popup is read.
        list.getChildAt(0).findViewById(R.id.bt_unbind).performClick();
        idle();
        popup().getContentView().findViewById(R.id.tv_pop_sure).performClick();
        TestApp.waitFor(() -> "解除失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The refused unlink leaves the row on screen.
        assertTrue(texts(kids).contains("李小明"));
    }

    // ------------------------------------------------------------------

    /** Picks 三年级一班 in SelectContactActivity and hands the choice back to the compose screen. */
    private static void chooseFirstClass(AddNoticeActivity add) {
        // NoticeKit.follow stores the started intent in followed, and returnResult needs that
        // intent to deliver the result back.
        add.findViewById(R.id.ll_add_contact).performClick();
        SelectContactActivity select = follow(add, SelectContactActivity.class);
        ExpandableListView groups = select.findViewById(R.id.contact_list);
        TestApp.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.iv_class_select).performClick();
        idle();
        // The title bar's text confirms the ticked class and sets the result, which returnResult
        // then hands to the compose screen.
        select.findViewById(R.id.title_setting_text).performClick();
        returnResult(add, select);
    }

    /**
     * Opens the relation popup and clicks the item with the given id.
     */
    private static void chooseRelation(AddRelationshipActivity add, int item) {
        add.findViewById(R.id.tv_choose_relationship).performClick();
        popup().getContentView().findViewById(item).performClick();
    }
}
