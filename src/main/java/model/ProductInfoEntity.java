/*
 * Holds one product's identifiers, names, prices, sales count, detail text, images, store and a
 * list of ProductAtrributeInfo entries, all set and read through plain accessors with no logic.
 */
package model;

import java.util.ArrayList;

public class ProductInfoEntity {

	/**
	 * productId and goodsId are separate strings; nothing here ties this productId to any
	 * productId inside the productAtrribute list.
	 */
	private String productId;
	/**
	 * marketPrice and mallPrice are both strings, so comparing them needs parsing: as text, "100"
	 * is less than "20".
	 */
	private String marketPrice;
	private String goodsId;
	private String productName;
	private String goodsDetail;
	private String goodsName;
	private String mallPrice;
	private String buyedCount;
	/**
	 * goodsAttributeValues is one string, separate from the productAtrribute list, and neither is
	 * built from the other.
	 */
	private String goodsAttributeValues;
	
	private String imagePaths;
	/**
	 * The list is returned by reference, so adding to the list from getProductAtrribute changes
	 * this entity's list; it is null until set, not empty.
	 */
	private ArrayList<ProductAtrributeInfo> productAtrribute;

	/**
	 * goodsDetail and goodsDetailH5 are independent fields, and neither falls back to the other.
	 */
	private String goodsDetailH5;
	private String store;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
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

	public String getBuyedCount() {
		return buyedCount;
	}

	public void setBuyedCount(String buyedCount) {
		this.buyedCount = buyedCount;
	}

	public String getGoodsAttributeValues() {
		return goodsAttributeValues;
	}

	public void setGoodsAttributeValues(String goodsAttributeValues) {
		this.goodsAttributeValues = goodsAttributeValues;
	}

	public String getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(String imagePaths) {
		this.imagePaths = imagePaths;
	}

	public ArrayList<ProductAtrributeInfo> getProductAtrribute() {
		return productAtrribute;
	}

	public void setProductAtrribute(
			ArrayList<ProductAtrributeInfo> productAtrribute) {
		this.productAtrribute = productAtrribute;
	}

	
	public String getGoodsDetailH5() {
		return goodsDetailH5;
	}

	public void setGoodsDetailH5(String goodsDetailH5) {
		this.goodsDetailH5 = goodsDetailH5;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	
	
}
