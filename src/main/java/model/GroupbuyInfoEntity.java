/*
 * Holds one group-buy record as string fields set and read through plain accessors; no field is
 * computed from another, so counts, prices and times come back exactly as they were set.
 */
package model;

public class GroupbuyInfoEntity {

	/**
	 * The people counts here and surplusPeople, peopleCount and maxCount are separate strings, so
	 * any agreement between them depends on whoever fills them.
	 */
	private String alPeopleCount;
	private String surplusPeople;
	private String groupName;
	/**
	 * leftTime, startTime and endTime are raw strings, with no parsing or time zone handling in
	 * this class.
	 */
	private String leftTime;
	/**
	 * Prices stay strings, so comparing marketPrice with groupPrice needs parsing first: as text,
	 * "10" sorts before "9".
	 */
	private String marketPrice;
	private String groupPrice;
	/**
	 * Held as one String, not a list, so any splitting into several images happens outside this
	 * class.
	 */
	private String imagePaths;

	private String groupBuyId;
	private String groupBuyDetailH5;
	private String payType;//支付方式
	private String peopleCount;//拼购人数
	private String endTime;
	private String goodsDetail;
	 private String maxCount;
	public String getAlPeopleCount() {
		return alPeopleCount;
	}
	public void setAlPeopleCount(String alPeopleCount) {
		this.alPeopleCount = alPeopleCount;
	}
	public String getImagePaths() {
		return imagePaths;
	}
    /**
     * Declared between methods but still an ordinary instance field, null until setStartTime is
     * called.
     */
    private String startTime;
    
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setImagePaths(String imagePaths) {
		this.imagePaths = imagePaths;
	}

	public String getGroupBuyId() {
		return groupBuyId;
	}

	public void setGroupBuyId(String groupBuyId) {
		this.groupBuyId = groupBuyId;
	}

	public String getGroupBuyDetailH5() {
		return groupBuyDetailH5;
	}

	public void setGroupBuyDetailH5(String groupBuyDetailH5) {
		this.groupBuyDetailH5 = groupBuyDetailH5;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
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
	public String getPeopleCount() {
		return peopleCount;
	}
	public void setPeopleCount(String peopleCount) {
		this.peopleCount = peopleCount;
	}
	public String getSurplusPeople() {
		return surplusPeople;
	}
	public void setSurplusPeople(String surplusPeople) {
		this.surplusPeople = surplusPeople;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getGoodsDetail() {
		return goodsDetail;
	}
	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}
	public String getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}
	
	
	
}
