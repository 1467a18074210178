package model;

/**
 * A classroom recording that the teacher may publish. logicUrl is its cover picture.
 */
public class SendVideoInfo {
    private String videoId;
    private String title;
    private String url;
    private String logicUrl;
    private String videoLength;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogicUrl() {
        return logicUrl;
    }

    public String getVideoLength() {
        return videoLength;
    }
}
