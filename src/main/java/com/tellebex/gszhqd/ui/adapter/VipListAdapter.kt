/*
 * Shows one image per item in a load-more list, with the vip_list1 drawable as the fallback when
 * Glide fails, and sends image taps to a registered listener along with the isPhoto flag. The tap
 * handler is set in convert on each bind. At tap time it looks up the listener and reads isPhoto,
 * but it passes on the position captured when the row was bound.
 */
package com.tellebex.gszhqd.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R

class VipListAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.adapter_vip_list),
    LoadMoreModule {
    private var imageTypeData: ArrayList<FileInfo> = ArrayList()
    var isPhoto = false  //是否是写真
    lateinit var intent: Intent

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mLongItemClickListener: LongItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: PublicBean) {

        // item.id is used as the Glide model. The error drawable appears in place of the image
        // whenever that load fails.
        Glide.with(context).load(item.id).error(R.drawable.vip_list1)
            .into(holder.getView<ImageView>(R.id.rl_main))
        val position = holder.layoutPosition

        holder.getView<ImageView>(R.id.rl_main).setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position, item, isPhoto)
            }
        }
    }

    fun getList(): ArrayList<FileInfo> {
        return imageTypeData
    }

    fun setBoolean(data: Boolean) {
        isPhoto = data
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: PublicBean, data: Boolean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: PublicBean)
    }

    fun setLongItemClickListener(mLongItemClickListener: LongItemClickListener) {
        this.mLongItemClickListener = mLongItemClickListener
    }

}
