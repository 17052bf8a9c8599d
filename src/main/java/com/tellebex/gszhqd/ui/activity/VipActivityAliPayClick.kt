/*
 * Handles a tap on the Alipay row of the pay popup. It flips both option icons and shows the
 * original-price line. It puts mMoney less the first channel's discount on the button and price
 * label, and stores 2 in the shared payWay.
 */
package com.tellebex.gszhqd.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.PriceUtil
import com.tellebex.gszhqd.utils.StringUtil
import kotlin.jvm.internal.Ref

/**
 * Click handler for the Alipay option. payWay is shared with the confirm-button handler, which
 * reads 2 as Alipay.
 */
internal class VipActivityAliPayClick(
    private val contentView: View,
    private val mMoney: String,
    private val activity: VipActivity,
    private val payWay: Ref.IntRef
) : Function1<LinearLayout?, Unit> {
    override fun invoke(layout: LinearLayout?) {
        // Both icons are flipped rather than set, so they swap only when exactly one was selected
        // before, and a repeat tap swaps them back.
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = !contentView
            .findViewById<ImageView>(R.id.op_aliPay).isSelected
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = !contentView
            .findViewById<ImageView>(R.id.op_weChat_payment).isSelected
        contentView.findViewById<TextView>(R.id.op_original_price)
            .visibility = View.VISIBLE
        val price = PriceUtil.subtraction(
            mMoney.toDouble(),
            activity.vipDataBean.channel[0].discount.toDouble()
        )
        contentView.findViewById<Button>(R.id.op_button).text =
            "支付宝支付：" + StringUtil.ifMoney(price.toString()) + "元"
        contentView.findViewById<TextView>(R.id.op_price).text =
            StringUtil.ifMoney(price.toString())
        payWay.element = 2
    }
}
