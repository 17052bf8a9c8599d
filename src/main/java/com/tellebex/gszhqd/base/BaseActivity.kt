package com.tellebex.gszhqd.base

import android.app.ProgressDialog
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.ChannelBean
import com.tellebex.gszhqd.Bean.UserDetailBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.isNotNull
import com.tellebex.gszhqd.utils.toast
import org.json.JSONObject

/**
 * Screens set their layout with layoutId(); onCreate then runs initView(), initData() and start()
 * in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    @JvmField
    val TAG: String = javaClass.simpleName

    fun getTAG(): String = TAG

    /** Lets one tap through per view and second, so a double tap starts one purchase. */
    val operateLock = OperateLock()

    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initView()
        initData()
        start()
    }

    fun setTop(title: String) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
        findViewById<View>(R.id.toolbar_left_image_back)?.setOnClickListener { finish() }
    }

    fun showLoading() {
        if (loading == null) {
            loading = ProgressDialog(this).apply {
                setMessage("加载中...")
                setCancelable(false)
            }
        }
        loading?.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    fun showToastSuccess(msg: String) {
        toast(msg)
    }

    fun showToastFailure(msg: String) {
        toast(msg)
    }

    /** A device login of this screen is on its way: the start asks for one twice. */
    private var logging = false

    /** The device login, for taps made before a token is held. */
    fun getToken() {
        if (logging) return
        logging = true
        AppGlobals.loginUserAccount { logging = false }
    }

    /** The channel's settings: a channel whose status is -1 is under review (SaveUtil.getExamine()). */
    fun Channel() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 387)
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (!bean.data.isNullOrEmpty()) SaveUtil.setExamine(bean.data[0].status == -1)
            }

            override fun onError(meg: String?) {
                Logger.d("test", "Channel meg:$meg")
            }
        })
    }

    /** Checks the session: without a token, or with one the server no longer knows, logs in. */
    fun requestMember() {
        if (!SaveUtil.token.isNotNull()) {
            getToken()
            return
        }
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                if (Gson().fromJson(data.toString(), UserDetailBean::class.java).data == null) getToken()
            }

            override fun onError(meg: String?) {
                Logger.d("test", "requestMember meg:$meg")
            }
        })
    }

    /** Dims the window behind a popup: 1f is fully bright. */
    fun bgAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    class OperateLock {
        private var lastView: View? = null
        private var lastTime = 0L

        fun doing(view: View): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (view == lastView && now - lastTime < 1000) return false
            lastView = view
            lastTime = now
            return true
        }
    }
}
