/*
 * Shows a web page inside this screen: initView reads the url, yurl and title extras, styles the
 * toolbar with a white background, a black back arrow and a black title, and configures the
 * WebView, then start loads the stored url. The fields start as empty strings and are only
 * overwritten when an extra is present, so start loads an empty url if the url extra is missing or
 * if it runs before initView.
 */
package com.tellebex.gszhqd.ui.activity.strategy

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.utils.click

class StrategyActivity :BaseActivity(){
    private var url : String
    private var yurl: String
    private var title : String
    init {
        url = ""
        yurl = ""
        title = ""
    }
    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_strategy
    }

    override fun initView() {
        // The toast appears before the extras are read or the page is requested, so it shows even
        // when no url was passed.
        showToastSuccess("正在加载...")
        if (intent.getStringExtra("url")!=null){
            url = intent.getStringExtra("url")!!
        }
        if (intent.getStringExtra("yurl")!=null){
            yurl = intent.getStringExtra("yurl")!!
        }
        if (intent.getStringExtra("title")!=null){
            title = intent.getStringExtra("title")!!
        }
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.black_back
            )
        )
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // With a title extra of "X" the toolbar reads X followed by the fixed suffix; without one
        // it shows only the suffix.
        findViewById<TextView>(R.id.toolbar_title)?.text = title+"攻略详情"

        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            )
        )
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        // The back arrow hands the tap to onBackPressed, the same path the system back key takes
        // for this activity.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click{
            this@StrategyActivity.onBackPressed()
        }
        val webSettings: WebSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setDomStorageEnabled(true)
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // Audio and video on the page start only after the user taps them.
        webSettings.mediaPlaybackRequiresUserGesture = true
        //设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        //自适应屏幕
        webSettings.useWideViewPort = true
        // Together with useWideViewPort, the page follows its own viewport width and is zoomed out
        // to fit the screen on first load; pinch zoom stays available because built-in zoom is on
        // while the on-screen zoom buttons are hidden.
        webSettings.loadWithOverviewMode = true
    }

    override fun start() {
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }
}
