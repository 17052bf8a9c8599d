/*
 * Lists strings as buttons inside a NoticeDialog's Dialog. Tapping one passes the position and
 * string to the NoticeDialog's mOnClickItemListener, then dismisses the dialog. A null list gives
 * zero items. The click handler is attached only if the listener already exists at bind time, so
 * rows bound earlier ignore taps until they rebind.
 */
package com.tellebex.gszhqd.ui.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.ui.view.NoticeDialog

class NoticeDialogListAdapter(
    c: Context,
    list: MutableList<String>?,
    private val actionBottomDialog: NoticeDialog,
    private val dialog: Dialog
) : RecyclerView.Adapter<NoticeDialogListAdapter.MyViewHolder>() {
    private val mList = list
    private val context = c
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mList == null) {
            return
        }
        // 个别赋值操作
        holder.btDialog.text = mList[position]
        // 判断界面是否有注册点击事件
        if (actionBottomDialog.mOnClickItemListener != null) {
            // 判断布局创建成功
            if (null != holder.btDialog) {
                // 设置点击事件
                holder.btDialog.setOnClickListener {
                    val pos = holder.layoutPosition
                    // The string is looked up with the tap-time position, so it matches what the
                    // row shows now. Dismissing comes after the callback, so the listener runs
                    // while the dialog is still open.
                    actionBottomDialog.mOnClickItemListener!!.onItemClick(pos, mList[pos])
                    dialog.dismiss()
                }
            }
        }


    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_rv_notice_dialog, parent, false)
        )
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickLayout: LinearLayout = view.findViewById(R.id.item_click_layout)
        var btDialog: Button = view.findViewById(R.id.btDialog)
    }
}
