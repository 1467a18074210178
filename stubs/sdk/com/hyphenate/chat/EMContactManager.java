// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMContactManager): every user's contacts, in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class EMContactManager {
    private final Map<String, TreeSet<String>> contacts = new HashMap<>();

    EMContactManager() {
    }

    /** The signed-in user's contacts, sorted by name. */
    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(contactsOf(signedIn()));
    }

    /** Makes username and the signed-in user contacts of each other (the friend request went through the app's server). */
    public void addContact(String username, String reason) throws HyphenateException {
        link(signedIn(), username, true);
    }

    /** Ends the contact between username and the signed-in user, on both sides. */
    public void deleteContact(String username) throws HyphenateException {
        link(signedIn(), username, false);
    }

    /** Makes two users contacts of each other (on) or ends it, on both sides. */
    synchronized void link(String user, String other, boolean on) {
        if (on) {
            contactsOf(user).add(other);
            contactsOf(other).add(user);
        } else {
            contactsOf(user).remove(other);
            contactsOf(other).remove(user);
        }
    }

    private String signedIn() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        return user;
    }

    private TreeSet<String> contactsOf(String user) {
        TreeSet<String> set = contacts.get(user);
        if (set == null) {
            set = new TreeSet<>();
            contacts.put(user, set);
        }
        return set;
    }
}
