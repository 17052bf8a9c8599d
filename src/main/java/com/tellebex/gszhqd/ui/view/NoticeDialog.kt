/*
 * builder inflates the bottom layout and creates the Dialog with the bottom-sheet style. It gives
 * the adapter a copy of the list, this NoticeDialog and the dialog. It then pins the window to the
 * bottom edge at full width. show needs builder first, since dialog is lateinit.
 */
package com.tellebex.gszhqd.ui.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.ui.adapter.NoticeDialogListAdapter
import com.tellebex.gszhqd.utils.click

/**
 * A bottom sheet listing strings through NoticeDialogListAdapter. Set the listener before show():
 * the adapter only wires rows to it when they are bound.
 */
class NoticeDialog(private val activity: Activity) {
    private lateinit var dialog: Dialog
    /**
     * Public so that NoticeDialogListAdapter, which is handed this NoticeDialog, can reach it.
     */
    var mOnClickItemListener: OnClickItemListener? = null

    fun builder(list: List<String>): NoticeDialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_bottom_public, null)
        dialog = Dialog(activity, R.style.ActionBottomSheetDialogStyle)
        view.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
        // toMutableList copies the list, so later changes to the caller's list do not reach the
        // rows.
        view.findViewById<RecyclerView>(R.id.rvList).adapter =
            NoticeDialogListAdapter(activity, list.toMutableList(), this, dialog)
        view.findViewById<Button>(R.id.btDialogCancel).click {
            dialog.dismiss()
        }
        // The content is set before the window is sized, so the layout applies to this view.
        dialog.setContentView(view)
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        // Full width with the content's height; together with Gravity.BOTTOM it sits on the lower
        // edge.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener): NoticeDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this
    }

    interface OnClickItemListener {
        fun onItemClick(pos: Int, string: String)
    }
}
