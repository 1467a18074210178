package model;

/**
 * One product (id) and its quantity (num) in the delivery-way request.
 */
public class ShipIdNum {
	private String id;
	private int num;

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
