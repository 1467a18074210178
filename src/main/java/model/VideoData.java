package model;

import java.util.List;

/**
 * Reply of the list of recordings that can be published: one page of them. Reading code or
 * message runs the EmptyInfo checks.
 */
public class VideoData extends EmptyInfo {
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        private int totalPages;
        private List<SendVideoInfo> items;

        public int getTotalPages() {
            return totalPages;
        }

        public List<SendVideoInfo> getItems() {
            return items;
        }
    }
}
