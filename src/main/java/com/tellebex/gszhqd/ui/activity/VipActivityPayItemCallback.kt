/*
 * Turns the pay-item response into a payment launch. A null data field only shows a suspension
 * toast, and "sand" hands the data back to the activity's paymentInformation. The other codes
 * either send a WeChat mini program request or open a URL with an ACTION_VIEW intent. The code
 * decides which field is read: redirectUrl for "sxy" and unknown codes, and code_url for "sandH5"
 * and the browser route of "reapal". Each intent launch is wrapped so that a device with no
 * handler gets a toast instead of a crash.
 */
package com.tellebex.gszhqd.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tellebex.gszhqd.Bean.PayItem
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.toast
import org.json.JSONObject

/**
 * Handles the pay-item response. code picks the payment channel, and payType picks the launch
 * route: 1 opens a WeChat mini program, and any other value opens a URL.
 */
internal class VipActivityPayItemCallback(
    private val code: String?,
    private val activity: VipActivity,
    private val payType: Int
) :
    OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        // Gson fills PayItem from the raw JSON text, and a missing or null data key leaves
        // item.data null, which the check below sends to the suspension toast.
        val item = Gson().fromJson(data.toString(), PayItem::class.java)
        if (item.data != null) {
            // The "sand" check comes before the when, so paymentInformation gets the data and none
            // of the launch routes below run.
            if ("sand" == code) {
                activity.paymentInformation(item.data)
            } else {
                when (code) {
                    "sxy" -> {
                        if (payType == 1) {
                            // The WeChat API is built from the configured app id, and the mini
                            // program is addressed by the configured gh_ori_id, not by a value
                            // from the response.
                            val api = WXAPIFactory.createWXAPI(activity, activity.config.wx_app_id)
                            val req = WXLaunchMiniProgram.Req()
                            req.userName = activity.config.gh_ori_id
                            // redirectUrl is Base64-encoded before it goes into the payUrl query
                            // value of the mini program path.
                            val base64 = Base64.encodeToString(
                                item.data.redirectUrl.toByteArray(),
                                Base64.DEFAULT
                            )
                            // The toast is shown before sendReq, so it appears whatever the
                            // request then does.
                            activity.showToastSuccess("正在为你调起支付")
                            req.path = "pages/directPay/directPay?action=epPay&payUrl=$base64"
                            req.miniprogramType = 0
                            api.sendReq(req)
                        } else {
                            // startActivity throws ActivityNotFoundException when nothing can
                            // handle the BROWSABLE VIEW intent, and the catch turns that into the
                            // no-browser toast.
                            try {
                                val uri = Uri.parse(item.data.redirectUrl)
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = uri
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(
                                    activity,
                                    "当前手机未安装浏览器"
                                )
                            }
                        }
                    }

                    "sandH5" -> {
                        // Both branches open code_url in the same way, so payType makes no
                        // difference for "sandH5".
                        if (payType == 1) {
                            try {
                                val uri = Uri.parse(item.data.code_url)
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = uri
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(
                                    activity,
                                    "当前手机未安装浏览器"
                                )
                            }
                        } else {
                            try {
                                val uri = Uri.parse(item.data.code_url)
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = uri
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(
                                    activity,
                                    "当前手机未安装浏览器"
                                )
                            }
                        }
                    }

                    "reapal" -> {
                        if (payType == 1) {
                            val api = WXAPIFactory.createWXAPI(activity, activity.config.wx_app_id)
                            val req = WXLaunchMiniProgram.Req()
                            // Unlike "sxy", the mini program user name comes from the response's
                            // appid_source, and the order fields go into the path as plain query
                            // parameters instead of one encoded value.
                            req.userName = item.data.appid_source
                            activity.showToastSuccess("支付失败，请联系客服")
                            // The path is a fixed run of fourteen key=value pairs, each taken from
                            // the PayItem data field of the same name.
                            req.path =
                                "pages/reapal/reapal?body=" + item.data.body + "&member_ip=" + item.data.member_ip + "&merchant_id=" + item.data.merchant_id + "&notify_url=" + item.data.notify_url + "&order_no=" + item.data.order_no + "&seller_email=" + item.data.seller_email + "&sign=" + item.data.sign + "&store_name=" + item.data.store_name + "&store_phone=" + item.data.store_phone + "&terminal_info=" + item.data.terminal_info + "&terminal_type=" + item.data.terminal_type + "&title=" + item.data.title + "&total_fee=" + item.data.total_fee + "&transtime=" + item.data.transtime
                            req.miniprogramType = 0 // 可选打开 开发版，体验版和正式版
                            api.sendReq(req)
                        } else {
                            // When payType is not 1, "reapal" opens code_url in a browser instead
                            // of the mini program.
                            try {
                                val uri = Uri.parse(item.data.code_url)
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.data = uri
                                activity.showToastSuccess("正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(
                                    activity,
                                    "当前手机未安装浏览器"
                                )
                            }
                        }
                    }

                    else -> {
                        // Unknown codes fall back to opening redirectUrl, the same as "sxy" when
                        // payType is not 1.
                        try {
                            val uri = Uri.parse(item.data.redirectUrl)
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = uri
                            activity.showToastSuccess("正在为你调起支付")
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            toast(
                                activity,
                                "当前手机未安装浏览器"
                            )
                        }
                    }
                }
            }
        } else {
            // A response without data launches nothing and only shows the suspension toast.
            toast(activity, "暂停会员充值业务！")
        }
    }

    /**
     * Errors are only logged; this callback shows no toast and does not call hideLoading.
     */
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
    }
}
