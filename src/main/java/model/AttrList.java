package model;

import java.util.List;

/**
 * An attribute group of a product (for example colour) and its options.
 */
public class AttrList {
	private String name;
	private List<AttrInfo> sub;

	public String getName() {
		return name;
	}

	public List<AttrInfo> getSub() {
		return sub;
	}
}
