/*
 * Wraps a Dialog that holds a title, an EditText and confirm and cancel buttons. The constructor
 * builds every view immediately, so the chained setters can run straight after construction and
 * before show. Confirm passes the EditText to mOnClickListener only when its trimmed text is
 * non-empty, then hides the keyboard and dismisses the dialog. Otherwise it shows a toast and
 * leaves the dialog open. Cancel calls mOnCancelListener if one is set, hides the keyboard and
 * dismisses the dialog.
 */
package com.tellebex.gszhqd.ui.view

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.KeybordS

class ActionConfirmEditTextDialog(context: Context) {
    /**
     * Every lateinit field is assigned in build, which init runs, so the fields are ready once the
     * constructor returns.
     */
    private lateinit var dialog:Dialog
    private lateinit var tvConfirm:TextView
    private lateinit var tvCancel:TextView
    private lateinit var tvTitle:TextView
    private lateinit var etContent:EditText
    var mOnClickListener:OnClickListener? = null
    var mOnCancelListener:OnCancelListener? = null
    private fun build(context: Context):ActionConfirmEditTextDialog{
        dialog  = Dialog(context,R.style.add_dialog_whrite)
        dialog.setContentView(R.layout.layout_dialog_confirm_edittext)
        tvConfirm = dialog.findViewById<TextView>(R.id.tvConfirm)
        tvCancel = dialog.findViewById<TextView>(R.id.tvCancel)
        tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        etContent = dialog.findViewById<EditText>(R.id.etContent)
        // dialog弹起时自动显示键盘
        KeybordS.openKeybord(etContent,context)
        etContent.requestFocus()
        tvConfirm.setOnClickListener{
            val s = etContent.text.toString()
            // Input of only spaces, such as "   ", trims to "", so it is rejected with the toast
            // and the dialog stays open.
            if (s.trim()!=""){
                if (mOnClickListener!=null){
                    // The listener receives the EditText itself, not the trimmed string, so it
                    // reads the raw text on its own.
                    mOnClickListener?.onClick(etContent)
                }
                KeybordS.closeKeybord(etContent,context)
                dialog.dismiss()
            }else{
                Toast.makeText(context,"请输入名称",Toast.LENGTH_SHORT).show()
            }
        }
        tvCancel.setOnClickListener{
            if (mOnCancelListener!=null){
                mOnCancelListener?.onCancel()
            }
            KeybordS.closeKeybord(etContent,context)
            dialog.dismiss()
        }
        return this
    }

    /**
     * This init block runs after the listener properties are set to null. The click lambdas read
     * those fields only at click time, so listeners assigned later through the setters are still
     * called.
     */
    init {
        build(context)
    }
    fun show(){
        dialog.show()
    }

    fun setTitle(t:String):ActionConfirmEditTextDialog{
        tvTitle.text = t
        return this
    }
    /**
     * Passing true makes the title visible, while false leaves it as it is; use setTitleGone to
     * hide it.
     */
    fun setTitleVisibility(b:Boolean):ActionConfirmEditTextDialog{
        if (b){
            tvTitle.visibility = View.VISIBLE
        }
        return this
    }
    fun setContentHint(t:String):ActionConfirmEditTextDialog{
        etContent.hint = t
        return this
    }

    fun setContentText(s:String?):ActionConfirmEditTextDialog{
        etContent.setText(s)
        return this
    }
    fun setConfirmText(s:String):ActionConfirmEditTextDialog{
        tvConfirm.text = s
        return this
    }
    fun setCancelText(s:String):ActionConfirmEditTextDialog{
        tvCancel.text = s
        return this
    }
    fun setTitleGone():ActionConfirmEditTextDialog{
        tvTitle.visibility = View.GONE
        return this
    }
    /**
     * As a fun interface it accepts a Kotlin lambda, whereas OnCancelListener needs an object
     * expression.
     */
    fun interface OnClickListener{
        fun onClick(etContent:EditText)
    }

    interface OnCancelListener{
        fun onCancel()
    }

    fun setOnClickListener(mOnClickListener:OnClickListener):ActionConfirmEditTextDialog{
        this.mOnClickListener = mOnClickListener
        return this
    }

    fun setOnCancelListener(mOnCancelListener:OnCancelListener):ActionConfirmEditTextDialog{
        this.mOnCancelListener = mOnCancelListener
        return this
    }

    // 自定义输入类型
    fun setContentJustInputNumberInt():ActionConfirmEditTextDialog{
        // Only the digits 0 to 9 are accepted, so signs and decimal points cannot be typed.
        etContent.keyListener = DigitsKeyListener.getInstance("0123456789")
        etContent.inputType = InputType.TYPE_CLASS_NUMBER
        return this
    }

    /**
     * The given string is the set of allowed characters; for example, "0123456789." also permits a
     * dot. The input type is left unchanged.
     */
    fun setDigist(digist:String):ActionConfirmEditTextDialog{
        etContent.keyListener = DigitsKeyListener.getInstance(digist)
        return this
    }


}
