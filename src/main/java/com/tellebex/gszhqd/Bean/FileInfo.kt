/*
 * One local file as FileActivity lists it; a tap sends it on to FileZipActivity as Gson JSON.
 */
package com.tellebex.gszhqd.Bean

class FileInfo(
    val fileName: String,
    val filePath: String,
    val fileSize: Long,
    val time: String,
    val isSelected: Boolean = false
)
