package model;

/**
 * One of my video categories (a sub-category holding videos).
 */
public class VideoCategory {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
