package model;

/**
 * A banner picture: cover is the image URL, url the page it links to.
 */
public class ImageInfo {
	private String cover;
	private String url;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
