package com.zenrario.iphoto.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles through BigDecimal, so 100 * 0.3 gives 30.0 rather than
 * 30.000000000000004. Divisions round half up.
 */
public class MathExtend {
    private static final int DEFAULT_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * v1 / v2 to 10 decimal places.
     */
    public static double divide(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DEFAULT_DIV_SCALE,
                RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 / v2 rounded to a whole number, e.g. 5 / 2 gives 3.
     */
    public static long divide2(long v1, long v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 0, RoundingMode.HALF_UP)
                .longValue();
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(66.85, 1) gives 66.9.
     */
    public static double round(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
