/*
 * Going through Double.toString keeps the decimal form that is printed, so subDouble(0.3, 0.1)
 * gives 0.2 rather than 0.19999999999999998.
 */
package com.fendevio.sdk.util;

import java.math.BigDecimal;

public class NumerUtil {
    /** 精确减法 v1 - v2 */
    public static double subDouble(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
