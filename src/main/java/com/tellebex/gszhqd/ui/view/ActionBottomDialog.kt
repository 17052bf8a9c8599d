/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen, with a cancel button.
 * builder copies the strings, inflates the layout, creates a new Dialog, attaches an
 * ActionBottomDialogListAdapter that is given this object and that dialog, and then sets the
 * window to full width at the bottom. Call builder before show, setCancelable or
 * setCanceledOnTouchOutside, because those read the lateinit dialog and throw if it is not yet
 * set.
 */
package com.tellebex.gszhqd.ui.view

import android.app.Dialog
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.ui.adapter.ActionBottomDialogListAdapter
import com.tellebex.gszhqd.utils.click
import android.widget.Button

class ActionBottomDialog(private val activity: BaseActivity) {

    private var display: Display
    private lateinit var dialog:Dialog
    /**
     * Each builder call clears and refills this list, and the adapter is handed this same list
     * instance.
     */
    private val mList:MutableList<String> = mutableListOf()
    var mOnClickItemListener : OnClickItemListener?=null

    init {
        display = activity.window.windowManager.defaultDisplay
    }

    fun builder(list:List<String>):ActionBottomDialog{
        mList.clear()
        mList.addAll(list)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_bottom_public, null)
        // Sets a minimum width equal to the display width, so the inflated content spans the
        // screen.
        view.minimumWidth = display.width
        // Each builder call creates a fresh Dialog and drops the reference to any earlier one
        // without dismissing it.
        dialog  = Dialog(activity,R.style.ActionBottomSheetDialogStyle)
        view.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
        val adapter = ActionBottomDialogListAdapter(activity,mList,this,dialog)
        view.findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        //取消按钮
        view.findViewById<Button>(R.id.btDialogCancel).click {
            dialog.dismiss()
        }
        //将布局设置给Dialog
        dialog.setContentView(view)
        //获取Dialog所在的窗体
        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        //设置窗体宽度与高度
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //获得窗体的属性
        val lp = dialogWindow.attributes
        // Zero offsets keep the bottom-gravity window flush with the bottom edge.
        lp.x = 0//设置x坐标
        lp.y = 0//设置y坐标
        dialogWindow.attributes = lp

        return this
    }

    fun show() {
        dialog.show()
    }

    /**
     * This acts on the dialog from the latest builder call.
     */
    fun setCancelable(cancel:Boolean): ActionBottomDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel:Boolean): ActionBottomDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setOnClickItemListener(mOnClickItemListener:OnClickItemListener): ActionBottomDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this
    }
    interface OnClickItemListener {
        fun onItemClick(pos:Int,string: String)
    }

}
