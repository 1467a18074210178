package model;

/**
 * A class (group) the teacher belongs to.
 */
public class UserClass {
    private String id;
    private String groupName;

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }
}
