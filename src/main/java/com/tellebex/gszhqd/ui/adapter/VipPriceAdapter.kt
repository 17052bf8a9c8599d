/*
 * Lists VIP price plans, one row per plan, and reports taps on a row's purchase button with the
 * row position and the button view.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.VipListResponse
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.StringUtil

class VipPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.item_rv_vip_price), LoadMoreModule {

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        // The price is ¥ followed by money as formatted by StringUtil.ifMoney, and the duration is
        // day_time followed by 天.
        holder.setText(R.id.tvPrice,"¥${StringUtil.ifMoney(item.money)}")
        holder.setText(R.id.tvContent,"${item.day_time}天")
        holder.setText(R.id.tvRemark,item.avg)

        // The handler is attached only if a listener is already set when the row binds.
        // setOnItemClickListener must therefore run before rows are bound, or those rows stay
        // unclickable until they are rebound.
        if (mOnItemClickListener != null) {
            holder.getView<TextView>(R.id.purchase).setOnClickListener {
                val position = holder.layoutPosition
                mOnItemClickListener?.onItemClick(position, holder.getView(R.id.purchase))
            }
        }


    }


    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

}
