// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMClient): an in-memory chat service on this device.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMClient {
    private static volatile EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMCallManager callManager = new EMCallManager();
    /** Each user's nickname, as the app's backend registered it (EMServerApi). */
    final Map<String, String> nicknames = new ConcurrentHashMap<>();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** A fresh, empty chat service (EMServerApi.reset). */
    static void reset() {
        instance = new EMClient();
    }

    /** Signs user in. There is no account server behind the stand-in, so any password is taken. */
    public void login(String user, String pwd, EMCallBack callback) {
        currentUser = user;
        callback.onSuccess();
    }

    /** Signs out; the service keeps the user's conversations, contacts and groups. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        groupManager.forget();
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Name of the signed-in user, null when nobody is signed in. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** The user's nickname, or the user name when none was registered. */
    public String getNickname(String user) {
        String nickname = user == null ? null : nicknames.get(user);
        return nickname == null ? user : nickname;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
