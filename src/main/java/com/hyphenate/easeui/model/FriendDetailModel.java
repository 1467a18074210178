package com.hyphenate.easeui.model;

/**
 * Reply of the friend-detail call, flat: code (1 = success), message and the person's details.
 */
public class FriendDetailModel {
    private int code;
    private String message;
    private int type;// 1老师 2家长
    private int isFriend;// 0不是好友 1好友 2待验证
    private String name;
    private String mobile;
    private String school;
    private String mark;// 备注
    private String userId;// 聊天用户ID
    private String url;// 头像

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSchool() {
        return school;
    }

    public String getMark() {
        return mark;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }
}
