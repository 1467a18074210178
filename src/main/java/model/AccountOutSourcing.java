/*
 * Holds one account's login fields, an authentication flag, a token and a nested UserOutSourcing,
 * all exposed through plain getters and setters with no checks.
 */
package model;

/**
 * 登录
 */
public class AccountOutSourcing { 
	 
	/**
	 * A primitive boolean, so it reads false until setIsAuthenticated is called; its getter is
	 * named isIsAuthenticated after the capitalized field.
	 */
	private boolean IsAuthenticated;
	private String Mobile;
	private String Password;
	private String CurrentPassword;
	private String Token;
	private UserOutSourcing User;
	
	
	public boolean isIsAuthenticated() {
		return IsAuthenticated;
	}
	public void setIsAuthenticated(boolean isAuthenticated) {
		IsAuthenticated = isAuthenticated;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getCurrentPassword() {
		return CurrentPassword;
	}
	public void setCurrentPassword(String currentPassword) {
		CurrentPassword = currentPassword;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public UserOutSourcing getUser() {
		return User;
	}
	public void setUser(UserOutSourcing user) {
		User = user;
	}
	
	
}
