/*
 * Holds one special's id, period number, name, content, creation date and recommendation count as
 * strings, plus one nested SpecialProductInfo in data.
 */
package model;

public class SpecialsDetailInfo {

	private String id;
	private String numPeriods;
	private String specialName;
	/**
	 * The field and its accessors share the spelling specialContet, so code that binds by name
	 * must use it as written.
	 */
	private String specialContet;
	private String createDate;
	/**
	 * data holds a single SpecialProductInfo, not a list, and is null until setData is called.
	 */
	private SpecialProductInfo data;
	private String numRecommend;
	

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

	public String getSpecialContet() {
		return specialContet;
	}

	public void setSpecialContet(String specialContet) {
		this.specialContet = specialContet;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public SpecialProductInfo getData() {
		return data;
	}

	public void setData(SpecialProductInfo data) {
		this.data = data;
	}

	public String getNumRecommend() {
		return numRecommend;
	}

	public void setNumRecommend(String numRecommend) {
		this.numRecommend = numRecommend;
	}

}
