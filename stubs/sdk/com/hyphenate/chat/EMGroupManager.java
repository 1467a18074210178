// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMGroupManager): the groups of the chat service, in memory.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private final List<EMGroup> groups = new ArrayList<>();
    /** The signed-in user's groups as last loaded. */
    private List<EMGroup> loaded = new ArrayList<>();
    private long nextId = 100001;

    EMGroupManager() {
    }

    public synchronized void loadAllGroups() {
        loaded = joinedGroups();
    }

    /** The groups loaded last (by loadAllGroups, getJoinedGroupsFromServer or createGroup). */
    public synchronized List<EMGroup> getAllGroups() {
        return loaded;
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        loaded = joinedGroups();
        return loaded;
    }

    public synchronized EMGroup getGroup(String groupId) {
        for (EMGroup group : groups) {
            if (group.getGroupId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /** Creates a group owned by the signed-in user with the given members (empty names skipped). */
    public EMGroup createGroup(String groupName, String[] members) {
        return create(EMClient.getInstance().getCurrentUser(), groupName, members);
    }

    /** Creates a group owned by owner; the signed-in user's loaded groups then include it when a member. */
    synchronized EMGroup create(String owner, String groupName, String[] members) {
        List<String> all = new ArrayList<>();
        all.add(owner);
        for (String member : members) {
            if (member != null && !member.isEmpty() && !all.contains(member)) {
                all.add(member);
            }
        }
        EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, all);
        groups.add(group);
        loaded = joinedGroups();
        return group;
    }

    synchronized void forget() {
        loaded = new ArrayList<>();
    }

    private List<EMGroup> joinedGroups() {
        String user = EMClient.getInstance().getCurrentUser();
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups) {
            if (group.getMembers().contains(user)) {
                joined.add(group);
            }
        }
        return joined;
    }
}
