/*
 * Shows a list of strings as buttons in a bottom dialog; tapping one reports its position and text
 * to the listener held by ActionBottomDialog and then dismisses the dialog passed in. A null list
 * gives zero rows, and binding then does nothing.
 */
package com.tellebex.gszhqd.ui.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.ui.view.ActionBottomDialog

class ActionBottomDialogListAdapter(c: Context, list: List<String>?, actionBottomDialog: ActionBottomDialog, dialog : Dialog) :
    RecyclerView.Adapter<ActionBottomDialogListAdapter.MyViewHolder>() {
    private var context: Context
    private var mList: List<String>?
    private var actionBottomDialog: ActionBottomDialog
    private var dialog: Dialog
    init {
        context = c
        mList = list
        this.actionBottomDialog = actionBottomDialog
        this.dialog = dialog
    }
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickLayout: LinearLayout = view.findViewById(R.id.item_click_layout)
        var btDialog: Button? = view.findViewById(R.id.btDialog)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        //创建View
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_rv_action_bottom_dialog, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) { //绑定
        if (mList == null) {
            return
        }
        holder.btDialog!!.setText(mList!![position])
        // The listener is checked at bind time, so a row bound while it is null gets no click
        // handler until it is bound again.
        if (actionBottomDialog.mOnClickItemListener != null) {
            holder.btDialog?.setOnClickListener {
                // layoutPosition is read at tap time, so the reported index follows the row's
                // current place; with ["A","B"], tapping the second row calls onItemClick(1, "B")
                // and then dismisses the dialog.
                val pos: Int = holder.layoutPosition
                actionBottomDialog.mOnClickItemListener!!.onItemClick(pos, mList!![pos])
                dialog.dismiss()
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

}
