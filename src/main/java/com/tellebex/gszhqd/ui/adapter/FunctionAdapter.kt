/*
 * Uses the same row binding and click forwarding as the file-function adapter but with its own
 * layout: Glide loads item.id into the image view, item.content becomes the label, and a tap on
 * the click layout goes to the optional listener.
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
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.click

class FunctionAdapter :
    BaseQuickAdapter<PublicBean,BaseViewHolder>(R.layout.layout_function,null),LoadMoreModule{
    var path : String= ""
    lateinit var intent : Intent
    lateinit var mActivity: Activity
    fun setActivity(activity: Activity){
        mActivity = activity
    }
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvContent,item.content)
        holder.getView<LinearLayout>(R.id.click_layout).click{
            val pos = holder.layoutPosition
            // The listener is read at tap time, so setting it after binding still takes effect;
            // with no listener the tap is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(pos, item, item.content)
            }
        }


    }
    /**
     * item点击事件
     */

    var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Implementers receive the row's layout position at tap time, the bound item, and that item's
     * content string.
     */
    interface OnItemClickListener {
        fun onItemClick(pos : Int,item : PublicBean,data : String)
    }
    fun setOnItemClickListener(mOnItemClickListener : OnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener
    }
}
