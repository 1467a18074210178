/*
 * Holds a student's name and the list of that student's parents.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A student of a class and the student's parents.
 */
public class StudentInfo {
    private String studentName;
    private List<ParentInfo> patriarchList = new ArrayList<ParentInfo>();

    public String getStudentName() {
        return studentName;
    }

    /**
     * Returns a non-null list even when the field is null, creating and keeping an empty one, so
     * callers can iterate or add without checking.
     */
    public List<ParentInfo> getPatriarchList() {
        if (patriarchList == null) {
            patriarchList = new ArrayList<ParentInfo>();
        }
        return patriarchList;
    }
}
