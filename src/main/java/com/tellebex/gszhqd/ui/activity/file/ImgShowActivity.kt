package com.tellebex.gszhqd.ui.activity.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.Bean.FormatBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BasePayActivity
import com.tellebex.gszhqd.ui.adapter.FormatAdapter
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.toast
import java.io.File
import java.io.FileOutputStream

/**
 * 图片格式转换: shows the picture and the other formats; a choice, once the paywall lets it, writes
 * the picture in that format under <external>/tellebex/down/.
 */
class ImgShowActivity : BasePayActivity() {

    private lateinit var fileInfo: FileInfo
    private var isPhoto: Boolean = false
    private var mAdapter = FormatAdapter()

    override fun layoutId() = R.layout.activity_img_show

    override fun initView() {
        setTop("图片格式转换")
        fileInfo = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
        isPhoto = intent.getBooleanExtra("isPhoto", false)
        if (isPhoto)
            Glide.with(this).load(fileInfo.filePath).into(findViewById<ImageView>(R.id.img))
        else
            Glide.with(this).load(FileUtil.getFileTypeImageId(this, fileInfo.filePath)).fitCenter()
                .into(findViewById<ImageView>(R.id.img))
        findViewById<TextView>(R.id.file_name).text = fileInfo.fileName

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // The current format's row is hidden; name and listener are set before the rows are bound.
        mAdapter.setName(currentFormat())
        mAdapter.setBtnClickListener(object : FormatAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                val name = mAdapter.getItem(pos).name
                requestFunction { convert(name) }
            }
        })
    }

    override fun initData() {
        mAdapter.setList(mutableListOf(FormatBean("JPG", false), FormatBean("PNG", false), FormatBean("WEBP", false)))
    }

    override fun start() {
    }

    /** The picture's format as the list names it (jpeg counts as JPG). */
    private fun currentFormat(): String {
        val ext = File(fileInfo.fileName).extension.uppercase()
        return if (ext == "JPEG") "JPG" else ext
    }

    /** Writes the picture as <base name>.<ext> in the chosen format. */
    private fun convert(name: String) {
        val format = when (name) {
            "PNG" -> Bitmap.CompressFormat.PNG
            "WEBP" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        val out = downFile(File(fileInfo.fileName).nameWithoutExtension + "." + name.lowercase())
        val bitmap = BitmapFactory.decodeFile(fileInfo.filePath)
        FileOutputStream(out).use { bitmap.compress(format, 100, it) }
        Logger.d("test", "ImgShowActivity convert: ${out.path}")
        toast(this, "已保存到" + out.path)
    }
}
