/*
 * Drives each chat job end to end through the app's screens under Robolectric, with TestApp as the
 * application, and checks the result both on screen and in the server state reached through api()
 * or TestApp.server(). Most tests log in through ChatKit's messageTab or TestApp.loginAs, open a
 * screen, tap views found by id, and then call TestApp.waitFor on a visible result before
 * asserting, because results such as the contact list are fetched off the main thread. ChatKit
 * keeps the main-screen controller from messageTab in a static field, so backToMain only makes
 * sense after messageTab in the same test. Chat state is read from EMClient.getInstance(), and
 * toasts, dialogs, popups, notifications and started activities are read from Robolectric's
 * shadows.
 */
package cn.calrario.teacher;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.ChatActivity;
import com.hyphenate.easeui.ui.FriendDetailActivity;
import com.hyphenate.easeui.ui.GroupsActivity;
import com.hyphenate.easeui.ui.MyTeacherActivity;
import com.hyphenate.easeui.ui.NewFriendsActivity;
import com.hyphenate.easeui.ui.NewGroupActivity;
import com.norrorix.byteacher.ui.LoginActivity;
import com.norrorix.byteacher.ui.MainActivity;
import com.norrorix.byteacher.ui.UserSettingActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import base.TordarexAppProxy;
import server.AccountApi;
import server.Params;
import server.ChatApi;

