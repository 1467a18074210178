package model;

/**
 * Personal info of the logged-in user; url is the avatar path and areaCode a city id of
 * tordarex_province.xml.
 */
public class UserInfo {
	private String nickname;
	private String mobile;
	private String url;
	private String schoolName;
	private String birthday;
	private String areaCode;

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUrl() {
		return url;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAreaCode() {
		return areaCode;
	}
}
