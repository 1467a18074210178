package model;

/**
 * A delivery address (receiver) as the server lists it. province, city and area are names;
 * provinceId, cityId and areaId are their area codes. isChoose is only set on the client.
 */
public class MyAddressInfo {
	private String id;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String address;
	private String provinceId;
	private String cityId;
	private String areaId;
	/** 1 = male, 0 = female. */
	private int sex;
	/** 1 = the default address. */
	private int isDefault;
	private boolean isChoose;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public int getSex() {
		return sex;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
