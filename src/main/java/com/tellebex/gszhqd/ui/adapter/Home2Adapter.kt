/*
 * Binds download-list entries into rows of item_rv_recoder. Folder entries (those with a non-null
 * list) get a folder icon, and other entries get an icon chosen by FileUtil from their url. The
 * owner sets the type flag and the listeners before rows are bound, because convert reads them on
 * each bind. type decides whether the ivMore button shows, and a listener gets a click handler
 * only if it was already set. A click hands back the row's current layout position, the clicked
 * view and the bound entry.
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

class Home2Adapter: BaseQuickAdapter<DownloadListBean.DataBean, BaseViewHolder>(R.layout.item_rv_recoder) ,
    LoadMoreModule {
    private var mDeleteClickListener: OnDeleteClickLister? = null

    internal var mOnItemClickListener: OnItemClickListener? = null

    internal var mOnLayoutListener: OnLayoutListener? = null

    /**
     * The folder entries of the loaded list, each once, whether or not its row was bound.
     */
    fun getList():MutableList<DownloadListBean.DataBean>{
        return data.filter { it.list != null }.toMutableList()
    }
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean)
    }
    /**
     * True shows ivMore on rows bound afterwards; rows already bound keep their state until they
     * are rebound.
     */
    @JvmField var type = true
    fun setType(b: Boolean) {
        type = b
    }


    fun setOnDeleteClickListener(listener: OnDeleteClickLister) {
        this.mDeleteClickListener = listener
    }

    interface OnDeleteClickLister {
        fun onDeleteClick(view: View?, position: Int, item: DownloadListBean.DataBean)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }

    override fun convert(holder: BaseViewHolder, item: DownloadListBean.DataBean) {
        // Both branches set visibility because a recycled holder keeps whatever the last bound row
        // left.
        if(type){
            holder.getView<ImageView>(R.id.ivMore).visibility = View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.ivMore).visibility = View.GONE
        }
        // A non-null list marks a folder row. Its title uses name alone.
        if(item.list != null){
            holder.setText(R.id.item_title,item.name)
            Glide.with(context).load(R.drawable.img_file).fitCenter().into(holder.getView<ImageView>(R.id.imageView))
        }else{
            holder.setText(R.id.item_title,item.name ?: item.title)
            Glide.with(context).load(FileUtil.getFileTypeImageId(context,item.url)).fitCenter().into(holder.getView<ImageView>(R.id.imageView))

        }
        // create_time is scaled by 1000 before formatting, so 5 becomes "5000" as the string
        // passed to DateUtil.
        holder.setText(R.id.item_time, item.create_time.let { DateUtil.TimeYMDHM((it*1000L).toString()) })
        // This is checked at bind time, so a listener set after a row is bound reaches that row
        // only once it is bound again.
        if(mOnItemClickListener != null){
            click(holder.getView<ImageView>(R.id.ivMore)){
                if(mOnItemClickListener != null){
                    // The position is read at click time rather than bind time, so it reflects any
                    // moves since binding, while item stays the entry captured at bind.
                    val layoutPosition = holder.layoutPosition
                    mOnItemClickListener!!.onItemClick(layoutPosition, holder.getView(R.id.ivMore),item)
                }
            }
        }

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
