/*
 * Builds its Dialog and finds all six views in the constructor, so any setter can run right after
 * construction and returns this for chaining. Confirm and cancel are wired once in build. Each
 * reads its listener at tap time, so a listener set later, even after show, still applies.
 */
package com.tellebex.gszhqd.ui.view

import android.app.Activity
import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.click

/**
 * A prompt with a title, two lines of text and confirm / cancel. Both buttons call their listener
 * (if set) and then close the dialog. The EditText stays hidden; it is only handed to onClick.
 */
class TextDialog(activity: Activity) {
    /**
     * All views are looked up from this dialog's content in build.
     */
    private lateinit var dialog: Dialog
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvContent1: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private lateinit var etContent: EditText
    var mOnClickListener: OnClickListener? = null
    var mOnCancelListener: OnCancelListener? = null

    /**
     * Runs build before any setter can touch the lateinit views.
     */
    init {
        build(activity)
    }

    /**
     * setContentView must come before the findViewById calls, or the lookups find nothing.
     */
    private fun build(activity: Activity): TextDialog {
        dialog = Dialog(activity, R.style.add_dialog_whrite)
        dialog.setContentView(R.layout.layout_text_dialog)
        tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        tvContent = dialog.findViewById<TextView>(R.id.tvContent)
        tvContent1 = dialog.findViewById<TextView>(R.id.tvContent1)
        tvConfirm = dialog.findViewById<TextView>(R.id.tvConfirm)
        tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        etContent = dialog.findViewById<EditText>(R.id.etContent)
        // The listener runs before dismiss, so it can still read etContent.
        tvConfirm.click {
            mOnClickListener?.onClick(etContent)
            dialog.dismiss()
        }
        // Cancel also calls its listener before closing. Without a listener it only closes.
        tvCancel.click {
            mOnCancelListener?.onCancel()
            dialog.dismiss()
        }
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setTitle(t: String): TextDialog {
        tvTitle.text = t
        return this
    }

    /**
     * tvContent and tvContent1 are separate lines. A line that is never set keeps the layout's
     * text.
     */
    fun setContent(t: String): TextDialog {
        tvContent.text = t
        return this
    }

    fun setContent1(t: String): TextDialog {
        tvContent1.text = t
        return this
    }

    fun setConfirmText(s: String): TextDialog {
        tvConfirm.text = s
        return this
    }

    fun setCancelText(s: String): TextDialog {
        tvCancel.text = s
        return this
    }

    interface OnClickListener {
        fun onClick(etContent: EditText)
    }

    interface OnCancelListener {
        fun onCancel()
    }

    /**
     * Same effect as assigning mOnClickListener directly.
     */
    fun setOnClickListener(mOnClickListener: OnClickListener): TextDialog {
        this.mOnClickListener = mOnClickListener
        return this
    }

    fun setOnCancelListener(mOnCancelListener: OnCancelListener): TextDialog {
        this.mOnCancelListener = mOnCancelListener
        return this
    }
}
