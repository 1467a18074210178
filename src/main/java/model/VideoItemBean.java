package model;

/**
 * One video of the school video list. videoCover may be a path relative to the media host.
 */
public class VideoItemBean {
    private String videoId;
    private String title;
    private String url;
    private String videoCover;
    /** How many times the video was watched. */
    private int pageviews;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public int getPageviews() {
        return pageviews;
    }
}
