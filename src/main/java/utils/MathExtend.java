package utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on number strings.
 */
public class MathExtend {

    /** v1 + v2 without float rounding, e.g. "0.00" + "25.0" = "25.00". */
    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }
}
