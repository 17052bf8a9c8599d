/*
 * Shows one file handed over by an intent as JSON (icon, name and size) and acts on it when the
 * download button is tapped. The intent's "type" extra picks the mode held in isFile: a zip is
 * unzipped into a folder under external storage, and any other file is previewed. A tap first
 * needs a stored token, and then calls payVersion, requestData and getData in that order. The
 * action itself runs only in getData's server reply, which either sends the user to VipActivity or
 * acts according to isFile. isFile moves from 0 to 1 after an unzip that throws no exception, so
 * later taps reopen the folder.
 */
package com.tellebex.gszhqd.ui.activity.file

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.view.View
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.Bean.FunctionBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BasePayActivity
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.view.ShareDialog
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.ZipUtils
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.isNotNull
import com.tellebex.gszhqd.utils.toast
import kotlinx.android.synthetic.main.activity_file_show.*
import org.json.JSONObject
import java.io.IOException

class FileZipActivity : BasePayActivity() {


    /**
     * Assigned only inside the intent block of initView, and every later use, including the click
     * handlers, assumes that block ran.
     */
    private lateinit var fileInfo: FileInfo
    private var isPhoto: Boolean = false
    /**
     * Mode read by getData: 0 means a zip still to be unzipped, 1 means the zip was unzipped into
     * mPath, and 2 means a non-zip file to preview.
     */
    private var isFile: Int = 0

    private var string: String? = null
    /**
     * Replaced in initView by SaveUtil.sdkHandleType, so this default only holds before initView
     * runs.
     */
    private var handleType: String = "pdf2cad"
    /**
     * Overwritten by the "path" extra in initView and later passed as the first argument of
     * ShareDialog.builder.
     */
    private var path: String =
        "https://storage.example/temp/sample.zip"
    /**
     * Unzip target folder, set only for the "zip" type; it stays empty for every other type and is
     * read only in modes 0 and 1.
     */
    private var mPath: String = ""
    private var type: String = ""
    override fun layoutId() = R.layout.activity_file_show

    override fun initView() {
        setTop(SaveUtil.sdkType.toString())
        intent?.let {
            string = it.getStringExtra("file")
            // The !! makes the activity throw if the "path" extra is missing; the "type" extra
            // below is handled the same way.
            path = it.getStringExtra("path")!!

            fileInfo = Gson().fromJson(string, FileInfo::class.java)
            isPhoto = it.getBooleanExtra("isPhoto", false)
            type = it.getStringExtra("type")!!

            // Only the exact string "zip" selects unzip mode, and every other value, including a
            // different case, selects preview mode.
            when (type) {
                "zip" -> {
                    // Unzip target is the file name up to its first dot, so "plans.zip" unzips
                    // into ".../tellebex/down/plans/". The name must contain a dot, or substring
                    // gets an end index of -1 and throws.
                    mPath = Environment.getExternalStorageDirectory().path + "/tellebex/down/" + fileInfo.fileName.substring(
                        0,
                        fileInfo.fileName.indexOf(".")
                    ) + "/"
                    isFile = 0
                    download.setText("开始解压")
                }
                else -> {
                    // Photos load the file itself into the icon, with R.drawable.image shown on
                    // error, while other files show an icon chosen by FileUtil from the path.
                    isFile = 2
                    download.setText("点击预览")
                    if (isPhoto)
                        Glide.with(this).load(fileInfo.filePath).error(R.drawable.image)
                            .into(file_icon)
                    else
                        Glide.with(this)
                            .load(FileUtil.getFileTypeImageId(this, fileInfo.filePath)).fitCenter()
                            .into(file_icon)
                }
            }

            file_name.text = fileInfo.fileName
            file_size.text = FileUtil.FormetFileSize(fileInfo.fileSize)

        }
        // Read after the intent block, so it takes the current SaveUtil value each time initView
        // runs.
        handleType = SaveUtil.sdkHandleType.toString()

        share.visibility = View.VISIBLE
        // With no token, only getToken runs and nothing here retries the action, so no unzip or
        // preview happens on that tap.
        click(download) {
            if (isNotNull(SaveUtil.token)) {
                payVersion()
                requestData()
                getData()
            } else {
                getToken()
            }
        }
        click(share) {
            // The final false argument is passed through to ShareDialog unchanged.
            ShareDialog(this).builder(path, fileInfo.fileName, fileInfo.filePath, false).show()
        }
    }

