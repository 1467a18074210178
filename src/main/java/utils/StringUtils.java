package utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * String helpers.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null-safe equality. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A number with two decimals, rounded half up: "47.5" -> "47.50", null or "" -> "0.00".
     * Text that is not a number is returned as it is.
     */
    public static String getFormatValue(String value) {
        if (isEmpty(value)) {
            return "0.00";
        }
        try {
            return BigDecimal.valueOf(Double.parseDouble(value.trim()))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** True when the text holds an emoji (a character outside the Basic Multilingual Plane or a symbol emoji). */
    public static boolean containsEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
