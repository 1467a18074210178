/*
 * Holds loginCount, msg, sumScore and a list of signDates strings.
 */
package model;

import java.util.List;

public class SigninInfo {
	/**
	 * The fields are package-private, so classes in model can read them without the accessors;
	 * sumScore and loginCount are strings and need parsing for arithmetic.
	 */
	String loginCount;
	String msg;
	String sumScore;
	List<String> signDates;
	public List<String> getSignDates() {
		return signDates;
	}
	public void setSignDates(List<String> signDates) {
		this.signDates = signDates;
	}
	public String getSumScore() {
		return sumScore;
	}
	public void setSumScore(String sumScore) {
		this.sumScore = sumScore;
	}
	public String getLoginCount() {
		return loginCount;
	}
	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
