// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMGroup): a group chat.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final List<String> members;

    EMGroup(String groupId, String groupName, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** Every member, the owner first. */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
