package com.tellebex.gszhqd.base

import android.content.Intent
import android.os.Environment
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FunctionBean
import com.tellebex.gszhqd.Bean.PayDataBean
import com.tellebex.gszhqd.Bean.payBean
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.isNotNull
import org.json.JSONObject
import java.io.File

/** A screen whose action is paid: it knows the pay settings and asks the server before it runs. */
abstract class BasePayActivity : BaseActivity() {

    /** 2: the app's own pay methods; else the channel's cashier. */
    var pay_version = 0
    var payData: PayDataBean? = null

    fun payVersion() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("channel", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.payVersion, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean = Gson().fromJson(data.toString(), payBean::class.java)
                if (bean.data != null) pay_version = bean.data.pay_version
            }

            override fun onError(meg: String?) {
                Logger.d("test", "payVersion meg:$meg")
            }
        })
    }

    fun requestData() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipData, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                payData = Gson().fromJson(data.toString(), PayDataBean::class.java)
            }

            override fun onError(meg: String?) {
                Logger.d("test", "requestData meg:$meg")
            }
        })
    }

    /**
     * Runs [allowed] when the server lets this account use the function named by SaveUtil.sdkType;
     * status 2 (not a member) opens the VIP page instead. Without a token it logs in first.
     */
    fun requestFunction(allowed: () -> Unit) {
        if (!isNotNull(SaveUtil.token)) {
            getToken()
            return
        }
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 387)
        json.put("name", SaveUtil.sdkType.toString())
        OkHttpUtils.getInstance().postJson(ApiConfig.function, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                if (Gson().fromJson(data.toString(), FunctionBean::class.java).status == 2) {
                    startActivity(Intent(this@BasePayActivity, VipActivity::class.java))
                } else {
                    allowed()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "requestFunction meg:$meg")
            }
        })
    }

    /** A file of the download folder <external>/tellebex/down/, which is made when missing. */
    fun downFile(name: String): File {
        val dir = File(Environment.getExternalStorageDirectory().path + "/tellebex/down/")
        dir.mkdirs()
        return File(dir, name)
    }
}
