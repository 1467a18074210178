package com.hyphenate.easeui.parse;

import com.hyphenate.chat.EMClient;

/**
 * Profile of the signed-in chat user, held while signed in.
 */
public class UserProfileManager {
    private String currentUser;

    /** Forgets the profile (on logout). */
    public synchronized void reset() {
        currentUser = null;
    }

    /** Takes the profile of the user the chat service signed in. */
    public synchronized void asyncGetCurrentUserInfo() {
        currentUser = EMClient.getInstance().getCurrentUser();
    }
}
