/*
 * Adds a list of CourseWareInfo to the code and message inherited from EmptyInfo.
 */
package model;

import java.util.List;

public class CourseWareBean extends EmptyInfo {

	private List<CourseWareInfo> data;

	public List<CourseWareInfo> getData() {
		return data;
	}

	public void setData(List<CourseWareInfo> data) {
		this.data = data;
	}



}
