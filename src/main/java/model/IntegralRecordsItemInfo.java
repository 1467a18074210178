package model;

/**
 * One points record: type "minus" takes points, any other type adds them; score is shown as sent.
 */
public class IntegralRecordsItemInfo {
	private String type;
	private String score;
	private String scoreName;
	private String updateDate;

	public String getType() {
		return type;
	}

	public String getScore() {
		return score;
	}

	public String getScoreName() {
		return scoreName;
	}

	public String getUpdateDate() {
		return updateDate;
	}
}
