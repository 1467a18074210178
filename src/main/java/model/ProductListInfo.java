/*
 * Write-only order line: the setters fill the product id, unit price and quantity, and no getter
 * reads them back.
 */
package model;

/**
 * One product line of a submitted order.
 */
public class ProductListInfo {
	private String productId;
	private float productPrice;
	private int productNum;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
}
