/*
 * Mutable holder for one line to buy. Every field has a getter and a setter, so a screen can build
 * the line from a cart line or from a product before passing it on. Price and count are numbers
 * here (float and int), while marketPrice stays a String.
 */
package model;

/**
 * A product line handed to the order confirmation screen as JSON. id is the cart id when the line
 * comes from the shopping cart.
 */
public class BuyProductinfo {
	private String id;
	private String productId;
	/**
	 * A float, unlike the String marketPrice beside it, so the two prices need different handling
	 * when compared or shown.
	 */
	private float productPrice;
	/**
	 * An int that is 0 until setProductNum is called.
	 */
	private int productNum;
	private String goodsName;
	private String specificationName;
	private String productImg;
	private String marketPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getSpecificationName() {
		return specificationName;
	}

	public void setSpecificationName(String specificationName) {
		this.specificationName = specificationName;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
}
