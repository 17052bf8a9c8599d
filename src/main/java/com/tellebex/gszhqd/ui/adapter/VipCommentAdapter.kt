/*
 * Binds comment rows, each with an avatar, name, text and formatted time, and sends row taps to
 * one registered listener. BaseQuickAdapter calls convert for each row as it binds. The tap
 * handler reads the row position, the listener and the isPhoto flag only at tap time, so
 * setBoolean and setOnItemClickListener take effect for rows already on screen without a rebind.
 */
package com.tellebex.gszhqd.ui.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.VipComment
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.DateUtil
import com.tellebex.gszhqd.utils.click

class VipCommentAdapter : BaseQuickAdapter<VipComment.DataBean, BaseViewHolder>(R.layout.adapter_vip_comment),
    LoadMoreModule {

    var isPhoto = false  //是否是写真
    lateinit var intent: Intent
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: VipComment.DataBean) {

        Glide.with(context).load(item.avatar).into(holder.getView<ImageView>(R.id.iv_cover))
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_content, item.content)
        // create_time is in seconds, and multiplying by 1000L turns it into milliseconds as a
        // Long, so 1500 becomes 1500000. That number is passed to DateUtil as a string.
        holder.setText(
            R.id.tv_time,
            DateUtil.timeStamp2Date((item.create_time * 1000L).toString())
        )

        holder.getView<LinearLayout>(R.id.rl_main).click {
            val position = holder.layoutPosition
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position, item, isPhoto)
            }
        }
    }

    fun setBoolean(data: Boolean) {
        isPhoto = data
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: VipComment.DataBean, data: Boolean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

}
