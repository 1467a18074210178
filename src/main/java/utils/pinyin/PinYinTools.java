package utils.pinyin;

import widgets.CharacterParser;

/**
 * Pinyin helpers for sorting and grouping names.
 */
public class PinYinTools {

	/** The upper-case first pinyin letter of the name, or "#" when it does not start with one. */
	public static String getFirstChar(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		String first = CharacterParser.getInstance().getSelling(name.substring(0, 1)).substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}
}
