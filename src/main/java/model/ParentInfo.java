/*
 * Holds one parent entry linked to a student, as strings plus a selection flag, and is
 * Serializable so instances can be written with Java object serialization.
 */
package model;

import java.io.Serializable;

public class ParentInfo implements Serializable {

    /**
     * A fixed UID keeps serialized forms compatible when fields are added; changing the UID makes
     * older serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * pariarchName - String	家长姓名
     * nickName - String	家长昵称
     * url - String	家长头像
     * mobile - String	手机号
     * pariatchId - String	家长Id
     * relationType - String	关系类型
     * isWeichat - String	是否绑定微信
     * isApp - String	是否安装app
     * isFriend - String	是否添加好友
     */

    private String pariarchName;
    private String nickName;
    private String url;
    /**
     * mobile is stored without validation; any format checks happen outside this class.
     */
    private String mobile;
    /**
     * The parent id and studentId are separate strings; nothing here checks that the pair belongs
     * together.
     */
    private String pariatchId;
    /**
     * relationType is free text, and this class has no mapping of its values.
     */
    private String relationType;
    /**
     * isWeichat, isApp and isFriend are strings rather than booleans, so callers test their text;
     * this class fixes no allowed values.
     */
    private String isWeichat;
    private String isApp;
    private String isFriend;
    private String linkType;// 链接类型
    private String studentName;// 学生名称
    private String studentId; // 学生Id
    /**
     * It is missing from the field list documented above; as a primitive it reads false until
     * setSelect is called.
     */
    private boolean select; //是否选中

    public String getPariarchName() {
        return pariarchName;
    }

    public void setPariarchName(String pariarchName) {
        this.pariarchName = pariarchName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPariatchId() {
        return pariatchId;
    }

    public void setPariatchId(String pariatchId) {
        this.pariatchId = pariatchId;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getIsWeichat() {
        return isWeichat;
    }

    public void setIsWeichat(String isWeichat) {
        this.isWeichat = isWeichat;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * The boolean accessors use the is prefix, so bean tools see a property named select.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
