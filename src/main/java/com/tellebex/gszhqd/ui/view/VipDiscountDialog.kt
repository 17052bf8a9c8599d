/*
 * Builds the same centered, screen-wide purchase prompt as VipDialog from its own layout, with
 * chainable setters and show(). Its listener takes a third Boolean: the purchase row sends true
 * after hiding the soft keyboard, and the close icon sends false. Neither button dismisses the
 * dialog itself, so the listener must call dismiss or clickDismiss(). With no listener set, the
 * close icon does nothing. The agreement link opens VipAgreementActivity.
 */
package com.tellebex.gszhqd.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseApplication
import com.tellebex.gszhqd.ui.activity.agreement.VipAgreementActivity
import com.tellebex.gszhqd.utils.StringUtil
import com.tellebex.gszhqd.utils.click

class VipDiscountDialog(activity: Activity) {

    private var price: String = ""
    /**
     * Null until it is set; both the purchase tap and the close tap check it at tap time.
     */
    var mOnClickListener: OnClickListener? = null
    private var contexts: Context? = null
    private lateinit var activity: Activity
    private lateinit var dialog: Dialog
    private lateinit var display: Display

    /**
     * build() runs here, so the dialog and its views exist before any setter is called.
     */
    init {
        this.activity = activity
        val windowManager = activity.window.windowManager
        display = windowManager.defaultDisplay
        build(activity)
    }

    private fun build(context: Context): VipDiscountDialog {
        contexts = context
        val view = LayoutInflater.from(activity).inflate(R.layout.view_vip_discount_dialog, null)
        // The minimum width is the display width in pixels, so the unparented layout spans the
        // screen.
        view.minimumWidth = display.width
        dialog = Dialog(activity, R.style.ActionBottomSheetDialogStyle)
        dialog.setContentView(view)
        val lp = dialog.window!!
        lp.setGravity(Gravity.CENTER)
        // Width fills the window and height follows the content; the zero x and y offsets below
        // leave it exactly centered.
        lp.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val attributes = lp.attributes
        attributes.x = 0
        attributes.y = 0
        lp.attributes = attributes
        dialog.findViewById<LinearLayout>(R.id.btnNewPurchase).setOnClickListener {
            hideKeyBoard()
            if (mOnClickListener != null) {
                // Passes true to mark a purchase tap; the dialog stays open until the listener
                // closes it.
                mOnClickListener!!.onClick(price, dialog,true)
            }
        }
       click(dialog.findViewById<TextView>(R.id.vip_agreement_new)) {
           activity.startActivity(Intent(activity, VipAgreementActivity::class.java))
       }
        click(dialog.findViewById<ImageView>(R.id.close)) {
            // Passes false to mark a close tap; unlike VipDialog, this path does not dismiss the
            // dialog.
            if (mOnClickListener != null) {
                mOnClickListener!!.onClick(price, dialog,false)
            }
        }
        return this
    }

    fun clickDismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    fun setTitle(t: String): VipDiscountDialog {
        dialog.findViewById<TextView>(R.id.title).text = t
        return this
    }

    fun setPrice(t: String): VipDiscountDialog {
        // Prefixes ¥ to whatever StringUtil.ifMoney returns.
        dialog.findViewById<TextView>(R.id.price).text = "¥"+StringUtil.ifMoney(t)
        return this
    }

    /**
     * Sets the text exactly as given, with no formatting.
     */
    fun setPriceText(t: String): VipDiscountDialog {
        dialog.findViewById<TextView>(R.id.priceTV).text = t
        return this
    }
    fun setOnClickListener(mOnClickListener: OnClickListener): VipDiscountDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }
    interface OnClickListener {
        /**
         * 按钮点击回调
         */
        fun onClick(price: String, dialog: Dialog, type:Boolean)
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyBoard() {
        //隐藏键盘
        val inputMethodManager: InputMethodManager = BaseApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the activity's decor view token with no flags, so the keyboard is hidden for that
        // window.
        inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }
}
