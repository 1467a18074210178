/*
 * Read-only holder of one listed goods item. All values, prices and sold count included, are
 * Strings with only getters, so callers must parse them before any arithmetic.
 */
package model;

/**
 * A goods list entry. mallPrice is a decimal string ("12.50"), buyedCount the number sold.
 */
public class Goodsinfo {
	private String goodsId;
	private String productId;
	private String productImg;
	private String goodsName;
	private String mallPrice;
	/**
	 * A second price String kept beside mallPrice, in the same decimal form.
	 */
	private String marketPrice;
	private String buyedCount;

	public String getGoodsId() {
		return goodsId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getMallPrice() {
		return mallPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getBuyedCount() {
		return buyedCount;
	}
}
