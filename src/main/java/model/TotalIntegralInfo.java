/*
 * Plain holder for three int values, a score total, a login count and a sign flag, each 0 until
 * its setter runs.
 */
package model;

public class TotalIntegralInfo {
	private int scoreTotal;
	private int loginCount;
	private int isSign;
	
	public int getScoreTotal() {
		return scoreTotal;
	}
	
	public int getLoginCount() {
		return loginCount;
	}
	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}
	public int getIsSign() {
		return isSign;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	public void setScoreTotal(int scoreTotal) {
		this.scoreTotal = scoreTotal;
	}
}
