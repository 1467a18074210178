package model;

import java.util.List;

/**
 * Reply of the video list and the video search: one page of videos, the video categories and the
 * count of videos. Reading code or message runs the EmptyInfo checks.
 */
public class VideoResult extends EmptyInfo {
    private List<VideoTypes> videoTypes;
    private List<VideoItemBean> videoArray;
    private int totalCount;

    public List<VideoTypes> getVideoTypes() {
        return videoTypes;
    }

    public List<VideoItemBean> getVideoArray() {
        return videoArray;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
