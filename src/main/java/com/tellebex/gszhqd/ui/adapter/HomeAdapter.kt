/*
 * Binds FileInfo entries into rows showing name, formatted size, time, a cover image and a
 * selection mark. The isPhoto flag, set through setBoolean, decides whether the cover is the file
 * itself loaded by path or a file-type icon. The same flag is passed to the click listener, so the
 * owner knows which mode the row was shown in.
 */
package com.tellebex.gszhqd.ui.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.click

class HomeAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.adapter_folder_data_rv_item),
    LoadMoreModule {
    lateinit var intent: Intent

    internal var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }
    var isPhoto = false

    fun setBoolean(data: Boolean) {
        isPhoto = data
    }
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        holder.setText(R.id.tv_content,item.fileName)
        holder.setText(R.id.tv_size,FileUtil.FormetFileSize(item.fileSize))
        holder.setText(R.id.tv_time,item.time)
        // This is read on each bind, so changing isPhoto affects only rows bound afterwards.
        if(isPhoto){
            Glide.with(context).load(item.filePath).into(holder.getView<ImageView>(R.id.iv_cover))
        }else {
            Glide.with(context)
                .load(FileUtil.getFileTypeImageId(context, item.filePath)).fitCenter()
                .into(holder.getView<ImageView>(R.id.iv_cover))
        }
        // The handler is attached regardless of the listener, which is checked only when the click
        // happens.
        click(holder.getView<LinearLayout>(R.id.rl_main)){
            if (mOnItemClickListener != null) {
                val layoutPosition = holder.layoutPosition
                mOnItemClickListener!!.onItemClick(layoutPosition, item, isPhoto)
            }
        }
        // This is set on every bind so a recycled holder does not keep another row's mark; a
        // change to isSelected appears once the row is rebound.
        holder.getView<ImageView>(R.id.checkbox).isSelected = item.isSelected
    }

}
