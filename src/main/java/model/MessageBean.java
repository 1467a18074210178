package model;

import java.util.List;

/**
 * One page of notifications and the total number of them.
 */
public class MessageBean {
    private int total;
    private List<MessageInfo> items;

    public int getTotal() {
        return total;
    }

    public List<MessageInfo> getItems() {
        return items;
    }
}
