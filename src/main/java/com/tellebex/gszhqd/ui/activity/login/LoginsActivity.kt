/*
 * Drives a phone-number login screen: the user asks for an SMS code, toggles the agreement mark,
 * then submits the phone, the code and the server's msg_id. A code request goes out as a GET call.
 * When the reply carries a msg_id, it is stored in the msg_id field and the TimeCount countdown
 * locks the resend button for 60 seconds. Submitting runs setID, which posts the stored token,
 * phone, code and msg_id and closes the screen on status 1. The other request methods parse login,
 * channel and user-detail replies and route to HomeActivity or VipActivity. The countdown is
 * created in initData and reset by the pause and resume callbacks.
 */
package com.tellebex.gszhqd.ui.activity.login

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.Toolbar

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.Bean.ChannelBean
import com.tellebex.gszhqd.Bean.LoginResponse
import com.tellebex.gszhqd.Bean.UserDetailBean
import com.tellebex.gszhqd.Bean.UserEdit
import com.tellebex.gszhqd.Bean.ValidationResponse
import com.tellebex.gszhqd.base.AppGlobals
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.agreement.ClauseActivity
import com.tellebex.gszhqd.ui.activity.agreement.PrivateActivity
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.StatusBarUtil2
import com.tellebex.gszhqd.utils.toast
import com.tellebex.gszhqd.utils.isNotNull
import com.tellebex.gszhqd.utils.click

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

/**
 * Reads layout views such as etPhone, etValidation, tvValidation and ivSelect directly through
 * synthetic properties, so every method here needs the layout from layoutId to be inflated first.
 */
class LoginsActivity : BaseActivity() {

    /**
     * Built in initData and nullable until then; every use goes through ?., so a call before
     * initData does nothing rather than failing.
     */
    private var time: TimeCount? = null
    override fun onResume() {
        super.onResume()
        // The countdown is stopped before onFinish puts tvValidation back to its idle text and
        // re-enables it, so no countdown runs when the screen comes back to the foreground.
        time?.cancel()
        time?.onFinish()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the countdown and restores the idle label, so when the user
        // comes back they can ask for a new code at once.
        time?.cancel()
        time?.onFinish()
    }

    override fun layoutId() = R.layout.activity_login

