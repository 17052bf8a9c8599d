/*
 * Holds the device login that screens share. It posts the flavor, the device id and an app id to
 * the login endpoint and keeps the returned token in SaveUtil, which later requests send.
 */
package com.tellebex.gszhqd.base

import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.LoginBean
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.ut.device.UTDevice
import org.json.JSONObject

object AppGlobals {
    /** The device login: the device id as mobile_code; the reply's token is kept in SaveUtil. */
    fun loginUserAccount(done: () -> Unit = {}) {
        val paramJson = JSONObject()
        paramJson.put("channel", APKVersionCodeUtils.getFlavor())
        paramJson.put("mobile_code", UTDevice.getUtdid(BaseApplication.mContext))
        paramJson.put("app_id", 387)
        OkHttpUtils.getInstance().postJson(ApiConfig.login, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // done runs before the reply is parsed, so a caller's flag such as
                // BaseActivity.logging clears even if parsing throws, but the token may not be
                // stored yet when done runs.
                done()
                val bean = Gson().fromJson(data.toString(), LoginBean::class.java)
                // A reply without data keeps the old token, while a failed request clears it.
                if (bean.data != null) {
                    SaveUtil.token = bean.data.token
                }
            }

            override fun onError(meg: String?) {
                done()
                Logger.d("test", "loginUserAccount meg:$meg")
                SaveUtil.token = null
            }
        })
    }
}
