/*
 * Holds the logged-in user's identity, session token, school, roles, children and classes. Only
 * the avatar can be changed after creation.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, as the login reply gives it.
 */
public class User {
    private String userId;
    /**
     * MultipartRequest adds this token, together with userId, to every upload that does not set
     * its own.
     */
    private String token;
    private String userName;
    private String phone;
    private String avatar;
    private String schoolName;
    private String schoolid;
    /** "1" on the first login. */
    private String firstLogin;
    /** Role names, e.g. "teacher,master" for a head teacher. */
    private String roleValue;
    /**
     * Both lists start empty, but their getters return the field as is, without StudentInfo's null
     * guard, so anything that nulls a field passes null to callers.
     */
    private List<Kid> childrenList = new ArrayList<>();
    private List<UserClass> classList = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * This is the only setter, so every other field changes only through a new User.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    /**
     * A head teacher has two roles in one string, so test a role by splitting on commas, not by
     * equality.
     */
    public String getRoleValue() {
        return roleValue;
    }

    public List<Kid> getChildrenList() {
        return childrenList;
    }

    public List<UserClass> getClassList() {
        return classList;
    }
}
