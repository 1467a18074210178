/*
 * Adds one NoticeInfo object to the code and message inherited from EmptyInfo.
 */
package model;

public class NoticeModel extends EmptyInfo {

    private NoticeInfo data;

    public NoticeInfo getData() {
        return data;
    }

    public void setData(NoticeInfo data) {
        this.data = data;
    }
}
