/*
 * Feeds a Banner with Int items that are handed straight to Glide, which loads an Int model as a
 * drawable resource ID. Each page is a full-size, center-cropped ImageView built in code rather
 * than inflated.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(imageUrls:List<Int>) :
    BannerAdapter<Int, ImageAdapter.ImageHolder>(imageUrls) {

    // 根据需求自定义 ImageHolder
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast only holds for views made by onCreateHolder, whose root is the ImageView
         * itself.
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

    override fun onBindView(holder: ImageHolder, data: Int, position: Int, size: Int) {
        val imageResId = data
        Glide.with(holder.itemView)
            .load(imageResId)
            .into(holder.imageView)
    }
}
