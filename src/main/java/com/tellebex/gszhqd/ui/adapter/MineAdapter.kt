/*
 * Shows PublicBean rows as an image and a line of text, with the item's id used as the Glide
 * model, so the picture depends on what Glide accepts for that value.
 */
package com.tellebex.gszhqd.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R

class MineAdapter() : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_mine), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvContent, item.content)
    }

}
