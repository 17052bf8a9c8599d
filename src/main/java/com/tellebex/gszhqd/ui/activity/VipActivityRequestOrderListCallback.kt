package com.tellebex.gszhqd.ui.activity

import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.PayType
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.toast
import org.json.JSONObject

/**
 * str is the pay-type code being looked for, and id is passed on unchanged to the next request.
 */
internal class VipActivityRequestOrderListCallback(
    private val str: String?,
    private val activity: VipActivity,
    private val id: Int
) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息+++++ data:$data")
        val payType = Gson().fromJson(data.toString(), PayType::class.java)
        if (payType.data != null) {
            for (i in 0 until payType.data.size) {
                // Only the first entry whose code equals str is used, and the return ends the
                // scan.
                if (payType.data[i].code == str) {
                    // "sand" continues through payItem with 0, and "alipay" through requestOrder
                    // with 2. A match on any other code stops the scan with nothing launched and
                    // the loading hidden.
                    if (str == "sand") {
                        activity.payItem(id, payType.data[i].code, 0)
                    } else if (str == "alipay") {
                        activity.requestOrder(id, payType.data[i].code, 2)
                    } else {
                        activity.hideLoading()
                    }
                    return
                }
                activity.hideLoading()
            }
            activity.hideLoading()
        } else {
            toast(activity, "暂停会员充值业务！")
            activity.hideLoading()
        }
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
        activity.hideLoading()
    }
}
