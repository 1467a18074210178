/*
 * Wraps one list of ShipIdNum entries and returns it as stored.
 */
package model;

import java.util.ArrayList;

public class ShipGoodsId {

	private ArrayList<ShipIdNum> ids;

	public ArrayList<ShipIdNum> getIds() {
		return ids;
	}

	public void setIds(ArrayList<ShipIdNum> ids) {
		this.ids = ids;
	}
}
