package adapter;

import java.util.List;

/**
 * One page of the videos of a sub-category, with the total count.
 */
public class VideoTag {
    private int total;
    private List<VideoInfo> items;

    public int getTotal() {
        return total;
    }

    public List<VideoInfo> getItems() {
        return items;
    }
}
