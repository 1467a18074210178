/*
 * Holds one province's id and name and a city list, empty at first, that XmlParserHandler fills in
 * place through getCityList.
 */
package widgets.wheelview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of tordarex_province.xml with its cities.
 */
public class ProvinceModel {
	private String id;
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public ProvinceModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