    override fun initView() {
        setTop("")
        var toolBar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar is made transparent and its back button gets the black_back drawable, which
        // suits a light page behind it.
        toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.black_back
            )
        )
        StatusBarUtil2.with(this).init()
        // The visibility of ivSelect is the only record of whether the agreement is accepted; each
        // tap flips it, and checkSelect reads it back.
        selectLayout.click {
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.visibility = View.GONE
            } else {
                ivSelect.visibility = View.VISIBLE
            }
        }
        tvUserRegister.click {
            startActivity(Intent(this, ClauseActivity::class.java))
        }
        tvPrivate.click {
            startActivity(Intent(this, PrivateActivity::class.java))
        }
        tvValidation.click {
            var phone = etPhone.text.toString()
            // The check counts characters after trimming, so " 12345678901 " passes and a
            // 10-character entry gets the toast without any network call.
            if (phone.trim().length == 11) {
                requestValidation()
            } else {
                toast("请输入正确的手机号")
            }
        }
        tvValidationLogin.click {
            // Without the agreement mark no request is sent; when the mark is set, the loading
            // indicator shown here is hidden again in both callbacks of setID.
            if (checkSelect()) {
                showLoading()
                setID()
            } else {
                toast("请勾选协议")
            }

        }
        AppGlobals.loginUserAccount()
    }

    /**
     * Pairs the entered code with the msg_id from the last successful code request; if no code was
     * requested in this activity instance, msg_id still holds its initial value.
     */
    private fun setID() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        var phone = etPhone.text.toString()
        json.put("mobile", phone.trim())
        var code = etValidation.text.toString()
        json.put("code", code.trim())
        json.put("msg_id", msg_id)
        Logger.d("test", "用户详情 json:" + json)
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestUserEdit,
                json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    // The stored token goes out with the request, so this call acts on the already
                    // known session and does not create a new one.
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "用户详情 data:" + data)
                        val fromJson = Gson().fromJson(data.toString(), UserEdit::class.java)
                        // Any status other than 1 leaves the screen open with no message; only
                        // status 1 finishes the activity and returns to whatever started it.
                        if (fromJson.status != 1) {
                            return
                        }
                        finish()
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "用户详情 meg:" + meg)
                    }
                })
    }

    /**
     * Written only by requestValidation when a reply carries a msg_id, and read by setID and
     * requestValidationLogin so the server can match the code to the SMS it sent.
     */
    private var msg_id = ""
    //请求验证登录
    private fun requestValidationLogin() {
        // The app id 387 and the flavor from APKVersionCodeUtils are sent along with the phone,
        // the code and msg_id.
        val json = JSONObject()
        json.put("app_id", 387)
        var phone = etPhone.text.toString()
        json.put("mobile", phone.trim())
        var code = etValidation.text.toString()
        json.put("code", code.trim())
        json.put("msg_id", msg_id)
        json.put("channel", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "请求验证码登录 json:" + json)
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestLoginValidation,
                json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "请求验证码登录 data:" + data)
                        val fromJson =
                            Gson().fromJson(data.toString(), LoginResponse::class.java)
                        TAG + "onSuccess: +++++++++++" + fromJson.status
                        // Statuses -6, -4, -2 and -1 each show their own failure toast; any other
                        // value except 1 changes nothing, and the loading indicator is still
                        // hidden after the when.
                        when (fromJson.status) {
                            -6 -> {
                                //登录失败
                                showToastFailure("登录失败")
                            }
                            -4 -> {
                                //验证失败
                                showToastFailure("验证失败")
                            }
                            -2 -> {
                                //验证码输入错误
                                showToastFailure("验证码输入错误")
                            }
                            -1 -> {
                                //请重新获取验证码
                                showToastFailure("请重新获取验证码")
                            }
                            1 -> {
                                //登陆成功
                                SaveUtil.setToken(fromJson.token)
                                if (fromJson.channel != null) {
                                    // Only the first channel entry decides the route: -1 goes
                                    // home, 1 checks the user, and any other status leaves the
                                    // screen open.
                                    when (fromJson.channel.get(0).status) {
                                        -1 -> {
                                            startActivity(
                                                Intent(
                                                    this@LoginsActivity,
                                                    HomeActivity::class.java
                                                )
                                            )
                                            finish()
                                        }
                                        1 -> {
                                            if (fromJson.user == null) {
                                                startActivity(
                                                    Intent(
                                                        this@LoginsActivity,
                                                        HomeActivity::class.java
                                                    )
                                                )
                                                finish()
                                            } else if (fromJson.user.member_time == null && fromJson.user.login_num <= fromJson.channel.get(
                                                    0
                                                ).status_num && Integer.valueOf(fromJson.user.is_tourist) != 1
                                            ) {
                                                startActivity(
                                                    Intent(
                                                        this@LoginsActivity,
                                                        VipActivity::class.java
                                                    ).putExtra("login", "login")
                                                )
                                                finish()
                                            } else {
                                                startActivity(
                                                    Intent(
                                                        this@LoginsActivity,
                                                        HomeActivity::class.java
                                                    )
                                                )
                                                finish()
                                            }
                                        }
                                    }
                                } else {
                                    startActivity(
                                        Intent(
                                            this@LoginsActivity,
                                            HomeActivity::class.java
                                        )
                                    )
                                    finish()
                                }
                            }
                        }
                        hideLoading()
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "请求验证码登录 meg:" + meg)
                    }
                })
    }

    /**
     * 获取用户信息
     */
    private fun requestUserDetail(start_num: Int) {
        // Follows the same VIP rule as the channel-1 branch of requestValidationLogin, but takes
        // the login limit from the caller as start_num.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:" + json)
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestUserDetail,
                json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:" + data)
                        val fromJson =
                            Gson().fromJson(data.toString(), UserDetailBean::class.java)

                        // A reply with no data counts as no user, and the user is sent to the home
                        // screen.
                        if (fromJson.data == null) {
                            startActivity(Intent(this@LoginsActivity, HomeActivity::class.java))
                            finish()
                        } else if (fromJson.data.member_time == null && fromJson.data.login_num <= start_num && Integer.valueOf(
                                fromJson.data.is_tourist
                            ) != 1
                        ) {
                            startActivity(
                                Intent(
                                    this@LoginsActivity,
                                    VipActivity::class.java
                                ).putExtra("login", "login")
                            )
                            finish()
                        } else {
                            startActivity(Intent(this@LoginsActivity, HomeActivity::class.java))
                            finish()
                        }
                    }

                    // A network error never blocks entry; it falls back to the home screen.
                    override fun onError(meg: String?) {
                        startActivity(Intent(this@LoginsActivity, HomeActivity::class.java))
                        finish()
                    }
                })
    }

    //初始化获取vip的状态
    private fun requestChannel() {
        // Sends the manifest channel name as code; the reply's first entry either sends the user
        // home or chains into requestUserDetail.
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 387)
        json.put("code", getChannelName())
        Logger.d("test", "获取支付信息+++++ json:" + json)
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestChannel,
                json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "获取支付信息+++++ data:" + data)
                        val fromJson =
                            Gson().fromJson(data.toString(), ChannelBean::class.java)
                        if (fromJson.data != null) {
                            // A status other than -1 or 1 neither navigates nor calls
                            // requestUserDetail, so the screen stays as it is.
                            when (fromJson.data.get(0).status) {
                                -1 -> {
                                    //通道关闭
                                    startActivity(
                                        Intent(
                                            this@LoginsActivity,
                                            HomeActivity::class.java
                                        )
                                    )
                                    finish()
                                }
                                1 -> {
                                    //通道开启，获取用户详情，判断是否需要Vip
                                    requestUserDetail(fromJson.data.get(0).statusNum)
                                }
                            }
                        } else {
                            startActivity(Intent(this@LoginsActivity, HomeActivity::class.java))
                            finish()
                        }
                    }

                    override fun onError(meg: String?) {
                        startActivity(Intent(this@LoginsActivity, HomeActivity::class.java))
                        finish()
                    }
                })
    }

    private var token = ""

    /**
     * 一键登录
     */
    private fun requestFast() {
        // Posts to the same endpoint as requestValidationLogin, but identifies the user by the
        // token field instead of a phone and code.
        val json = JSONObject()
        json.put("app_id", 387)
        json.put("token", token)
        json.put("channel", getChannelName())
        Logger.d("test", "一键登录 json:" + json)
        OkHttpUtils.getInstance()
            .postJson(
                ApiConfig.requestLoginValidation,
                json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "一键登录 data:" + data)
                        val fromJson =
                            Gson().fromJson(data.toString(), LoginResponse::class.java)
                        // Only status 1 stores the new token and opens the home screen; every
                        // other status, and any error, leaves the user on this screen without
                        // feedback.
                        when (fromJson.status) {
                            1 -> {
                                //登陆成功
                                SaveUtil.setToken(fromJson.token)
                                startActivity(Intent(this@LoginsActivity, HomeActivity::class.java))
                                finish()
                            }
                            else -> {//登录失败
                            }
                        }
                    }

                    override fun onError(meg: String?) {
                        Logger.d("test", "请求验证码登录 meg:" + meg)
                    }
                })
    }

    /**
     * 请求验证码
     */
    private fun requestValidation() {
        // The phone and app id are sent as a map of strings to a GET endpoint, unlike the JSON
        // POST calls used elsewhere.
        val map = HashMap<String, String>()
        var phone = etPhone.text.toString()
        map["mobile"] = phone.trim()
        map["app_id"] = "387".trim()
        OkHttpUtils.getInstance()
            .getJson(ApiConfig.requestValidation, map, object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "请求获取验证码 data:" + data)
                    val fromJson =
                        Gson().fromJson(data.toString(), ValidationResponse::class.java)
                    // The two checks are independent, so a reply with status -1 that still has a
                    // msg_id both shows the toast and starts the countdown.
                    if (fromJson != null && fromJson.status == -1) {
                        toast("请输入正确的手机号")
                    }
                    if (fromJson != null && fromJson.msg_id.isNotNull()) {
                        msg_id = fromJson.msg_id
                        // The countdown starts only after the server returns a msg_id, so a failed
                        // request leaves the button free for another try.
                        time?.start()
                        toast("获取验证码")
                    }
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "请求获取验证码meg:" + meg)
                }
            })
    }

    private fun checkSelect(): Boolean {
        return ivSelect.visibility == View.VISIBLE
    }


    /**
     * The countdown drives the resend button's label and state; besides running on its own,
     * onFinish is called directly from onResume and onPause to reset the button.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {//参数依次为总时长,和计时的时间间隔

        /**
         * Restores the idle label, clickable and enabled, so a manual call from a lifecycle method
         * leaves the button exactly as a finished countdown does.
         */
        override fun onFinish() {
            //计时完毕时触发
            tvValidation.text = "获取验证码"
            tvValidation.isClickable = true
            tvValidation.isEnabled = true
        }

        /**
         * Only isClickable is cleared on each tick. The label uses integer division, so 45,300 ms
         * left shows "重发(45)".
         */
        override fun onTick(millisUntilFinished: Long) {
            //计时过程显示
            tvValidation.isClickable = false
            tvValidation.text = "重发(" + millisUntilFinished / 1000 + ")"
        }
    }

    //获取当前渠道
    fun getChannelName(): String {
        // Reads the UMENG_CHANNEL meta-data entry from the manifest; if there is no meta-data
        // bundle or no such key, the initial value is returned.
        var channelName = ""
        try {
            val packageManager = packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                if (applicationInfo.metaData != null) {
                    applicationInfo.metaData.getString("UMENG_CHANNEL")?.let { channelName = it }
                }
            }
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }

        return channelName
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        TAG + "您按的键是：" + keyCode
        // The back key returns false without calling super, so this activity skips the base
        // onKeyDown handling for it; every other key goes to super.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> false
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun initData() {
        // A 60,000 ms total with a 1,000 ms interval gives one onTick per second, so the resend
        // button stays locked for about a minute.
        time = TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    override fun start() {

    }
}
