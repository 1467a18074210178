package model;

import java.util.List;

/**
 * One page of received notices: the items and the number of pages.
 */
public class NoticeInfo {
    private List<NoticeItem> items;
    private int totalPages;

    public List<NoticeItem> getItems() {
        return items;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
