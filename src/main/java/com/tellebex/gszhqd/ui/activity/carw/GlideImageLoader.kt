/*
 * Connects the com.rain.crow picker to Glide: Glide loads each thumbnail path into the given
 * ImageView.
 */
package com.tellebex.gszhqd.ui.activity.carw

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.rain.crow.loader.ImageLoader

/**
 * Shows the picker's thumbnails with Glide.
 */
class GlideImageLoader : ImageLoader {
    override fun displayImage(context: Context, path: String, view: ImageView) {
        Glide.with(context).load(path).into(view)
    }
}
