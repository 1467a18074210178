package model;

/**
 * A recommended book; HomeFragment reads the fields directly.
 */
public class BookInfo {
	public String headImagePath;
	public String goodsName;
	public String goodsId;
	public String productId;
	public String mallPrice;

	public String getGoodsName() {
		return goodsName;
	}
}
