/*
 * Wraps one list of ProductListInfo and returns it by reference, so a change made through one
 * holder is seen by every other holder.
 */
package model;

import java.util.ArrayList;

public class OrderProductList {

	private ArrayList<ProductListInfo> productList;

	public ArrayList<ProductListInfo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductListInfo> productList) {
		this.productList = productList;
	}

}
