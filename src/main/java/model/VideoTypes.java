package model;

/**
 * A video category of the school video list; typeId 0 stands for all videos.
 */
public class VideoTypes {
    private int typeId;
    private String title;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
