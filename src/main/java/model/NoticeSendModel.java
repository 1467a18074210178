/*
 * Adds one NoticeSendData object to the code and message inherited from EmptyInfo.
 */
package model;

public class NoticeSendModel extends EmptyInfo {

    private NoticeSendData data;

    public NoticeSendData getData() {
        return data;
    }

    public void setData(NoticeSendData data) {
        this.data = data;
    }
}
