/*
 * Lists FormatBean names and hides the click layout on the row whose name matches the name given
 * to setName. Each row is marked selected from its isCheck flag, and taps go to an optional
 * listener with the position and the tapped layout.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.FormatBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.click

class FormatAdapter :
    BaseQuickAdapter<FormatBean,BaseViewHolder>(R.layout.item_format,null),LoadMoreModule{
    private var name : String
    init {
        this.name = ""
    }
    fun setName(name : String){
        // Only rows bound after this call see the new name; rows already on screen keep their
        // visibility until the adapter binds them again.
        this.name = name
    }
    interface OnItemClickListener {
        fun onItemClick(pos : Int, view : View)
    }
    var mOnItemClickListener: OnItemClickListener? = null
    fun setBtnClickListener(mOnItemClickListener: OnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener
    }
    override fun convert(holder: BaseViewHolder, item: FormatBean) {
        holder.setText(R.id.text,item.name)
        // Both branches are set because rows are recycled; with name "B", a "B" row hides its
        // layout and a reused "A" row shows it again.
        if (item.name == name) {
            holder.getView<LinearLayout>(R.id.click_layout).visibility = View.GONE
        } else {
            holder.getView<LinearLayout>(R.id.click_layout).visibility = View.VISIBLE
        }
        if (mOnItemClickListener != null) {
            holder.getView<LinearLayout>(R.id.click_layout).click{
                val pos = holder.layoutPosition
                if (mOnItemClickListener != null){
                    mOnItemClickListener!!.onItemClick(pos,holder.getView<View>(R.id.click_layout))
                }
            }
        }
        holder.getView<LinearLayout>(R.id.click_layout).isSelected = item.isCheck
    }
}
