/*
 * Binds VIP benefit rows for a list that supports load-more. Each row shows the item's content
 * text and an image that Glide loads from item.id.
 */
package com.tellebex.gszhqd.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R

/**
 * Rows have no click handling and no listener.
 */
class VipRightsAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights_vip),LoadMoreModule {

    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: PublicBean) {

        holder.setText(R.id.tvContent,item.content)
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
