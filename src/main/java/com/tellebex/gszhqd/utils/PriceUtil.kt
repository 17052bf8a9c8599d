package com.tellebex.gszhqd.utils

import java.math.BigDecimal

object PriceUtil {
    /** a - b in decimal, so 30.0 - 10.1 is 19.9 and not 19.899999999999999. */
    @JvmStatic
    fun subtraction(a: Double, b: Double): Double =
        BigDecimal(a.toString()).subtract(BigDecimal(b.toString())).toDouble()
}
