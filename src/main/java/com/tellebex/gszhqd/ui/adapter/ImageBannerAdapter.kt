/*
 * Works the same way as the Int banner adapter, but the items are typed Any. Glide picks how to
 * load each one from its runtime type, so a URL String is fetched and an Int is read as a drawable
 * resource.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class ImageBannerAdapter(imageUrls:List<Any>) :
    BannerAdapter<Any, ImageBannerAdapter.ImageHolder>(imageUrls) {

    // 根据需求自定义 ImageHolder
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This throws ClassCastException if a holder is ever built from a view other than the bare
         * ImageView made by onCreateHolder.
         */
        var imageView: ImageView = view as ImageView
    }

    // 创建 ViewHolder（布局可替换为自定义 XML）
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP // 图片填充模式
        }
        return ImageHolder(imageView)
    }

    // 绑定数据到 ViewHolder
    override fun onBindView(holder: ImageHolder, data: Any, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(data)
            .into(holder.imageView)
    }
}
