package com.tellebex.gszhqd.ui.activity.file

import android.webkit.WebView
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity

/**
 * Shows the file of the "file" extra (FileInfo JSON) in a WebView under its name.
 */
class WebViewActivity : BaseActivity() {

    private lateinit var fileInfo: FileInfo

    override fun layoutId() = R.layout.activity_web_view

    override fun initView() {
        fileInfo = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
        setTop(fileInfo.fileName)
        findViewById<WebView>(R.id.webview).settings.allowFileAccess = true
    }

    override fun initData() {
    }

    override fun start() {
        findViewById<WebView>(R.id.webview).loadUrl("file://" + fileInfo.filePath)
    }
}
