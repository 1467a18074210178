/*
 * Holds one message's sender, kind, title, content, time and read-state fields as strings, set and
 * read through plain accessors with no logic.
 */
package model;

public class MessageInfo {

    private String logo;
    private String sendName;
    /**
     * msgKind is free text here; this class enforces no set of allowed kinds.
     */
    private String msgKind;
    /**
     * messageId and messageRecordId are distinct fields, and neither is derived from the other.
     */
    private String messageId;
    private String msgTitle;
    private String sendObject;
    /**
     * Content is stored as given, with no length limit or trimming.
     */
    private String content;
    /**
     * createTime is kept as raw text, with no parsing or formatting in this class.
     */
    private String createTime;
    /**
     * hasLook, notLook and isLook are three independent strings; setting one does not update the
     * others, so they can disagree if they are set inconsistently.
     */
    private String hasLook;
    private String notLook;
    private String isLook;
    private String messageRecordId;

    /**
     * The accessors are not in field order, but each one reads or writes only its own field.
     */
    public String getMessageRecordId() {
        return messageRecordId;
    }

    public void setMessageRecordId(String messageRecordId) {
        this.messageRecordId = messageRecordId;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getSendObject() {
        return sendObject;
    }

    public void setSendObject(String sendObject) {
        this.sendObject = sendObject;
    }

    public String getHasLook() {
        return hasLook;
    }

    public void setHasLook(String hasLook) {
        this.hasLook = hasLook;
    }

    public String getNotLook() {
        return notLook;
    }

    public void setNotLook(String notLook) {
        this.notLook = notLook;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMsgKind() {
        return msgKind;
    }

    public void setMsgKind(String msgKind) {
        this.msgKind = msgKind;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
