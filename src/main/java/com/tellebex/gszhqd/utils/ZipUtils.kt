package com.tellebex.gszhqd.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object ZipUtils {

    /** Unzips src into destDir; a file that is not a zip, or an entry outside destDir, throws. */
    @JvmStatic
    @Throws(IOException::class)
    fun unzipFile(src: String, destDir: String): Boolean {
        val dest = File(destDir)
        ZipFile(src).use { zip ->
            for (entry in zip.entries()) {
                val out = File(dest, entry.name)
                if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw IOException("bad entry ${entry.name}")
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        return true
    }
}
