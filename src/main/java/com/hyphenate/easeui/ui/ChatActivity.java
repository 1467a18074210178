/*
 * Runs a one-to-one or group text chat on top of the Hyphenate chat client. The activity keeps its
 * own list of the conversation's messages. refresh reloads that list from the chat manager, marks
 * everything read and scrolls to the last row; it runs on resume, after each send and on each
 * incoming message. The message listener is registered only between onResume and onPause, so while
 * the screen is hidden the list is not updated until the refresh in the next onResume.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BYEduBar;
import base.BaseActivity;

import com.tordarex.baiyilib.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天: the messages of one conversation and a box to send a text. Extras: "userId" (the other
 * user's chat name, or the group id), "userName" (the title) and "chatType" (2 = group chat;
 * without it the chat is with one user).
 */
public class ChatActivity extends BaseActivity {
    public static final int CHATTYPE_GROUP = 2;

    private BYEduBar bar;
    private ListView mListView;
    private EditText mInput;
    private Button mSend;
    private String toChatId;
    private String toChatName;
    private boolean group;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_layout);
        toChatId = getIntent().getStringExtra("userId");
        toChatName = getIntent().getStringExtra("userName");
        // Any chatType other than 2, or none at all (default 1), means a one-to-one chat; this
        // flag decides both the conversation type and the chat type of sent messages.
        group = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
        bar = new BYEduBar(2, this);
        bar.setTitle(toChatName);
        // Called here in this order because initView uses the views that findViewById looks up.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.message_list);
        mInput = (EditText) findViewById(R.id.et_sendmessage);
        mSend = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void initView() {
        adapter = new MessageAdapter();
        mListView.setAdapter(adapter);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mInput.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    protected void onPause() {
        // The listener is removed before super.onPause so no message reaches the list once the
        // screen is no longer in front; onResume adds it back.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    /** An empty text is not sent. */
    private void sendText(String text) {
        // The text arrives trimmed, so input of only spaces is dropped as well.
        if (text.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatId);
        if (group) {
            // A created message is a one-to-one chat by default, so a group send must change the
            // type before it goes out.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        mInput.setText("");
        refresh();
    }

    /** Shows the conversation's messages, newest at the bottom, and marks them read. */
    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatId,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        // The list is refilled in place rather than replaced, because the adapter reads this same
        // list object.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        mListView.setSelection(messages.size() - 1);
    }

    /** Messages arrive on the sender's thread, so the list is refreshed on the UI thread. */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /** Sent messages (row type 0) sit on the right, received ones (type 1) on the left with their sender. */
    private class MessageAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row types keep sent and received layouts apart, so a recycled view always has
            // the layout its row needs.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A message counts as sent when its sender equals the signed-in user's chat name;
            // TextUtils.equals also handles null on either side.
            return TextUtils.equals(messages.get(position).getFrom(), EMClient.getInstance().getCurrentUser()) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            boolean sent = getItemViewType(position) == 0;
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this,
                        sent ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, null);
            }
            ((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
            ((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getText());
            // In a group each received message names its own sender by nickname; in a one-to-one
            // chat every received message comes from the other user, so the title name is used.
            if (!sent) {
                ((TextView) convertView.findViewById(R.id.tv_userid)).setText(group ? EMClient.getInstance().getNickname(message.getFrom()) : toChatName);
            }
            return convertView;
        }
    }
}
