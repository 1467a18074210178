package model;

/**
 * One shop carousel entry: the picture and the page it links to.
 */
public class CarouseListInfo {
	private String imageUrl;
	private String pageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}
}
