package model;

import java.util.List;

/**
 * The products of one topic (SpecialsDetailInfo.data).
 */
public class SpecialProductInfo {
	private List<SpecialProduct> items;

	public List<SpecialProduct> getItems() {
		return items;
	}
}
