/*
 * A plain RecyclerView adapter that inflates item_rvone for each row and sets its icon from the
 * matching entry of a private list.
 */
package com.tellebex.gszhqd.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.R

class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    /**
     * The list starts as an empty ArrayList, so getItemCount returns 0 and no row binds until
     * entries are added.
     */
    private var list: MutableList<Int> = ArrayList() // 图片资源ID列表

    /**
     * 创建ViewHolder（绑定单项卡片布局）
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rvone, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定数据到View
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 加载图片（list元素为图片资源ID）
         holder.ivIcon.setImageResource(list[position])

    }

    /**
     * 返回列表总数
     */
    override fun getItemCount(): Int = list.size

    /**
     * 缓存View，提升滚动性能
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookup runs once per holder, and assigning it to a non-null ImageView fails at
         * holder creation if the layout lacks iv_item_icon.
         */
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_icon)
    }
}
