package model;

import java.util.List;

/**
 * One page of the points history.
 */
public class IntegralRecordsInfo {
	private int totalPages;
	private List<IntegralRecordsItemInfo> items;

	public int getTotalPages() {
		return totalPages;
	}

	public List<IntegralRecordsItemInfo> getItems() {
		return items;
	}
}
