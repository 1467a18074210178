/*
 * Plain holder for the six string fields of one column entry, each stored and returned unchanged
 * with no validation.
 */
package model;

public class ColumnProductInfo {
	private String id;
	/**
	 * Values that look numeric are held as strings, so any ordering or arithmetic needs the caller
	 * to parse them first.
	 */
	private String numPeriods;
	private String specialName;
	private String goodsCategory;
	/**
	 * The date is kept as raw text; unlike ColumnInfo.getDate, this getter does no formatting.
	 */
	private String specialDate;
	private String specialImg;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNumPeriods() {
		return numPeriods;
	}
	public void setNumPeriods(String numPeriods) {
		this.numPeriods = numPeriods;
	}
	public String getSpecialName() {
		return specialName;
	}
	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
	public String getGoodsCategory() {
		return goodsCategory;
	}
	public void setGoodsCategory(String goodsCategory) {
		this.goodsCategory = goodsCategory;
	}
	public String getSpecialDate() {
		return specialDate;
	}
	public void setSpecialDate(String specialDate) {
		this.specialDate = specialDate;
	}
	public String getSpecialImg() {
		return specialImg;
	}
	public void setSpecialImg(String specialImg) {
		this.specialImg = specialImg;
	}
	
	
}
