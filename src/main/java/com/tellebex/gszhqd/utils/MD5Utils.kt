package com.tellebex.gszhqd.utils

object MD5Utils {
    /** The map's entries ordered by key, for a signature string. */
    @JvmStatic
    fun sortMap(map: Map<String, String?>): List<Map.Entry<String, String?>> = map.entries.sortedBy { it.key }
}
