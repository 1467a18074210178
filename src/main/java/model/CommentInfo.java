package model;

/**
 * A comment. createDate is "yyyy-MM-dd HH:mm"; userType "teacher" or another role.
 */
public class CommentInfo {
	private String username;
	private String createDate;
	private String content;
	private String userPic;
	private String userType;

	public String getUsername() {
		return username;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getContent() {
		return content;
	}

	public String getUserPic() {
		return userPic;
	}

	public String getUserType() {
		return userType;
	}
}