import static cn.calrario.teacher.ChatKit.*;
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs C1-C15, each from where a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatJobsTest {

    /** C1: the 消息 tab lists the conversations; 通讯录 the header rows and the friends from the server. */
    @Test
    public void c1MessagesTab() {
        MainActivity main = messageTab(TEACHER);
        // The 「+」 that C12 taps to create a group must already be visible on the 消息 tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_addgroup).getVisibility());
        // rows counts every adapter row, headers included, so an empty result means the
        // conversation page has no rows at all before any message arrives.
        assertTrue(rows(page(main, 0)).isEmpty());
        // page(main, 1) waits until the non-header items equal the chat server's contact list, so
        // the parent's name comes from the server, while the other three labels come from the
        // header row.
        assertTrue(rows(page(main, 1)).containsAll(java.util.Arrays.asList("新的好友", "我的群聊", "我的老师", "李家长")));
        // Confirms on the server's side that the friendship shown is the seeded one.
        assertTrue(api().areFriends(TEACHER_ID, PARENT_ID));
    }

    /** C2: a message arriving while the home tab shows is notified under the sender's name and listed back on 消息. */
    @Test
    public void c2NewMessageArrives() {
        MainActivity main = messageTab(TEACHER);
        // This ListView is taken before the tab switches and is read again afterwards, so the
        // message must show up in this same list object.
        ListView conversations = page(main, 0);
        View root = main.getWindow().getDecorView();
        // find with RadioButton.class selects the tab bar's button, which moves the user off the
        // message tab before the message arrives.
        find(root, R.id.button_home, RadioButton.class).performClick();
        // receive builds a text addressed to the current chat user, sets its sender to the
        // master's chat name, and hands it to the chat manager as if it had been delivered.
        receive(MASTER_ID, "王老师，明天几点开会？");
        find(root, R.id.button_message, RadioButton.class).performClick();
        assertTrue(rows(conversations).containsAll(java.util.Arrays.asList("张校长", "王老师，明天几点开会？", "1")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A single incoming message gives exactly one notification, and its title is the sender's
        // display name rather than the chat id.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("张校长", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** C3: from a friend's details 「APP聊天」 opens the chat; a message sent shows there and in the conversation list. */
    @Test
    public void c3ChatWithFriend() {
        messageTab(TEACHER);
        // detail returns only once text_mobile has text, which means the server's answer has been
        // applied to the screen.
        FriendDetailActivity detail = detail(PARENT_ID);
        // The same button reads 加为好友 for a stranger in C5, so its label shows which case the
        // details took.
        assertEquals("APP聊天", text(detail, R.id.button_subbmit));
        detail.findViewById(R.id.button_subbmit).performClick();
        ChatActivity chat = follow(detail, ChatActivity.class);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("李小明今天表现很好");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(rows((ListView) chat.findViewById(R.id.message_list)).contains("李小明今天表现很好"));
        // Conversations are keyed by ChatApi.chatName(userId) and not by the raw user id.
        EMConversation c = EMClient.getInstance().chatManager().getAllConversations().get(ChatApi.chatName(PARENT_ID));
        assertEquals("李小明今天表现很好", c.getLastMessage().getText());
        // backToMain pauses, stops, restarts and resumes the controller saved by the earlier
        // messageTab call, so the list is read after the main screen's resume.
        assertTrue(rows(page(backToMain(), 0)).containsAll(java.util.Arrays.asList("李家长", "李小明今天表现很好")));
    }

    /** C4: a person's details: name with role, mobile, remark; a friend gets chat, delete and clear. */
    @Test
    public void c4PersonDetails() {
        // The details screen works without the main screen, so a login alone is enough here.
        TestApp.loginAs(TEACHER);
        FriendDetailActivity d = detail(PARENT_ID);
        // The name row joins the display name and the role in parentheses. The school row stays
        // GONE for this parent, while a teacher's details in C10 fill text_school.
        assertEquals("李家长(家长)", text(d, R.id.text_name));
        assertEquals("13900000001", text(d, R.id.text_mobile));
        assertEquals("李小明爸爸", text(d, R.id.text_mark));
        assertEquals(View.GONE, d.findViewById(R.id.layout_school).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.button_delete).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.button_clear).getVisibility());
        // The remark shown must equal the one the server stores for this teacher and parent pair.
        assertEquals("李小明爸爸", api().remark(TEACHER_ID, PARENT_ID));
    }

    /** C5: 「加为好友」 on a stranger's details sends the request; the button then reads 待验证. */
    @Test
    public void c5SendFriendRequest() {
        // In the seed the master is not the parent's friend, so the details take the stranger
        // branch: the button reads 加为好友 and the delete button is hidden.
        TestApp.loginAs(MASTER);
        FriendDetailActivity d = detail(PARENT_ID);
        assertEquals("加为好友", text(d, R.id.button_subbmit));
        assertEquals(View.GONE, d.findViewById(R.id.button_delete).getVisibility());
        d.findViewById(R.id.button_subbmit).performClick();
        // The request goes to the server off the main thread, and the label changes only after
        // that request succeeds.
        TestApp.waitFor(() -> "待验证".equals(text(d, R.id.button_subbmit)));
        assertTrue(api().pending(MASTER_ID, PARENT_ID) != null);
        // A pending request does not make them friends; the other side still has to agree, as the
        // teacher does in C9.
        assertFalse(api().areFriends(MASTER_ID, PARENT_ID));
    }

    /** C6: deleting a friend (confirmed) closes the details; the friend leaves the server and the contact list. */
    @Test
    public void c6DeleteFriend() {
        MainActivity main = messageTab(TEACHER);
        assertTrue(rows(page(main, 1)).contains("李家长"));
        FriendDetailActivity d = detail(PARENT_ID);
        d.findViewById(R.id.button_delete).performClick();
        // The confirmation is the latest dialog, and its 确定 button is found by its text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(dialog, "确定").performClick();
        // The details close only after a successful delete, so the toast and the server are
        // checked only after that.
        TestApp.waitFor(d::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(api().areFriends(TEACHER_ID, PARENT_ID));
        // page waits for the list to match the server's contacts, so the deleted friend must be
        // gone from it.
        assertFalse(rows(page(backToMain(), 1)).contains("李家长"));
    }

    /** C7: a remark typed in the popup is saved on the server and shown. */
    @Test
    public void c7SetRemark() {
        TestApp.loginAs(TEACHER);
        FriendDetailActivity d = detail(PARENT_ID);
        PopupWindow pop = remarkPopup(d);
        ((EditText) pop.getContentView().findViewById(R.id.et_pop_content)).setText("家委会 李爸爸");
        pop.getContentView().findViewById(R.id.tv_release).performClick();
        TestApp.waitFor(() -> !pop.isShowing());
        assertEquals("备注成功", ShadowToast.getTextOfLatestToast());
        // text_mark updates in place without reopening the details, and the server holds the same
        // text.
        assertEquals("家委会 李爸爸", text(d, R.id.text_mark));
        assertEquals("家委会 李爸爸", api().remark(TEACHER_ID, PARENT_ID));
    }

    /** C8: clearing the history (confirmed) removes the conversation from the chat service and the list. */
    @Test
    public void c8ClearHistory() {
        messageTab(TEACHER);
        // A message from the parent first creates a conversation, so there is something to clear.
        receive(PARENT_ID, "收到，谢谢老师");
        FriendDetailActivity d = detail(PARENT_ID);
        d.findViewById(R.id.button_clear).performClick();
        // This confirmation is an AlertDialog, so its positive button is used, unlike C6's lookup
        // by text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> !EMClient.getInstance().chatManager().getAllConversations()
                .containsKey(ChatApi.chatName(PARENT_ID)));
        assertFalse(rows(page(backToMain(), 0)).contains("收到，谢谢老师"));
    }

    /** C9: 新的好友 (contact list header) lists the requests; agreeing makes a friend, in the contacts too. */
    @Test
    public void c9NewFriendRequests() {
        MainActivity main = messageTab(TEACHER);
        // header builds adapter row 0 of the contact list, which holds the three header rows, and
        // taps 新的好友 in it.
        header(page(main, 1), R.id.rl_new_friend).performClick();
        NewFriendsActivity screen = follow(main, NewFriendsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_new_friends);
        // The seed holds exactly one request for the teacher, from the master, shown with role and
        // mobile number.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("张校长(老师)", "13800000002")));
        // getView builds a fresh row view for the tap. rows rebuilds every row afterwards, so the
        // 已同意 check reads the adapter's new state.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_agree).performClick();
        TestApp.waitFor(() -> rows(list).contains("已同意"));
        assertTrue(api().areFriends(TEACHER_ID, MASTER_ID));
        // The new friend is listed once the main screen resumes.
        assertTrue(rows(page(backToMain(), 1)).contains("张校长"));
    }

    /** C10: a parent's 我的老师 lists the child's teachers; one with the app opens the details, one without nothing. */
    @Test
    public void c10MyChildsTeachers() {
        // parentLogin sets base.Config.clientType to 2 before logging in with the parent's phone.
        parentLogin();
        MyTeacherActivity screen = open(MyTeacherActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.lv_my_teacher);
        // Three teachers of the child, each row carrying its subject.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("王老师", "语文", "张校长", "数学", "刘老师", "英语")));
        // Position 2 is the third row, a teacher without the app, so the tap starts no activity.
        list.performItemClick(null, 2, 2);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 0, 0);
        FriendDetailActivity d = follow(screen, FriendDetailActivity.class);
        // The details load from the server, so the test waits for the name before it reads the
        // school.
        TestApp.waitFor(() -> "王老师(老师)".equals(text(d, R.id.text_name)));
        assertEquals("实验小学", text(d, R.id.text_school));
    }

    /** C11: 我的群聊 (contact list header) counts and lists my groups; a row opens the group chat. */
    @Test
    public void c11MyGroups() {
        MainActivity main = messageTab(TEACHER);
        header(page(main, 1), R.id.rl_my_group).performClick();
        GroupsActivity screen = follow(main, GroupsActivity.class);
        // tv_total reports the count of groups loaded for the teacher: one in the seed.
        TestApp.waitFor(() -> "我共有1个群聊".equals(text(screen, R.id.tv_total)));
        ListView list = (ListView) screen.findViewById(R.id.group_list);
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("三年级一班家长群", "2人")));
        list.performItemClick(null, 0, 0);
        ChatActivity chat = follow(screen, ChatActivity.class);
        assertEquals("三年级一班家长群", text(chat, R.id.title_center_two));
        // ChatActivity gets the group's id in the "userId" extra, the same extra that carries a
        // person's chat name in C15.
        assertEquals(api().groups.get(0).groupId, chat.getIntent().getStringExtra("userId"));
    }

    /** C12: 「+」 on the message tab: pick a class, name the group, create; it is listed under my groups. */
    @Test
    public void c12CreateGroup() {
        MainActivity main = messageTab(TEACHER);
        main.findViewById(R.id.iv_addgroup).performClick();
        NewGroupActivity screen = follow(main, NewGroupActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contact_list);
        // The new-group screen lists the teacher's classes as groups of the expandable list, two
        // in the seed.
        TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // iv_class_select on group 0 selects the whole first class, and the parent is among its
        // members, as the check after creation shows.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.iv_class_select).performClick();
        TestApp.waitFor(() -> true);
        // With people chosen, the title action shows a DialogFragment tagged "save" that asks for
        // the group name.
        screen.findViewById(R.id.title_setting_text).performClick();
        TestApp.waitFor(() -> screen.getFragmentManager().findFragmentByTag("save") != null);
        DialogFragment named = (DialogFragment) screen.getFragmentManager().findFragmentByTag("save");
        ((EditText) named.getDialog().findViewById(R.id.et_bookmark_input)).setText("三年级一班家委会");
        named.getDialog().findViewById(R.id.btn_bookmark_dialog_add).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The seeded group stays at index 0, so the new group is appended at index 1.
        ChatApi.Group g = api().groups.get(1);
        assertEquals("三年级一班家委会", g.groupName);
        assertTrue(g.members.contains(ChatApi.chatName(PARENT_ID)));
        // A fresh GroupsActivity reloads from the server, so its count rises to 2.
        GroupsActivity groups = open(GroupsActivity.class, new Intent());
        TestApp.waitFor(() -> "我共有2个群聊".equals(text(groups, R.id.tv_total)));
        assertTrue(rows((ListView) groups.findViewById(R.id.group_list)).contains("三年级一班家委会"));
    }

    /** C13: logging in signs in to chat as the account; logging out (设置) signs out of both. */
    @Test
    public void c13ChatLoginLogout() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_userName)).setText(TEACHER);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        TestApp.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The chat login uses chatName of the account's user id, not the phone number that was
        // typed.
        assertEquals(ChatApi.chatName(TEACHER_ID), EMClient.getInstance().getCurrentUser());
        // The server records a token for the user once the login succeeds.
        assertTrue(TestApp.server().state().users.get(TEACHER_ID).token != null);

        UserSettingActivity settings = open(UserSettingActivity.class,
                new Intent().putExtra("name", "王老师").putExtra("mobile", TEACHER));
        settings.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation in a popup, and tv_pop_sure confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_sure).performClick();
        TestApp.waitFor(settings::isFinishing);
        assertEquals(null, EMClient.getInstance().getCurrentUser());
        // Logging out clears both the chat user and the app's own user.
        assertEquals(null, TordarexAppProxy.getInstance().getUser());
    }

    /** C14: push starts with the app and binds; login gives the server this user's push ids, logout takes them back. */
    @Test
    public void c14PushRegistration() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_userName)).setText(TEACHER);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // bound is the server's live map from user id to push ids, so waitFor sees it change as
        // requests arrive.
        Map<String, String[]> bound = TestApp.server().area(AccountApi.class).push;
        TestApp.waitFor(() -> bound.containsKey(TEACHER_ID));
        TordarexAppProxy app = TordarexAppProxy.getInstance();
        // The server must hold the push user id and channel id from the app proxy, in that order.
        assertArrayEquals(new String[]{app.getPushUserId(), app.getPushChannelId()}, bound.get(TEACHER_ID));

        UserSettingActivity settings = open(UserSettingActivity.class, new Intent());
        settings.findViewById(R.id.logout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_sure).performClick();
        TestApp.waitFor(() -> !bound.containsKey(TEACHER_ID));
        // Unbinding goes through the same user/bindPush endpoint, with an empty androidUserId for
        // this user.
        Params unbind = TestApp.server().lastRequest("user/bindPush");
        assertEquals("", unbind.get("androidUserId"));
        assertEquals(TEACHER_ID, unbind.get("userId"));
    }

    /**
     * C15: usage analytics: a screen (the chat) reports its resume and pause; paused and resumed so,
     * it still shows the messages that came meanwhile.
     */
    @Test
    @Config(shadows = AnalyticsRecord.class)
    public void c15AnalyticsHooks() {
        TestApp.loginAs(TEACHER);
        // calls is static and shared by the whole test JVM, so it is cleared after login to keep
        // only the chat screen's calls.
        AnalyticsRecord.calls.clear();
        // setup runs create, start and resume, which gives the first resume entry.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userId", ChatApi.chatName(PARENT_ID)).putExtra("userName", "李家长")).setup();
        chat.pause();
        // The message arrives while the screen is paused, between the pause and resume entries.
        receive(PARENT_ID, "今天作业是什么？");
        chat.resume();
        assertEquals(java.util.Arrays.asList("resume ChatActivity", "pause ChatActivity", "resume ChatActivity"),
                AnalyticsRecord.calls);
        // After resuming, the list must show the message that arrived while the screen was paused.
        assertTrue(rows((ListView) chat.get().findViewById(R.id.message_list)).contains("今天作业是什么？"));
    }
}
