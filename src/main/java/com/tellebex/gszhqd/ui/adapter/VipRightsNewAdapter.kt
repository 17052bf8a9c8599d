/*
 * Binds VIP benefit rows with the item_rv_rights_new_vip layout. Each row shows content, a remark
 * and an image that Glide loads from item.id.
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

class VipRightsNewAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights_new_vip),LoadMoreModule {

    @SuppressLint("ResourceAsColor")
    override fun convert(holder: BaseViewHolder, item: PublicBean) {

        holder.setText(R.id.tvContent,item.content)
        // The remark goes into tvRemark, which is the only field bound here beyond the content and
        // image.
        holder.setText(R.id.tvRemark,item.remark)
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
