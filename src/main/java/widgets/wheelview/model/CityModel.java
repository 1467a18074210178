/*
 * Holds one city's id and name, a select flag that callers set, and a district list that starts
 * empty and is filled in place through getDistrictList.
 */
package widgets.wheelview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of tordarex_province.xml: id is its area code.
 */
public class CityModel {
	private String id;
	private String name;
	private boolean select;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
