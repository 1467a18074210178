/*
 * Wraps a list of ContactInfo under the field name GroupList and returns it as stored.
 */
package model;

import java.util.ArrayList;

public class ContactBean {
private ArrayList<ContactInfo> GroupList;

public ArrayList<ContactInfo> getGroupList() {
	return GroupList;
}

public void setGroupList(ArrayList<ContactInfo> groupList) {
	GroupList = groupList;
}
}
