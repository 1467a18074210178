package model;

import java.util.List;

/**
 * One page of group buys with the number of pages.
 */
public class TuangouInfo {
	private int totalPages;
	private List<TuangouItemInfo> items;

	public int getTotalPages() {
		return totalPages;
	}

	public List<TuangouItemInfo> getItems() {
		return items;
	}
}
