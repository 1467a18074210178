package model;

import java.util.List;

/**
 * One page of goods with the number of pages.
 */
public class GoodsListInfo {
	private int totalPages;
	private List<Goodsinfo> items;

	public int getTotalPages() {
		return totalPages;
	}

	public List<Goodsinfo> getItems() {
		return items;
	}
}
