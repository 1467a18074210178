/*
 * Maps the reverse geocoder reply down to one value, the city, reached through result, then
 * addressComponent, then city.
 */
package model;

/**
 * Reply of the Baidu reverse geocoder: status 0 means found.
 */
public class LocationResult {
	private int status;
	private Result result;

	public int getStatus() {
		return status;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * Any level can be null if the reply lacked it, so check status 0 and each getter before
	 * reading the city.
	 */
	public static class Result {
		private AddressComponent addressComponent;

		public AddressComponent getAddressComponent() {
			return addressComponent;
		}
	}

	public static class AddressComponent {
		private String city;

		public String getCity() {
			return city;
		}
	}
}
