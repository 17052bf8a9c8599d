/*
 * Binds the entries inside one download-list folder into rows of the same item_rv_recoder layout.
 * Each row is titled by name or else title, and its icon is picked from its url through FileUtil.
 * This adapter has no folder rows and never changes ivMore visibility, so that button shows as the
 * layout defines it. Listeners must be set before rows are bound, since convert attaches a click
 * handler only for those present at bind time.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.DownloadListBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.DateUtil
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.click

class Home2FolderAdapter: BaseQuickAdapter<DownloadListBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_rv_recoder) ,
    LoadMoreModule {
    private var mDeleteClickListener: OnDeleteClickLister? = null

    internal var mOnItemClickListener: OnItemClickListener? = null

    internal var mOnLayoutListener: OnLayoutListener? = null


    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean.ListBean)
    }


    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        this.mDeleteClickListener = listener
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: DownloadListBean.DataBean.ListBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean.ListBean)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

    override fun convert(holder: BaseViewHolder, item: DownloadListBean.DataBean.ListBean) {
            // A null name falls back to title.
            holder.setText(R.id.item_title,item.name ?: item.title)
            Glide.with(context).load(FileUtil.getFileTypeImageId(context,item.url)).fitCenter().into(holder.getView<ImageView>(R.id.imageView))

        // create_time is converted to Long and scaled by 1000 before DateUtil formats it, so 7
        // becomes "7000".
        holder.setText(R.id.item_time,item.create_time.let { DateUtil.TimeYMDHM((it.toLong()*1000L).toString()) })
        if(mOnItemClickListener != null){
            click(holder.getView<ImageView>(R.id.ivMore)){
                if(mOnItemClickListener != null){
                    // The position is read when the click happens, so it matches the row's current
                    // place in the list.
                    val layoutPosition = holder.layoutPosition
                    mOnItemClickListener!!.onItemClick(layoutPosition, holder.getView(R.id.ivMore),item)
                }
            }
        }

        // The whole row reports clicks through its own listener, separately from the ivMore
        // button.
        if(mOnLayoutListener != null){
            click(holder.getView<LinearLayout>(R.id.layoutView)){
                if(mOnLayoutListener != null){
                    val layoutPosition = holder.layoutPosition
                    mOnLayoutListener!!.onItemClick(layoutPosition, holder.getView(R.id.layoutView),item)
                }
            }
        }
    }

}
