/*
 * Reads a FileInfo from the "file" extra and shows the picture with Glide, with its name and
 * formatted size. It ties the download button to compress through requestFunction. compress
 * decodes the whole picture from filePath and re-encodes it as a JPEG. It then reads the new
 * file's size back from disk.
 */
package com.tellebex.gszhqd.ui.activity.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BasePayActivity
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.toast
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩: shows the picture and its size; the action, once the paywall lets it, writes a JPEG at
 * quality 50 under <external>/tellebex/down/ and shows its size.
 */
class IMGCompressActivity : BasePayActivity() {

    /**
     * Set in initView from the extra and read by compress, so compress must not run before
     * initView.
     */
    private lateinit var fileInfo: FileInfo

    override fun layoutId() = R.layout.activity_img_compress

    override fun initView() {
        setTop("图片压缩")
        // The extra must hold FileInfo JSON. Its filePath drives the preview and the decode, and
        // fileName is used only for the label and the output name.
        fileInfo = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
        Glide.with(this).load(fileInfo.filePath).into(findViewById<ImageView>(R.id.img))
        findViewById<TextView>(R.id.file_name).text = fileInfo.fileName
        findViewById<TextView>(R.id.file_size).text = FileUtil.FormetFileSize(fileInfo.fileSize)
        click(findViewById<TextView>(R.id.download)) {
            // compress runs only from requestFunction's callback, never straight from the tap.
            requestFunction { compress() }
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    /** Writes <base name>_compress.jpg and shows its size. */
    private fun compress() {
        // Example: fileName "a.png" gives "a_compress.jpg". FileOutputStream truncates any
        // existing file of that name.
        val out = downFile(File(fileInfo.fileName).nameWithoutExtension + "_compress.jpg")
        val bitmap = BitmapFactory.decodeFile(fileInfo.filePath)
        // use closes the stream before out.length() is read below, so the size shown covers every
        // written byte. Quality 50 is on Bitmap.compress's 0–100 scale.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 50, it) }
        Logger.d("test", "IMGCompressActivity compress: ${out.path}")
        // The size comes from the file on disk, not from the bitmap.
        findViewById<TextView>(R.id.new_size).text = "压缩后大小：" + FileUtil.FormetFileSize(out.length())
        toast(this, "已保存到" + out.path)
    }
}
