package model;

/**
 * A delivery way offered for an order; price is the delivery fee as a numeric string. isCheck is
 * only set on the client.
 */
public class ShipWayInfo {
	private String id;
	private String name;
	private String price;
	private boolean isCheck;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
