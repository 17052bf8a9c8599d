package com.tellebex.gszhqd.utils

object StringUtil {
    /** A money amount without trailing zeros: "30.00" shows as 30, "29.90" as 29.9. */
    @JvmStatic
    fun ifMoney(money: String): String =
        money.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: money
}
