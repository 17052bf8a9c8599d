package com.tellebex.gszhqd.ui.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image whose background is an animation-list; start and stop run that frame animation. With
 * any other background both calls do nothing.
 */
class AnimImageViewLoader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun startAnimation() {
        (background as? AnimationDrawable)?.start()
    }

    fun stopAnimation() {
        (background as? AnimationDrawable)?.stop()
    }
}
