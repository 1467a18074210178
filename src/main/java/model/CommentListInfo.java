package model;

import java.util.List;

/**
 * One page of comments (on goods or news), with the total count and the number of pages.
 */
public class CommentListInfo {
	private int total;
	private int totalPages;
	private List<CommentInfo> items;

	public int getTotal() {
		return total;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public List<CommentInfo> getItems() {
		return items;
	}
}
