package model;

/**
 * A video channel of a user: one of the user's video categories.
 */
public class VideoChannelModel {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
