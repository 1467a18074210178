package model;

/**
 * A home banner item; type 1 opens url as a web page. It is an ImageInfo so that AdGalleryHelper
 * shows its cover.
 */
public class HomeBannerInfo extends ImageInfo {
	private int type;

	public int getType() {
		return type;
	}
}
