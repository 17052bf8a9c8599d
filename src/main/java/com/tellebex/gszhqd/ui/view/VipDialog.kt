/*
 * Builds a centered, screen-wide purchase prompt as soon as it is constructed, then lets callers
 * set the title, price texts and listener through chainable setters before calling show(). The
 * constructor keeps the activity and its default display, and build() uses that display to stretch
 * the inflated layout to full width. Tapping the purchase row hides the soft keyboard and hands
 * the dialog to the listener, which decides whether to dismiss it. The agreement link opens
 * VipActivity, and the close icon dismisses the dialog directly.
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
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.utils.StringUtil
import com.tellebex.gszhqd.utils.click

class VipDialog(activity: Activity) {

    private var price: String = ""
    /**
     * Also set by setOnClickListener; while it is null, a purchase tap only hides the keyboard.
     */
    var mOnClickListener: OnClickListener? = null
    private var contexts: Context? = null
    private lateinit var activity: Activity
    private lateinit var dialog: Dialog
    private lateinit var display: Display

    /**
     * build() runs here, so every setter can find its views right after construction.
     */
    init {
        this.activity = activity
        val windowManager = activity.window.windowManager
        display = windowManager.defaultDisplay
        build(activity)
    }

    private fun build(context: Context): VipDialog {
        contexts = context
        // The layout is inflated with no parent, then given the display width in pixels as its
        // minimum so it spans the screen.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_vip_dialog, null)
        view.minimumWidth = display.width
        dialog = Dialog(activity, R.style.ActionBottomSheetDialogStyle)
        dialog.setContentView(view)
        // The !! throws if the dialog has no window.
        val lp = dialog.window!!
        lp.setGravity(Gravity.CENTER)
        lp.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Zero offsets keep the window exactly where the center gravity puts it.
        val attributes = lp.attributes
        attributes.x = 0
        attributes.y = 0
        lp.attributes = attributes
        dialog.findViewById<LinearLayout>(R.id.btnNewPurchase).setOnClickListener {
            hideKeyBoard()
            // The listener is read at tap time, so it may be set after build().
            if (mOnClickListener != null) {
                mOnClickListener!!.onClick(price, dialog)
            }
        }
       click(dialog.findViewById<TextView>(R.id.vip_agreement_new)){
           activity.startActivity(Intent(activity, VipActivity::class.java))
       }
        click(dialog.findViewById<ImageView>(R.id.close)){
            dialog.dismiss()
        }
        return this
    }

    fun clickDismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    /**
     * The setters look views up in the dialog each time, which works before or after show()
     * because build() already set the content view.
     */
    fun setTitle(t: String): VipDialog {
        dialog.findViewById<TextView>(R.id.title).text = t
        return this
    }

    fun setPrice(t: String): VipDialog {
        // Shows the amount as StringUtil.ifMoney formats it, with no currency sign added here.
        dialog.findViewById<TextView>(R.id.price).text = StringUtil.ifMoney(t)
        return this
    }

    fun setPriceText(t: String): VipDialog {
        dialog.findViewById<TextView>(R.id.priceTV).text = t
        return this
    }
    fun setOnClickListener(mOnClickListener: OnClickListener): VipDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }
    interface OnClickListener {
        /**
         * 按钮点击回调
         */
        fun onClick(price: String, dialog: Dialog)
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
