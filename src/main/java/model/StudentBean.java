/*
 * Wraps one list of StudentInfo under the name addressBookList and returns it as stored.
 */
package model;

import java.util.ArrayList;

public class StudentBean {
    
	private ArrayList<StudentInfo> addressBookList;

	public ArrayList<StudentInfo> getAddressBookList() {
		return addressBookList;
	}

	public void setAddressBookList(ArrayList<StudentInfo> addressBookList) {
		this.addressBookList = addressBookList;
	}
    
	
	
}
