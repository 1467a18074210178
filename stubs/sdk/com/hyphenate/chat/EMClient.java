// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMClient): an in-memory chat service on this device.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMCallManager callManager = new EMCallManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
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
