/*
 * Pairs a msgKind string with an integer notLook count.
 */
package model;

public class NoticeNotLookInfo {

    private String msgKind;
    /**
     * The explicit 0 is the same as Java's int default, so an unset count reads 0 and can never be
     * null.
     */
    private int notLook = 0;

    public String getMsgKind() {
        return msgKind;
    }

    public void setMsgKind(String msgKind) {
        this.msgKind = msgKind;
    }

    public int getNotLook() {
        return notLook;
    }

    public void setNotLook(int notLook) {
        this.notLook = notLook;
    }
}
