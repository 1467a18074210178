package model;

/**
 * A received notice. url is the full address of its page; isLook is 1 once it has been read.
 */
public class NoticeItem {
    private String noticeId;
    private String title;
    private String url;
    private String createTime;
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

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }
}
