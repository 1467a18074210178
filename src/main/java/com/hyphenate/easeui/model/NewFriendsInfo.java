package com.hyphenate.easeui.model;

/**
 * One friend request sent to the user.
 */
public class NewFriendsInfo {
    private String friendId;// 申请人ID
    private String name;
    private String mobile;
    private String url;// 头像
    private String type;// 1老师 2家长
    private String state;// 0待处理 1已同意 2已拒绝

    public String getFriendId() {
        return friendId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
