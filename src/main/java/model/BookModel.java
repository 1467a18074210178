package model;

import java.util.List;

/**
 * Reply of the recommended books request.
 */
public class BookModel extends EmptyInfo {
	private List<BookInfo> data;

	public List<BookInfo> getData() {
		return data;
	}
}
