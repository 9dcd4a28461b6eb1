// Stand-in for the maker's library: exact decimal arithmetic on doubles.
package me.lorsalix.lib.util.handle;

import java.math.BigDecimal;

public class FloatUtil {
    public static double addDouble(double first, double second) {
        return BigDecimal.valueOf(first).add(BigDecimal.valueOf(second)).doubleValue();
    }

    public static double mul(double first, double second) {
        return BigDecimal.valueOf(first).multiply(BigDecimal.valueOf(second)).doubleValue();
    }
}
