package model;

/**
 * A product recommended in a topic. price is a decimal string; payType is "crash" or "score".
 */
public class SpecialProduct {
	private String goodsId;
	private String productId;
	private String goodsName;
	private String goodsDetail;
	private String price;
	private String picPath;
	private String payType;

	public String getGoodsId() {
		return goodsId;
	}

	public String getProductId() {
		return productId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public String getPrice() {
		return price;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getPayType() {
		return payType;
	}
}
