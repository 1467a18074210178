/*
 * Plain data holder for one group-buy item; every field, including prices, counts and times, is
 * kept as an unparsed String, and each setter stores its value as given.
 */
package model;

public class TuangouItemInfo {

	/**
	 * Fields stay null until their setter runs, so readers should expect null for any value the
	 * filling code never supplied.
	 */
	private String groupBuyId;
	private String groupName;
	/**
	 * Prices are Strings, so any arithmetic, such as comparing marketPrice with groupPrice, needs
	 * parsing first, and a non-numeric value would fail there, not here.
	 */
	private String marketPrice;
	private String groupPrice;
	private String headImagePath;
	private String leftTime;
	/**
	 * maxCount and alPeopleCount are also Strings; compared as Strings they order lexically, so
	 * "9" sorts after "10" unless parsed to numbers.
	 */
	private String maxCount;
	private String alPeopleCount;
	private String startTime;
	private String endTime;
	
	private String differencePrice;
	private String payType;
	
	public String getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}
	public String getGroupBuyId() {
		return groupBuyId;
	}
	public void setGroupBuyId(String groupBuyId) {
		this.groupBuyId = groupBuyId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getGroupPrice() {
		return groupPrice;
	}
	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}
	public String getHeadImagePath() {
		return headImagePath;
	}
	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	
	public String getDifferencePrice() {
		return differencePrice;
	}
	public void setDifferencePrice(String differencePrice) {
		this.differencePrice = differencePrice;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getAlPeopleCount() {
		return alPeopleCount;
	}
	public void setAlPeopleCount(String alPeopleCount) {
		this.alPeopleCount = alPeopleCount;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
}
