/*
 * Holds one goods entry's identifiers, name, image path, price, sales count and pay type as
 * strings, each stored and returned unchanged.
 */
package model;

public class GussLikeGoodsInfo {
	
	/**
	 * goodsId and productId are separate fields; nothing here links them or checks one against the
	 * other.
	 */
	private String goodsId;
	private String headImagePath;
	private String goodsName;
	/**
	 * mallPrice and buyedCount are text, so a caller must parse them before sorting or adding
	 * them; null means the value was never set.
	 */
	private String mallPrice;
	private String productId;
	private String buyedCount;
	private String payType;//支付方式

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMallPrice() {
		return mallPrice;
	}

	public void setMallPrice(String mallPrice) {
		this.mallPrice = mallPrice;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getBuyedCount() {
		return buyedCount;
	}

	public void setBuyedCount(String buyedCount) {
		this.buyedCount = buyedCount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
	
	
	
}
