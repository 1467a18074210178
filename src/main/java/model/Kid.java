/*
 * Read-only record of one child linked to the user: name, sex, school id and name, class, the
 * user's relation to the child and a link phone id. No method changes a field once the object
 * exists.
 */
package model;

/**
 * A child linked to the user (parent side).
 */
public class Kid {
    private String name;
    /** "男" or "女". */
    private String sex;
    private String schoolId;
    private String schoolName;
    private String className;
    private String relationName;
    private String linkPhoneId;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassName() {
        return className;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getLinkPhoneId() {
        return linkPhoneId;
    }
}
