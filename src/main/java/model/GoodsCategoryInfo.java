package model;

/**
 * A goods category of one pay type (a tab of the cash or points shop).
 */
public class GoodsCategoryInfo {
	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
