/*
 * Reads the install channel from the manifest meta-data through BaseApplication.mContext, which
 * must be set before the first call.
 */
package com.tellebex.gszhqd.utils

import android.content.pm.PackageManager
import com.tellebex.gszhqd.base.BaseApplication

object APKVersionCodeUtils {
    /** The install channel: the UMENG_CHANNEL meta-data of the manifest. */
    @JvmStatic
    fun getFlavor(): String {
        val context = BaseApplication.mContext
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Returns "" when the app has no meta-data, no UMENG_CHANNEL entry, or a value that is not
        // a string.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
