package model;

/**
 * The "about" page content: a picture, a text and an intro video.
 */
public class AboutTordarexInfo {
	private String picUrl;
	private String aboutMsg;
	private String videoUrl;

	public String getPicUrl() {
		return picUrl;
	}

	public String getAboutMsg() {
		return aboutMsg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
