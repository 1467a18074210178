// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMChatManager): conversations and messages of every user, in memory.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Each user's conversations by conversation id. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /** Conversations live in memory, so they are loaded already. */
    public void loadAllConversations() {
    }

    /** Adding a listener twice keeps one. */
    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The signed-in user's conversations by id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversationsOf(EMClient.getInstance().getCurrentUser()));
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
            boolean createIfNotExists) {
        Map<String, EMConversation> all = conversationsOf(EMClient.getInstance().getCurrentUser());
        EMConversation conversation = all.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            all.put(id, conversation);
        }
        return conversation;
    }

    /** Removes the signed-in user's conversation with its messages. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    /**
     * Sends a message of the signed-in user: it joins the sender's conversation and is delivered to
     * the receiver, or to every other member of the group.
     */
    public void sendMessage(EMMessage message) {
        String from = message.getFrom();
        store(message, from, false);
        List<String> receivers;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
            receivers = group == null ? new ArrayList<String>() : group.getMembers();
        } else {
            receivers = Collections.singletonList(message.getTo());
        }
        for (String receiver : receivers) {
            if (receiver != null && !receiver.equals(from)) {
                deliver(message, receiver);
            }
        }
    }

    /**
     * Delivers an incoming message (built with EMMessage.createTxtSendMessage and setFrom) to the
     * signed-in user, as the chat server does: it joins the conversation and the message
     * listeners hear of it.
     */
    public void receiveMessage(EMMessage message) {
        deliver(message, EMClient.getInstance().getCurrentUser());
    }

    private void deliver(EMMessage message, String user) {
        store(message, user, true);
        if (user != null && user.equals(EMClient.getInstance().getCurrentUser())) {
            List<EMMessage> messages = Collections.singletonList(message);
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(messages);
            }
        }
    }

    private synchronized void store(EMMessage message, String user, boolean incoming) {
        Map<String, EMConversation> all = conversationsOf(user);
        String id = message.conversationIdFor(user);
        EMConversation conversation = all.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            all.put(id, conversation);
        }
        conversation.add(message, incoming);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> all = store.get(user);
        if (all == null) {
            all = new HashMap<>();
            store.put(user, all);
        }
        return all;
    }
}
