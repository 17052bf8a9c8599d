/*
 * Formats millisecond timestamps and countdowns with Locale.CHINA. Each call builds a fresh
 * SimpleDateFormat in the device's default time zone.
 */
package com.tellebex.gszhqd.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    private fun format(pattern: String, millis: String) =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis.toLong()))

    /** Milliseconds as year-month-day hour:minute. */
    @JvmStatic
    fun TimeYMDHM(millis: String): String = format("yyyy-MM-dd HH:mm", millis)

    /** Milliseconds as year-month-day. */
    @JvmStatic
    fun timeStamp2Date(millis: String): String = format("yyyy-MM-dd", millis)

    /** A countdown in milliseconds as hours:minutes:seconds. */
    @JvmStatic
    fun formatLongToTimeStr(millis: Int): String {
        // Integer division drops leftover milliseconds. Example: 3725999 gives 3725 s, shown as
        // 01:02:05. Hours are not capped, so 360000000 ms shows as 100:00:00.
        val seconds = millis / 1000
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
