package com.tellebex.gszhqd.ui.activity.file

import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BasePayActivity
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.toast
import java.io.File
import java.io.FileOutputStream

/**
 * 图片转PDF: shows the picture; the action, once the paywall lets it, writes a one-page PDF of it
 * under <external>/tellebex/down/.
 */
class Img2PdfActivity : BasePayActivity() {

    private lateinit var fileInfo: FileInfo

    override fun layoutId() = R.layout.activity_img2pdf

    override fun initView() {
        setTop("图片转PDF")
        fileInfo = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
        Glide.with(this).load(fileInfo.filePath).into(findViewById<ImageView>(R.id.img))
        findViewById<TextView>(R.id.file_name).text = fileInfo.fileName
        click(findViewById<TextView>(R.id.download)) {
            requestFunction { toPdf() }
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    /** Writes the picture as one page, page size = picture size, to <base name>.pdf. */
    private fun toPdf() {
        val dir = File(Environment.getExternalStorageDirectory().path + "/tellebex/down/")
        dir.mkdirs()
        val out = File(dir, File(fileInfo.fileName).nameWithoutExtension + ".pdf")
        val bitmap = BitmapFactory.decodeFile(fileInfo.filePath)
        val document = PdfDocument()
        val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create())
        page.canvas.drawBitmap(bitmap, 0f, 0f, null)
        document.finishPage(page)
        FileOutputStream(out).use { document.writeTo(it) }
        document.close()
        Logger.d("test", "Img2PdfActivity toPdf: ${out.path}")
        toast(this, "已保存到" + out.path)
    }
}
