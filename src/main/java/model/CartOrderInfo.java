/*
 * Carries three counts as strings, each stored and returned unchanged.
 */
package model;

/**
 * 购物车数量和待付款数量
 */
public class CartOrderInfo {
	/**
	 * These are Strings, not numbers, so callers must parse them before any arithmetic; a field
	 * never set stays null.
	 */
	private String cartCount;   // 购物车	数量
	private String orderCount;  // 待付款	数量
	private String groupCount;  // 拼团信息
	
	public String getCartCount() {
		return cartCount;
	}
	public void setCartCount(String cartCount) {
		this.cartCount = cartCount;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	
}
