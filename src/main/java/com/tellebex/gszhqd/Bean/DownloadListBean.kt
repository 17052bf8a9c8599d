/*
 * The download list reply: a status plus top-level entries, each of which may carry a nested list
 * of files that share its fields.
 */
package com.tellebex.gszhqd.Bean

class DownloadListBean(val status: Int, val data: MutableList<DataBean>) {
    /** A folder (list non-null) or a top-level file (list null). */
    class DataBean(
        val id: Int,
        val title: String,
        val name: String?,
        val url: String,
        val create_time: Long,
        val list: List<ListBean>
    ) {
        /**
         * One file inside a folder, with the folder's fields but no nested list of its own.
         */
        class ListBean(
            val id: Int,
            val title: String,
            val name: String?,
            val url: String,
            val create_time: Long
        )
    }
}
