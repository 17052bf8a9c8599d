/*
 * Lists files, each row with a type icon, name, time and formatted size, and reports taps on a row
 * to an OnLayoutListener with the position, the tapped view and the FileInfo. FileUtil supplies
 * both helpers: one picks the icon from the file path, the other turns fileSize into display text.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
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

class ZipShowAdapter : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.item_zip_show),
    LoadMoreModule{

    private var mOnLayoutListener: OnLayoutListener? = null

    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        // fitCenter scales the icon to fit inside the ImageView without cropping it.
        Glide.with(context)
            .load(FileUtil.getFileTypeImageId(context, item.filePath))
            .fitCenter()
            .into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvTime, item.time)
        holder.setText(R.id.tvSize, FileUtil.FormetFileSize(item.fileSize))
        // The handler is attached only if setOnLayoutListener ran before this bind. The position
        // is read from layoutPosition at tap time.
        if (mOnLayoutListener != null) {
            holder.getView<LinearLayout>(R.id.layoutView).click {
                val position = holder.layoutPosition
                mOnLayoutListener?.onItemClick(
                    position,
                    holder.getView(R.id.layoutView), item
                )
            }
        }
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, item: FileInfo)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }
}
