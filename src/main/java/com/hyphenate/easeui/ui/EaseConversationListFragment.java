/*
 * Shows the chat SDK's local conversations in a ListView. refresh runs on each resume. It copies
 * every conversation that has a last message into a shared list, sorts that list newest first and
 * tells the inner adapter to redraw. The adapter and the click listener both read that same list
 * by position, so a row and its tap match only while refresh alone rebuilds it. A tap starts
 * ChatActivity with the conversation id and a display name from nameOf, plus the group chat type
 * for group chats.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.baiyilib.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息: the signed-in user's conversations, latest first, each with its last message and unread
 * count. A row opens the chat.
 */
public class EaseConversationListFragment extends Fragment {
    private ListView mListView;
    /**
     * Shared by refresh, the adapter and the click listener. It is cleared and refilled in place
     * and never replaced, so the adapter always sees the current contents.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        // The rl_empty view is shown instead of the list whenever the adapter reports zero rows.
        mListView.setEmptyView(view.findViewById(R.id.rl_empty));
        adapter = new ConversationAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same list the adapter draws, so it picks the tapped row's
                // conversation.
                EMConversation conversation = conversations.get(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // Only group chats set chatType; for any other conversation type the extra is
                // absent from the intent.
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                }
                intent.putExtra("userName", nameOf(conversation));
                intent.putExtra("userId", conversation.conversationId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so messages that arrived meanwhile reorder the list
        // and update the unread counts.
        refresh();
    }

    /** Reloads the list; does nothing before the view is built. */
    public void refresh() {
        // adapter is first set in onCreateView, so a call before the view exists would otherwise
        // notify a null adapter.
        if (adapter == null) {
            return;
        }
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // A chat opened without a message sent is not listed.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        // Every entry has a last message, checked above, so getLastMessage is non-null inside the
        // comparator.
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped so larger times sort first: with a at 100 and b at
                // 200, Long.compare(200, 100) is 1, so a goes after b.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** A group's name, else the other user's nickname. */
    private String nameOf(EMConversation conversation) {
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // A group that is not found locally falls through to the nickname lookup, keyed by the
            // same conversation id.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
            if (group != null) {
                return group.getGroupName();
            }
        }
        return EMClient.getInstance().getNickname(conversation.conversationId());
    }

    private class ConversationAdapter extends BaseAdapter {
        /**
         * One formatter per adapter with no year in the pattern; a message at 1 March 14:05 shows
         * as "03-01 14:05".
         */
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A non-null convertView is reused, and every field below is set
            // again so no value from its previous row stays.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.ease_conversation_item, null);
            }
            EMConversation conversation = conversations.get(position);
            // Non-null, because refresh keeps only conversations that have a last message.
            EMMessage last = conversation.getLastMessage();
            ((TextView) convertView.findViewById(R.id.name)).setText(nameOf(conversation));
            ((TextView) convertView.findViewById(R.id.msg)).setText(last.getText());
            ((TextView) convertView.findViewById(R.id.time)).setText(format.format(new Date(last.getMsgTime())));
            TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
            int count = conversation.getUnreadMsgCount();
            unread.setText(String.valueOf(count));
            // A zero count hides the badge with GONE, so it takes no room in the row.
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
