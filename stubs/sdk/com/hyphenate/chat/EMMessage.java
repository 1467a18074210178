// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMMessage): a text message.
package com.hyphenate.chat;

public class EMMessage {

    public enum ChatType { Chat, GroupChat }

    private String from;
    private final String to;
    private final String text;
    private final long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** A text message from the signed-in user to a user, or to a group once its chat type is GroupChat. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, content);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /** The conversation the message belongs to for user: the group, or the other side of a single chat. */
    String conversationIdFor(String user) {
        if (chatType == ChatType.GroupChat || !java.util.Objects.equals(to, user)) {
            return to;
        }
        return from;
    }
}
