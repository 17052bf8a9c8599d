/*
 * Handles a tap on the WeChat row of the pay popup. It flips both option icons, shows the
 * undiscounted mMoney on the button and price label, and hides the original-price line. It then
 * stores 1 in the shared payWay.
 */
package com.tellebex.gszhqd.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.StringUtil
import kotlin.jvm.internal.Ref

internal class VipActivityWeChatPayClick(
    private val contentView: View,
    private val mMoney: String,
    private val payWay: Ref.IntRef
) : Function1<LinearLayout?, Unit> {
    override fun invoke(layout: LinearLayout?) {
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected =
            !contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected =
            !contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected
        contentView.findViewById<Button>(R.id.op_button).text =
            "微信支付：" + StringUtil.ifMoney(mMoney) + "元"
        contentView.findViewById<TextView>(R.id.op_price).text =
            StringUtil.ifMoney(mMoney)
        // The original-price text is set to mMoney even though the next step hides it, so it
        // already holds that amount when the Alipay handler makes it visible again.
        contentView.findViewById<TextView>(R.id.op_original_price)
            .text = "¥" + StringUtil.ifMoney(mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price)
            .visibility = View.GONE
        payWay.element = 1
    }
}
