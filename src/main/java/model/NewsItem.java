/*
 * Holds one news article of the list: its title, image path and date, the view, comment and like
 * counts, and the user's like flag.
 */
package model;

/**
 * A news article of the list. createDate is "yyyy-MM-dd HH:mm"; isLikes is "1" when the user
 * likes it and "0" otherwise.
 */
public class NewsItem {
    private String id;
    private String newsTitle;
    private String newsImagePath;
    private String createDate;
    private int scanNum;
    private int commentNum;
    private int likeNum;
    private String isLikes;
    private String isComment;

    public String getId() {
        return id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsImagePath() {
        return newsImagePath;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getScanNum() {
        return scanNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    /**
     * The like count and isLikes are the only mutable fields. Update both on a like toggle so they
     * agree: likeNum 5 with isLikes "0" becomes 6 with "1".
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getIsLikes() {
        return isLikes;
    }

    public void setIsLikes(String isLikes) {
        this.isLikes = isLikes;
    }

    public String getIsComment() {
        return isComment;
    }
}
