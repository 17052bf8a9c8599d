/*
 * Takes a folder path from the "path" extra and walks it recursively for regular files. Each file
 * becomes a FileInfo in ZipShowAdapter, and taps go to openFile. openFile routes by name suffix:
 * CAD types go to FileUtil.openFileByPath and videos to PlayVideoActivity. Listed picture types
 * and pdf go to WebViewActivity. Any other type goes to WebViewActivity only when SaveUtil.qbSdk
 * is set, and to openFileByPath otherwise.
 */
package com.tellebex.gszhqd.ui.activity.file

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.adapter.ZipShowAdapter
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.SaveUtil
import java.io.File

/**
 * Lists the files under the folder of the "path" extra; a tap opens one by its suffix.
 */
class ZipShowActivity : BaseActivity() {

    private var mAdapter = ZipShowAdapter()
    /**
     * Empty when the extra is missing. File("") is not a file and lists no children, so the walk
     * then yields no rows.
     */
    private var path: String = ""

    override fun layoutId() = R.layout.activity_zip_show

    override fun initView() {
        path = intent.getStringExtra("path") ?: ""
        setTop(File(path).name)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // The listener is checked at bind time, so it is set before the list.
        mAdapter.setOnLayoutListener(object : ZipShowAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: FileInfo) {
                openFile(item)
            }
        })
    }

    override fun initData() {
        // walkTopDown descends into subfolders, so nested files appear in one flat list. The
        // filter drops the folders themselves. The order is the walk's order, not sorted.
        val list = File(path).walkTopDown()
            .filter { it.isFile }
            .map { FileUtil.getFileInfoFromFile(it) }
            .toMutableList()
        mAdapter.setList(list)
    }

    override fun start() {
    }

    /** Opens a file by its suffix, as FileZipActivity's preview does. */
    private fun openFile(fileInfo: FileInfo) {
        // The suffix is case-sensitive and taken after the last dot. "A.MP4" gives "MP4" and falls
        // to else. A name with no dot yields the whole name.
        when (val suffix = fileInfo.fileName.substringAfterLast(".")) {
            "dwg", "dxf", "dwf" -> FileUtil.openFileByPath(this, fileInfo.filePath)
            "wmv", "avi", "mp4", "mov", "flv", "mkv", "m4v" -> {
                // The local path travels in the "url" extra.
                startActivity(Intent(this, PlayVideoActivity::class.java).apply {
                    putExtra("url", fileInfo.filePath)
                })
            }
            else -> {
                // With qbSdk set, every remaining suffix opens in WebViewActivity. Without it,
                // only the listed ones do.
                if (SaveUtil.qbSdk || suffix in listOf("jpg", "jpeg", "png", "gif", "bmp", "wmf", "tif", "emf", "pdf"))
                    startActivity(Intent(this, WebViewActivity::class.java).apply {
                        // WebViewActivity reads this same FileInfo JSON back from "file".
                        putExtra("file", Gson().toJson(fileInfo))
                    })
                else FileUtil.openFileByPath(this, fileInfo.filePath)
            }
        }
    }
}
