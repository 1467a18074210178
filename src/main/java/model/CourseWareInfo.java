package model;

/**
 * A courseware file. fileUrl may be a path relative to the courseware host.
 */
public class CourseWareInfo {
    private String fileName;
    private String fileUrl;
    private String createTime;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCreateTime() {
        return createTime;
    }
}
