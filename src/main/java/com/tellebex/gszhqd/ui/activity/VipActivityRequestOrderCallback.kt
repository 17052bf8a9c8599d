/*
 * Handles the order-request response. It logs the JSON and parses it by payType, then passes a
 * WeChat bean to wxPay or the OrderResponse data to executePay. After that it hides the loading
 * indicator, and errors are logged and also hide it.
 */
package com.tellebex.gszhqd.ui.activity

import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.OrderResponse
import com.tellebex.gszhqd.Bean.WeChatBean
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import org.json.JSONObject

/**
 * payType selects how the response is parsed. 1 is read as a WeChat pay bean, and anything else
 * as an OrderResponse.
 */
internal class VipActivityRequestOrderCallback(
    private val payType: Int,
    private val activity: VipActivity
) :
    OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("requestOrder", "获取订单信息 data:$data")
        if (payType == 1) {
            // A null parse result returns at once, which also skips the hideLoading call at the
            // end.
            val weChatBean = Gson().fromJson(data.toString(), WeChatBean::class.java) ?: return
            Logger.d("requestOrder", "wxpay data:$weChatBean")
            activity.wxPay(weChatBean)
        } else {
            val response = Gson().fromJson(data.toString(), OrderResponse::class.java) ?: return
            activity.executePay(response.data)
        }
        activity.hideLoading()
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取订单信息 meg:$meg")
        activity.hideLoading()
    }
}
