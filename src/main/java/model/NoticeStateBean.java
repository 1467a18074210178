package model;

import java.util.List;

/**
 * The people who have (or have not) viewed a notice.
 */
public class NoticeStateBean {
    private List<NoticeStateInfo> items;

    public List<NoticeStateInfo> getItems() {
        return items;
    }
}
