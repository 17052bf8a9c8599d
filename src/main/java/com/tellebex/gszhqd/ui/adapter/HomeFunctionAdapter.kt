/*
 * Binds home-screen function entries into list rows. Each row loads the item's imgpath through
 * Glide, shows one of two badge layouts chosen by status, and sets the name text. Taps on the row
 * container go to the listener given to setOnItemClickListener, so taps that come before a
 * listener is set are ignored.
 */
package com.tellebex.gszhqd.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.HomeIndexBean.IndexBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.click

class HomeFunctionAdapter : BaseQuickAdapter<IndexBean, BaseViewHolder>(R.layout.layout_home_function), LoadMoreModule {
    lateinit var mActivity: Activity
    lateinit var intent: Intent
    var path: String = ""
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: IndexBean) {
        Glide.with(context).load(item.imgpath).into(holder.getView<ImageView>(R.id.imageView))
        // Status 1 shows only img1, status 2 shows only img2, and any other value hides both.
        // Every branch sets both views because recycled rows would otherwise keep the previous
        // item's badges.
        when (item.status) {
            1 -> {
                holder.getView<LinearLayout>(R.id.img1).visibility = View.VISIBLE
                holder.getView<LinearLayout>(R.id.img2).visibility = View.GONE
            }

            2 -> {
                holder.getView<LinearLayout>(R.id.img1).visibility = View.GONE
                holder.getView<LinearLayout>(R.id.img2).visibility = View.VISIBLE
            }

            else -> {
                holder.getView<LinearLayout>(R.id.img1).visibility = View.GONE
                holder.getView<LinearLayout>(R.id.img2).visibility = View.GONE
            }
        }
        holder.setText(R.id.tvContent, item.name)
        holder.getView<LinearLayout>(R.id.linearLayout).click {
            // The position is read when the tap happens, not at bind time, so it matches the row's
            // current place after inserts or removals.
            val pos = holder.layoutPosition
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(pos, item, item.name)
            }
        }

    }

    fun setActivity(activity: Activity) {
        this.mActivity = activity
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: IndexBean, data: String)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
}
