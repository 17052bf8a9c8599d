package com.tellebex.gszhqd.ui.activity

import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.PayType
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.toast
import org.json.JSONObject

/**
 * code is the pay-type code being looked for, and levelId is passed on unchanged to the next
 * request.
 */
internal class VipActivityRequestOrderListCallback(
    private val code: String?,
    private val activity: VipActivity,
    private val levelId: Int
) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息+++++ data:$data")
        val payType = Gson().fromJson(data.toString(), PayType::class.java)
        if (payType.data != null) {
            for (i in 0 until payType.data.size) {
                // Only the first entry with the code looked for is used, and the return ends the
                // scan.
                if (payType.data[i].code == code) {
                    // "sand" continues through payItem with 0, and "alipay" through requestOrder
                    // with 2. A match on any other code stops the scan with nothing launched and
                    // the loading hidden.
                    if (code == "sand") {
                        activity.payItem(levelId, payType.data[i].code, 0)
                    } else if (code == "alipay") {
                        activity.requestOrder(levelId, payType.data[i].code, 2)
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
