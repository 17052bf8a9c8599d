/*
 * Binds function entries into rows with an image loaded from imgpath and the entry's name. A tap
 * on a row is reported to the listener with its layout position, the entry and the name.
 */
package com.tellebex.gszhqd.ui.adapter

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.PdfAllBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.click

class HomeAllFunctionAdapter: BaseQuickAdapter<PdfAllBean.DataBean.ListBean, BaseViewHolder>(R.layout.layout_function) ,
    LoadMoreModule {
    lateinit var intent: Intent


    internal var mOnItemClickListener: OnItemClickListener? = null


    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: PdfAllBean.DataBean.ListBean,data: String)
    }


    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
    lateinit var mActivity: Activity

    fun setActivity( activity: Activity){
        this.mActivity = activity
    }
    var path = ""
    override fun convert(holder: BaseViewHolder, item: PdfAllBean.DataBean.ListBean) {
        Glide.with(context).load(item.imgpath).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvContent,item.name)
        // The handler is attached on every bind while the listener is checked only at click time,
        // so a listener set later still receives taps on rows already shown.
        click(holder.getView<LinearLayout>(R.id.layoutView)){
                if (mOnItemClickListener != null) {
                    val layoutPosition = holder.layoutPosition
                    // The name is passed a second time as the string argument.
                    mOnItemClickListener!!.onItemClick(layoutPosition,item, item.name)
                }

        }

    }

}
