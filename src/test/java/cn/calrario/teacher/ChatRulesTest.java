/*
 * Checks the refusals and guards the chat jobs rely on: empty input, requests the server turns
 * down, and screens that need a chat login. Each test logs in through ChatKit or TestApp, drives a
 * screen by tapping views, and then asserts on the latest toast, on the screen's state, and on
 * server state read through api() or TestApp.server(). A null from lastRequest means no request
 * was sent to that endpoint. TestApp.waitFor is used where the outcome depends on a server reply;
 * where the toast is read at once, the check happened on the device before any request.
 */
package cn.calrario.teacher;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.ChatActivity;
import com.hyphenate.easeui.ui.FriendDetailActivity;
import com.hyphenate.easeui.ui.GroupsActivity;
import com.hyphenate.easeui.ui.NewFriendsActivity;
import com.hyphenate.easeui.ui.NewGroupActivity;
import com.norrorix.byteacher.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ChatApi;

import static cn.calrario.teacher.ChatKit.*;
import static cn.calrario.teacher.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and refusals the chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatRulesTest {

    /** An empty remark is not sent; the server takes remarks only for friends, and the popup stays open. */
    @Test
    public void remarkNeedsTextAndFriend() {
        // The master is not the parent's friend, so a non-empty remark reaches the server and is
        // refused there.
        TestApp.loginAs(MASTER);
        FriendDetailActivity d = detail(PARENT_ID);
        PopupWindow pop = remarkPopup(d);
        // With the field empty, the toast is read without waiting and no friend/setRemark request
        // exists, so the check happens before sending.
        pop.getContentView().findViewById(R.id.tv_release).performClick();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.server().lastRequest("friend/setRemark"));
        ((EditText) pop.getContentView().findViewById(R.id.et_pop_content)).setText("李家长");
        pop.getContentView().findViewById(R.id.tv_release).performClick();
        TestApp.waitFor(() -> "只能给好友设置备注".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the popup stays open, while after C7's successful save it closes.
        assertTrue(pop.isShowing());
        assertNull(api().remark(MASTER_ID, PARENT_ID));
    }

    /** My pending request shows 待验证 and a tap sends nothing; an unknown person is refused. */
    @Test
    public void detailsOfPendingAndUnknown() {
        TestApp.loginAs(TEACHER);
        // The seed's request runs from the master to the teacher, so the receiver still sees 加为好友.
        FriendDetailActivity d = detail(MASTER_ID);
        assertEquals("加为好友", text(d, R.id.button_subbmit));
        TestApp.loginAs(MASTER);
        FriendDetailActivity pending = detail(TEACHER_ID);
        // The sender of that request sees 待验证 instead.
        assertEquals("待验证", text(pending, R.id.button_subbmit));
        pending.findViewById(R.id.button_subbmit).performClick();
        TestApp.waitFor(() -> true);
        // Tapping 待验证 must not send a second friend/addFriend request.
        assertNull(TestApp.server().lastRequest("friend/addFriend"));
        open(FriendDetailActivity.class, new Intent().putExtra("friendId", "no-such-user"));
        // An unknown id is answered by the server, so the test waits for the 该用户不存在 toast.
        TestApp.waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Refusing a request keeps the two apart; the row shows 已拒绝. */
    @Test
    public void refuseRequest() {
        TestApp.loginAs(TEACHER);
        NewFriendsActivity screen = open(NewFriendsActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.lv_new_friends);
        TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_refuse).performClick();
        TestApp.waitFor(() -> rows(list).contains("已拒绝"));
        // After the refusal the server stores the request's state as "2".
        assertEquals("2", api().requests.get(0).state);
        assertFalse(api().areFriends(TEACHER_ID, MASTER_ID));
    }

    /** A group needs chosen people and a name: without them nothing is created and the screen stays. */
    @Test
    public void createGroupNeedsPeopleAndName() {
        TestApp.loginAs(TEACHER);
        // The controller is kept so that the screen can be recreated at the end.
        org.robolectric.android.controller.ActivityController<NewGroupActivity> c =
                org.robolectric.Robolectric.buildActivity(NewGroupActivity.class, new Intent()).setup();
        NewGroupActivity screen = c.get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.contact_list);
        TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // With nothing chosen, the toast appears at once and no name dialog opens.
        screen.findViewById(R.id.title_setting_text).performClick();
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.iv_class_select).performClick();
        TestApp.waitFor(() -> true);
        screen.findViewById(R.id.title_setting_text).performClick();
        TestApp.waitFor(() -> screen.getFragmentManager().findFragmentByTag("save") != null);
        android.app.Dialog named = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("save")).getDialog();
        ((EditText) named.findViewById(R.id.et_bookmark_input)).setText("  ");
        named.findViewById(R.id.btn_bookmark_dialog_add).performClick();
        TestApp.waitFor(() -> "群名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Still only the seeded group, so nothing reached the server.
        assertEquals(1, api().groups.size());
        // turning the phone rebuilds the screen with its name dialog
        c.recreate();
        // After recreate the "save" fragment is found again in the new activity's fragment
        // manager, so the name dialog survives the rebuild.
        assertTrue(c.get().getFragmentManager().findFragmentByTag("save") != null);
    }

    /** An empty text is not sent. */
    @Test
    public void emptyMessageNotSent() {
        TestApp.loginAs(TEACHER);
        ChatActivity chat = open(ChatActivity.class, new Intent()
                .putExtra("userId", ChatApi.chatName(PARENT_ID)).putExtra("userName", "李家长"));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(0, ((ListView) chat.findViewById(R.id.message_list)).getAdapter().getCount());
        // The conversation entry must exist, because the lookup is dereferenced, yet it holds no
        // messages.
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().get(ChatApi.chatName(PARENT_ID))
                .getAllMessages().isEmpty());
    }

    /** My groups need the chat service: signed out of chat, the screen closes and reports the login state. */
    @Test
    public void groupsNeedChatLogin() {
        TestApp.loginAs(TEACHER);
        // Signs out of chat only, with callbacks that do nothing, while the app login stays in
        // place.
        EMClient.getInstance().logout(false, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        GroupsActivity screen = open(GroupsActivity.class, new Intent());
        TestApp.waitFor(screen::isFinishing);
        String action = RuntimeEnvironment.getApplication().getPackageName() + ".logstate";
        // The closing screen broadcasts the package name followed by ".logstate", and a matching
        // intent must be among all the broadcasts sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction())));
    }

    /** A refused app login does not sign in to chat. */
    @Test
    public void failedLoginNoChat() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_userName)).setText(TEACHER);
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_submit).performClick();
        TestApp.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(EMClient.getInstance().getCurrentUser());
        // The login screen stays open after the refusal, and no chat user is set.
        assertFalse(login.isFinishing());
    }
}
