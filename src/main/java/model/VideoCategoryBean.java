package model;

import java.util.List;

/**
 * One page of my video categories, with the total count.
 */
public class VideoCategoryBean {
    private int total;
    private List<VideoCategory> items;

    public int getTotal() {
        return total;
    }

    public List<VideoCategory> getItems() {
        return items;
    }
}
