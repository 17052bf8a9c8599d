package com.tellebex.gszhqd.ui.activity.file

import android.widget.TextView
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BasePayActivity
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.toast
import stub.codec.VideoCodec
import java.io.File

/**
 * 视频压缩: shows the video's name and size; the action, once the paywall lets it, hands the video
 * to the codec, which writes <base name>_compress.<ext> under <external>/tellebex/down/.
 */
class VideoCompressActivity : BasePayActivity() {

    private lateinit var fileInfo: FileInfo

    override fun layoutId() = R.layout.activity_video_compress

    override fun initView() {
        setTop("视频压缩")
        fileInfo = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
        findViewById<TextView>(R.id.file_name).text = fileInfo.fileName
        findViewById<TextView>(R.id.file_size).text = FileUtil.FormetFileSize(fileInfo.fileSize)
        click(findViewById<TextView>(R.id.download)) {
            requestFunction { compress() }
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    /** Writes the compressed copy and shows its name and size. */
    private fun compress() {
        val name = File(fileInfo.fileName)
        val out = VideoCodec.compress(File(fileInfo.filePath), downFile(name.nameWithoutExtension + "_compress." + name.extension))
        Logger.d("test", "VideoCompressActivity compress: ${out.path}")
        findViewById<TextView>(R.id.new_name).text = out.name
        findViewById<TextView>(R.id.new_size).text = "压缩后大小：" + FileUtil.FormetFileSize(out.length())
        toast(this, "已保存到" + out.path)
    }
}
