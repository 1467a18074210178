/*
 * Holds one product attribute entry: six strings declared on one line plus two boolean flags, all
 * set and read through plain accessors.
 */
package model;

public class ProductAtrributeInfo {

	private String  specification, store, productId, mallPrice, specificationName, productImg;
	/**
	 * Both are primitives, so they read false until set; the accessors drop "is", giving bean
	 * properties defaul and marketable while the fields stay isDefaul and isMarketable, so mappers
	 * that bind by field and mappers that bind by property see different names.
	 */
	private boolean isDefaul, isMarketable;

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public String getSpecificationName() {
		return specificationName;
	}

	public void setSpecificationName(String specificationName) {
		this.specificationName = specificationName;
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

	public boolean isDefaul() {
		return isDefaul;
	}

	public void setDefaul(boolean isDefaul) {
		this.isDefaul = isDefaul;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public boolean isMarketable() {
		return isMarketable;
	}

	public void setMarketable(boolean isMarketable) {
		this.isMarketable = isMarketable;
	}

}
