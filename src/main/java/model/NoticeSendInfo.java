package model;

/**
 * A sent notice with its audience text (sendObject, e.g. "全校") and how many have or have not
 * viewed it.
 */
public class NoticeSendInfo {
    private String noticeId;
    private String title;
    private String url;
    private String createTime;
    private String sendObject;
    private int hasLook;
    private int notLook;
    private int isLook;

    public String getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSendObject() {
        return sendObject;
    }

    public int getHasLook() {
        return hasLook;
    }

    public int getNotLook() {
        return notLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }
}
