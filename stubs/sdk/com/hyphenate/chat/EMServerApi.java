// Stand-in for the Hyphenate chat service's server API (REST in the real service), which the app's backend calls.
package com.hyphenate.chat;

/**
 * What the app's backend does on the chat service for its users: starts it afresh, registers a
 * user's nickname, makes two users contacts or ends it, creates a group for its owner. Here the
 * backend is the replacement server, which runs in the app's JVM and calls these directly.
 */
public final class EMServerApi {

    private EMServerApi() {
    }

    /** Drops every user, contact, group, conversation and listener, and signs nobody in. */
    public static void reset() {
        EMClient.reset();
    }

    public static void registerUser(String user, String nickname) {
        EMClient.getInstance().nicknames.put(user, nickname);
    }

    public static void addContact(String user, String friend) {
        EMClient.getInstance().contactManager().link(user, friend, true);
    }

    public static void deleteContact(String user, String friend) {
        EMClient.getInstance().contactManager().link(user, friend, false);
    }

    /** A new group owned by owner with the members (the owner need not be among them). */
    public static EMGroup createGroup(String owner, String groupName, String[] members) {
        return EMClient.getInstance().groupManager().create(owner, groupName, members);
    }
}
