package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class (group) and the people in it. select and expand are kept by the screens only; the
 * object is passed whole between screens, so it is Serializable.
 */
public class GroupStudent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groupId;
    private String groupName;
    private List<ParentInfo> patriarchList = new ArrayList<ParentInfo>();
    private boolean select;
    private boolean expand;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ParentInfo> getPatriarchList() {
        if (patriarchList == null) {
            patriarchList = new ArrayList<ParentInfo>();
        }
        return patriarchList;
    }

    public void setPatriarchList(List<ParentInfo> patriarchList) {
        this.patriarchList = patriarchList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
