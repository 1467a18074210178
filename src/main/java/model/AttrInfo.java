package model;

/**
 * One option of an attribute group; ischoosed marks the option picked in the chooser.
 */
public class AttrInfo {
	private String name;
	private boolean ischoosed;

	public String getName() {
		return name;
	}

	public boolean getIschoosed() {
		return ischoosed;
	}

	public void setIschoosed(boolean ischoosed) {
		this.ischoosed = ischoosed;
	}
}
