package com.tellebex.gszhqd.utils

import android.os.Environment
import java.io.File

object BooleanUtil {
    /** Whether name exists in the download folder <external>/tellebex/down/. */
    @JvmStatic
    fun isFileExit(name: String): Boolean =
        File(Environment.getExternalStorageDirectory().path + "/tellebex/down/" + name).exists()
}
