/*
 * Handles the confirm button of the VIP pay popup. It closes the popup, restores the window's
 * brightness and starts the payment picked through the shared payWay, which the WeChat and Alipay
 * option handlers set.
 */
package com.tellebex.gszhqd.ui.activity

import android.widget.Button
import com.tellebex.gszhqd.ui.view.CustomPopWindow
import kotlin.jvm.internal.Ref

internal class VipActivityPayButtonClick(
    private val window: CustomPopWindow,
    private val activity: VipActivity,
    private val payWay: Ref.IntRef
) : Function1<Button, Unit> {
    /**
     * The activity's pay data must already hold channel 0 when the button is pressed, because both
     * pay branches index it.
     */
    override fun invoke(it: Button) {
        window.dissmiss()
        activity.bgAlpha(1f)
        // 1 requests WeChat with pay_wx, and 2 requests Alipay with pay_ali. Any other value in
        // payWay only shows a suspended-payment toast.
        when (payWay.element) {
            1 -> {
                activity.requestConfig(
                    1, activity.vipDataBean
                        .channel[0].pay_wx
                )
            }

            2 -> {
                activity.requestConfig(
                    2, activity.vipDataBean
                        .channel[0].pay_ali
                )
            }

            else -> {
                activity.showToastFailure("已暂停支付业务")
            }
        }
    }
}
