package model;

/**
 * A teacher's video category (a parent type or one of its sub-categories).
 */
public class VideoParentType {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
