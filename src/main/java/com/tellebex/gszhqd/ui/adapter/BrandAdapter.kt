/*
 * Binds each PublicBean to a brand row, loading item.id through Glide into the image view and
 * showing item.content as text; it starts with no data and supports load-more paging.
 */
package com.tellebex.gszhqd.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R

class BrandAdapter :
    BaseQuickAdapter<PublicBean,BaseViewHolder>(R.layout.layout_brand,null),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.tvContent,item.content)
    }
}