    /**
     * Posts the token, a fixed app_id and the sdkType name to ApiConfig.function, and parses the
     * reply as a FunctionBean. A status of 2 opens VipActivity and does nothing else, while any
     * other status runs the action for the current isFile.
     */
    fun getData() {
        val data = JSONObject()
        data.put("token", SaveUtil.token)
        data.put("app_id", 387)
        data.put("name", SaveUtil.sdkType.toString())
        Logger.d("test", "getData++++++++++++ data:$data")
        OkHttpUtils.getInstance().postJson(
            ApiConfig.function,
            data.toString(),
            object : OkHttpUtils.HttpCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "getData+++++++++++ data:$data")
                    val bean = Gson().fromJson(data.toString(), FunctionBean::class.java)
                    if (bean.status == 2) startActivity(Intent(this@FileZipActivity, VipActivity::class.java))
                    else {
                        when (isFile) {
                            0 -> {
                                try {
                                    // unzipFile returns a Boolean. Only on true does this block
                                    // show a toast, change the label, open ZipShowActivity on
                                    // mPath and close this screen with finish().
                                    ZipUtils.unzipFile(fileInfo.filePath, mPath).run {
                                        if (this) {
                                            toast(this@FileZipActivity, "解压完成")
                                            download.text = "解压完成"
                                            startActivity(
                                                Intent(
                                                    this@FileZipActivity,
                                                    ZipShowActivity::class.java
                                                ).apply {
                                                    putExtra("path", mPath)
                                                })
                                            finish()
                                        }
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    toast(this@FileZipActivity, "解压失败")
                                    download.text = "解压失败"
                                    return
                                }
                                // After an unzip that did not fail, later clicks open the folder
                                // instead of unzipping again; after a failure they try again.
                                isFile = 1
                            }
                            // Every tap still goes through the server check before the unzipped
                            // folder is reopened.
                            1 -> {
                                startActivity(
                                    Intent(
                                        this@FileZipActivity,
                                        ZipShowActivity::class.java
                                    ).apply { putExtra("path", mPath) })
                            }
                            2 -> {
                                // Suffix is everything after the last dot, e.g. "plan.v2.dwg"
                                // gives "dwg".
                                when (val suffix = fileInfo.fileName.substringAfterLast(".")) {
                                    "dwg", "dxf", "dwf" -> FileUtil.openFileByPath(this@FileZipActivity, fileInfo.filePath)
                                    "wmv", "avi", "mp4", "mov", "flv", "mkv", "m4v" -> {
                                        startActivity(
                                            Intent(
                                                this@FileZipActivity,
                                                PlayVideoActivity::class.java
                                            ).apply {
                                                putExtra("url", fileInfo.filePath)
                                            })
                                    }
                                    else -> {
                                        // When SaveUtil.qbSdk is true, every remaining suffix goes
                                        // to WebViewActivity. Otherwise only the listed image
                                        // suffixes and pdf do. The comparison is case-sensitive:
                                        // "SCAN.JPG" gives "JPG", matches nothing here and is
                                        // opened by path, and so is "notes.txt" when qbSdk is
                                        // false. A name with no dot yields the whole name as its
                                        // suffix.
                                        if (SaveUtil.qbSdk ||
                                            suffix == "jpg" ||
                                            suffix == "jpeg" ||
                                            suffix == "png" ||
                                            suffix == "gif" ||
                                            suffix == "bmp" ||
                                            suffix == "wmf" ||
                                            suffix == "tif" ||
                                            suffix == "emf" ||
                                            suffix == "pdf"
                                        )
                                            startActivity(
                                                Intent(
                                                    this@FileZipActivity,
                                                    WebViewActivity::class.java
                                                ).apply {
                                                    // WebViewActivity gets the whole FileInfo again as
                                                    // JSON, not just its path.
                                                    putExtra("file", Gson().toJson(fileInfo))
                                                })
                                        else FileUtil.openFileByPath(this@FileZipActivity, fileInfo.filePath)
                                    }
                                }
                            }
                        }
                    }
                }

                // Errors are only logged, so the button label and screen stay as they were and the
                // user sees no message.
                override fun onError(meg: String?) {
                    Logger.d("test", "getData+++++++++++++ meg:$meg")
                }
            })
    }

    /**
     * Empty because all setup, including the click handlers, happens in initView.
     */
    override fun initData() {
    }

    override fun start() {
    }
}
