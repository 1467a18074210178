package model;

import utils.pinyin.PinYinTools;

/**
 * One person in a notice's viewed / not-viewed list. Ordered by the first letter of the name,
 * then by name and mobile, so people of one letter stay together and namesakes are both kept.
 */
public class NoticeStateInfo implements Comparable<NoticeStateInfo> {
    private String teacherName;
    private String pic;
    private String mobile;

    public String getTeacherName() {
        return teacherName;
    }

    public String getPic() {
        return pic;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int compareTo(NoticeStateInfo o) {
        int c = PinYinTools.getFirstChar(teacherName).compareTo(PinYinTools.getFirstChar(o.teacherName));
        if (c == 0) {
            c = String.valueOf(teacherName).compareTo(String.valueOf(o.teacherName));
        }
        if (c == 0) {
            c = String.valueOf(mobile).compareTo(String.valueOf(o.mobile));
        }
        return c;
    }
}
