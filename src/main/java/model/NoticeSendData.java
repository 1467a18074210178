package model;

import java.util.List;

/**
 * One page of the notices the user has sent: the items and the number of pages.
 */
public class NoticeSendData {
    private List<NoticeSendInfo> items;
    private int totalPages;

    public List<NoticeSendInfo> getItems() {
        return items;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
