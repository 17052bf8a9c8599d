/*
 * Renders PublicBean text rows styled by each item's selected flag and reports row taps to a
 * registered listener with the position, item and content. The selected flag is never changed
 * here, so callers update it and refresh rows for convert to repaint them.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R

class ListAdapter() : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_list), LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null
    var prePos: Int = 0

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvContent, item.content)
        // A selected row gets bt_color text, a white background and a visible indicator, and an
        // unselected row gets black text on list_color with the indicator gone. Both branches set
        // every property so recycled rows drop the prior item's styling. The indicator id comes
        // from com.rain.crow's R class.
        if (item.selected) {
            holder.setTextColor(R.id.tvContent, ContextCompat.getColor(context, R.color.bt_color))
            holder.setBackgroundColor(R.id.lin, ContextCompat.getColor(context, R.color.white))
            holder.getView<View>(com.rain.crow.R.id.view).visibility = View.VISIBLE
        } else {
            holder.setTextColor(R.id.tvContent, ContextCompat.getColor(context, R.color.black))
            holder.setBackgroundColor(R.id.lin, ContextCompat.getColor(context, R.color.list_color))
            holder.getView<View>(com.rain.crow.R.id.view).visibility = View.GONE
        }
        // Each bind replaces the previous click listener, and the position is read at tap time so
        // it stays correct after list changes.
        holder.getView<LinearLayout>(R.id.lin).setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(holder.layoutPosition, item,item.content)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: PublicBean,data:String)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
}
