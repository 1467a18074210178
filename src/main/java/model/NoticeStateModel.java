/*
 * Adds one NoticeStateBean object to the code and message inherited from EmptyInfo.
 */
package model;

public class NoticeStateModel extends EmptyInfo {

    private NoticeStateBean data;

    public NoticeStateBean getData() {
        return data;
    }

    public void setData(NoticeStateBean data) {
        this.data = data;
    }
}
