package widgets.wheelview.model;

/**
 * An area (district) of a city in tordarex_province.xml: id is its area code.
 */
public class DistrictModel {
	private String id;
	private String name;

	public DistrictModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
