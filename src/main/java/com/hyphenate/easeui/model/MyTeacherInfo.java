/*
 * Holds one teacher as read from the server; every getter except getTeacherId feeds a row of
 * MyTeacherListAdapter.
 */
package com.hyphenate.easeui.model;

/**
 * One teacher of the user's children.
 */
public class MyTeacherInfo {
    private String teacherId;
    private String teacherName;
    private String course;// 所教科目
    private String mobile;
    private String url;// 头像
    /**
     * Only the exact string "0" marks a missing app; null or any other value counts as installed.
     */
    private String isApp;// "0" 未安装app

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getCourse() {
        return course;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUrl() {
        return url;
    }

    public String getIsApp() {
        return isApp;
    }
}
