/*
 * Adds a list of HomeBannerInfo to the code and message inherited from EmptyInfo.
 */
package model;

import java.util.List;

public class HomeBannerBean extends EmptyInfo {
	
	private List<HomeBannerInfo> data;

	public List<HomeBannerInfo> getData() {
		return data;
	}

	public void setData(List<HomeBannerInfo> data) {
		this.data = data;
	}
	
	

}
