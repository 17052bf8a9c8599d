package com.tellebex.gszhqd.ui.activity.carw

import android.app.Activity
import android.content.Intent
import com.rain.crow.PhotoPickActivity
import com.rain.crow.controller.PhotoSelectCallback
import com.rain.crow.loader.ImageLoader

/**
 * Settings for the picker of com.rain.crow. Only the mime type (1 pictures, 2 videos), the column
 * count, the image loader and the callback reach the picker; it hands back one file per tap and has
 * no camera, crop or compression, so the other settings are kept and not used.
 */
class myPhotoPickConfig {
    companion object {
        const val GRID_SPAN_COUNT = 3
        const val MODE_PICK_MORE = 1
    }

    class Builder(private val activity: Activity?) {
        private var imageLoader: ImageLoader? = null
        private var spanCount = GRID_SPAN_COUNT
        private var mimeType = PhotoPickActivity.MIME_PICTURE
        private var callback: PhotoSelectCallback? = null
        private var pickMode = MODE_PICK_MORE
        private var maxPickSize = 1
        private var showCamera = false
        private var clipCircle = false
        private var showOriginal = false
        private var startCompression = false

        fun imageLoader(imageLoader: ImageLoader): Builder {
            this.imageLoader = imageLoader
            return this
        }

        fun spanCount(spanCount: Int): Builder {
            this.spanCount = spanCount
            return this
        }

        fun pickMode(pickMode: Int): Builder {
            this.pickMode = pickMode
            return this
        }

        fun maxPickSize(maxPickSize: Int): Builder {
            this.maxPickSize = maxPickSize
            return this
        }

        fun setMimeType(mimeType: Int): Builder {
            this.mimeType = mimeType
            return this
        }

        fun showCamera(showCamera: Boolean): Builder {
            this.showCamera = showCamera
            return this
        }

        fun clipCircle(clipCircle: Boolean): Builder {
            this.clipCircle = clipCircle
            return this
        }

        fun showOriginal(showOriginal: Boolean): Builder {
            this.showOriginal = showOriginal
            return this
        }

        fun startCompression(startCompression: Boolean): Builder {
            this.startCompression = startCompression
            return this
        }

        fun setCallback(callback: PhotoSelectCallback): Builder {
            this.callback = callback
            return this
        }

        /**
         * Opens the picker; the pick goes to the callback.
         */
        fun build() {
            val activity = activity ?: return
            PhotoPickActivity.imageLoader = imageLoader
            PhotoPickActivity.callback = callback
            val intent = Intent(activity, PhotoPickActivity::class.java)
            intent.putExtra(PhotoPickActivity.EXTRA_MIME_TYPE, mimeType)
            intent.putExtra(PhotoPickActivity.EXTRA_SPAN_COUNT, spanCount)
            activity.startActivity(intent)
        }
    }
}
