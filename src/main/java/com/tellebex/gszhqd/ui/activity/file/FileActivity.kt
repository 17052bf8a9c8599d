/*
 * Builds the list once, in initData during onCreate. It walks the whole external storage tree,
 * keeps files whose lowercased extension belongs to the category, and sorts them by name.
 * HomeAdapter shows them, and the click listener set in initView passes the chosen file on.
 */
package com.tellebex.gszhqd.ui.activity.file

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.ui.adapter.HomeAdapter
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.SaveUtil

/**
 * Lists the local files of the category given in the "file" extra; a tap opens FileZipActivity.
 */
class FileActivity : BaseActivity() {

    /**
     * Created along with the activity so initView can attach it before initData fills it.
     */
    private var mAdapter = HomeAdapter()
    private var type: String = ""

    override fun layoutId() = R.layout.activity_file

    override fun initView() {
        // Falls back to 选择文件 when no sdkType is stored.
        setTop(SaveUtil.sdkType ?: "选择文件")
        // Read here in initView because initData runs next and needs it to choose the suffixes.
        type = intent.getStringExtra("file") ?: ""
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        mAdapter.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            // The file is sent twice, as Gson JSON under file and as its path alone under path;
            // isPhoto is always false from this screen.
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                val intent = Intent(this@FileActivity, FileZipActivity::class.java)
                intent.putExtra("file", Gson().toJson(item))
                intent.putExtra("path", item.filePath)
                intent.putExtra("type", type)
                intent.putExtra("isPhoto", false)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        // An unknown category falls back to itself as the suffix, so type rtf matches .rtf files.
        val suffixes = suffixes(type)
        // Matching ignores case: Report.PDF has extension PDF, which is lowered to pdf and kept
        // for type pdf. Folders are walked but only files are kept, and sortedBy compares names
        // case-sensitively, so Z.pdf comes before a.pdf.
        val list = Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in suffixes }
            .map { FileUtil.getFileInfoFromFile(it) }
            .sortedBy { it.fileName }
            .toMutableList()
        Logger.d("test", "FileActivity $type: ${list.size} files")
        // An empty result shows the no_data text in place of the list.
        if (list.isEmpty()) {
            findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.no_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
        }
        // Runs in both cases, so the adapter also gets an empty list.
        mAdapter.setList(list)
    }

    override fun start() {
    }

    /** The suffixes each category stands for; book1-3 are the electronic books. */
    private fun suffixes(type: String): List<String> = when (type) {
        "pdf" -> listOf("pdf")
        "cad" -> listOf("dwg", "dxf", "dwf")
        "ppt" -> listOf("ppt", "pptx")
        "xls" -> listOf("xls", "xlsx")
        "word" -> listOf("doc", "docx")
        "book1", "book2", "book3" -> listOf("epub", "mobi", "azw3")
        "wps" -> listOf("wps")
        "xps" -> listOf("xps")
        "txt" -> listOf("txt")
        "zip" -> listOf("zip")
        else -> listOf(type)
    }
}
