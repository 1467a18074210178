/*
 * Wraps one list of ClassInfo items; the getter returns the stored list itself, not a copy.
 */
package model;

import java.util.ArrayList;

public class ClassBean {

private ArrayList<ClassInfo> classListArray;

public ArrayList<ClassInfo> getClassListArray() {
	return classListArray;
}

public void setClassListArray(ArrayList<ClassInfo> classListArray) {
	this.classListArray = classListArray;
}
	

}
