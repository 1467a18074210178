package model;

import java.util.List;

/**
 * One page of the shop's topic columns, grouped by date, with the total number of date rows.
 */
public class SpecialsInfo {
	private int total;
	private List<ColumnInfo> items;

	public int getTotal() {
		return total;
	}

	public List<ColumnInfo> getItems() {
		return items;
	}
}
