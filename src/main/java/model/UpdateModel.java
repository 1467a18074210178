/*
 * Carries the version check result in data: the update kind, its message, the new version and the
 * download url, plus the members inherited from EmptyInfo.
 */
package model;

/**
 * Reply of the version check. isUpdate: 0 none, 1 forced, 2 optional.
 */
public class UpdateModel extends EmptyInfo {
	/**
	 * data stays null when the reply has none, so check it before reading isUpdate.
	 */
	private VersionInfo data;

	public VersionInfo getData() {
		return data;
	}

	public static class VersionInfo {
		private int isUpdate;
		private String verMsg;
		private String version;
		private String url;

		public int getIsUpdate() {
			return isUpdate;
		}

		public String getVerMsg() {
			return verMsg;
		}

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}
}
