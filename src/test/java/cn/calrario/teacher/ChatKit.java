package cn.calrario.teacher;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.FriendDetailActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.norrorix.byteacher.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.ChatApi;

/** Shared steps of the chat area's tests: the seed's people, opening and following screens, reading them. */
final class ChatKit {
    static final String TEACHER = "13800000001";
    static final String MASTER = "13800000002";
    static final String PARENT = "13900000001";
    static final String TEACHER_ID = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
    static final String MASTER_ID = "1b4e28ba-2fa1-41d2-883f-0016d3cca427";
    static final String PARENT_ID = "6fa459ea-ee8a-4ca4-894e-db77e160355e";

    private ChatKit() {
    }

    static ChatApi api() {
        return TestApp.server().area(ChatApi.class);
    }

    private static ActivityController<MainActivity> main;

    /** Logs the seeded parent in as the parent app does (its login sends clientType 2). */
    static void parentLogin() {
        base.Config.clientType = 2;
        TestApp.loginAs(PARENT);
    }

    /** Logs in, opens the main screen and its 消息 tab. */
    static MainActivity messageTab(String phone) {
        TestApp.loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        return messageTab(main.get());
    }

    /** Back on the main screen from the screens opened over it: it stops and resumes. */
    static MainActivity backToMain() {
        main.pause().stop().restart().resume();
        return main.get();
    }

    private static MainActivity messageTab(MainActivity main) {
        // the home tab holds a button_message of its own: the tab is the RadioButton
        find(main.getWindow().getDecorView(), R.id.button_message, RadioButton.class).performClick();
        TestApp.waitFor(() -> main.findViewById(R.id.message_viewpager) != null);
        return main;
    }

    /** The first view under root with this id and type. */
    static <T extends View> T find(View root, int id, Class<T> type) {
        if (root.getId() == id && type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), id, type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list of the message tab's page: 0 conversations, 1 contacts. */
    static ListView page(MainActivity main, int index) {
        main.findViewById(index == 0 ? R.id.tv_message : R.id.tv_book).performClick();
        int id = index == 0 ? R.id.list : R.id.lv_oa_contacts_list;
        TestApp.waitFor(() -> main.findViewById(id) != null);
        ListView list = (ListView) main.findViewById(id);
        if (index == 1) {
            // the contacts are fetched off the main thread: wait until the list holds the chat server's
            TestApp.waitFor(() -> {
                List<String> shown = new ArrayList<>();
                for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                    shown.add((String) list.getAdapter().getItem(i));
                }
                try {
                    return shown.equals(EMClient.getInstance().contactManager().getAllContactsFromServer());
                } catch (HyphenateException e) {
                    return shown.isEmpty();
                }
            });
        }
        return list;
    }

    /** The person's details, loaded, as MyClassActivity / NewFriendsActivity open them. */
    static FriendDetailActivity detail(String friendId) {
        FriendDetailActivity d = Screens.open(FriendDetailActivity.class, new Intent().putExtra("friendId", friendId));
        TestApp.waitFor(() -> ((TextView) d.findViewById(R.id.text_mobile)).length() > 0);
        return d;
    }

    /** Has the chat service deliver a text from that user to the signed-in user. */
    static EMMessage receive(String fromUserId, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, EMClient.getInstance().getCurrentUser());
        m.setFrom(ChatApi.chatName(fromUserId));
        EMClient.getInstance().chatManager().receiveMessage(m);
        return m;
    }

    /** The texts of every row an adapter view would show (headers included). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** A row of the contact list's header (新的好友, 我的群聊, 我的老师). */
    static View header(ListView contacts, int id) {
        return contacts.getAdapter().getView(0, null, contacts).findViewById(id);
    }

    /** Taps the details' remark row and returns its popup. */
    static PopupWindow remarkPopup(FriendDetailActivity d) {
        d.findViewById(R.id.linearmark).performClick();
        return Screens.popup();
    }
}
