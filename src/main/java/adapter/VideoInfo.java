/*
 * A plain data holder for one video, with private fields and getters only. There are no setters or
 * constructor, so values arrive only by reflection, such as a JSON parser filling fields by name.
 * VideoTag groups a page of these together with a total count.
 */
package adapter;

/**
 * One of a teacher's published videos. The list gives its play address as url, the detail as
 * playUrl. cateType is "special", "semiOpen" or "open".
 */
public class VideoInfo {
    private String videoId;
    private String title;
    private String url;
    private String playUrl;
    /**
     * VideosAdapter loads this address as the row's cover image.
     */
    private String videoCover;
    /**
     * VideosAdapter shows this as it stands; it is kept as text, not a number of seconds.
     */
    private String videoLength;
    private String expDate;
    private String memo;
    private String cateType;
    private String className;
    /**
     * The parent and child fields each pair an id with a display name.
     */
    private String parentId;
    private String parentName;
    private String childrenId;
    private String childrenName;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getMemo() {
        return memo;
    }

    public String getCateType() {
        return cateType;
    }

    public String getClassName() {
        return className;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getChildrenId() {
        return childrenId;
    }

    public String getChildrenName() {
        return childrenName;
    }
}
