/*
 * Plain data holder for one video entry: image URL, user id and header, play count, video name,
 * owerName and date, all held as Strings with no parsing or checks.
 */
package model;

public class VideoRecInfo {

	private String imageUrl;
	
	private String userId;
	/**
	 * playTimes and date are Strings, so counting or sorting by them needs parsing by the caller;
	 * all fields start null.
	 */
	private String playTimes;
	private String videoName;
	private String owerName;
	private String userHeader;
	
	private String date;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUserHeader() {
		return userHeader;
	}

	public void setUserHeader(String userHeader) {
		this.userHeader = userHeader;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getOwerName() {
		return owerName;
	}

	public void setOwerName(String owerName) {
		this.owerName = owerName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	
	
}
