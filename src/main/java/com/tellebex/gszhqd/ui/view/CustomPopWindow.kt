/*
 * PopupWindowBuilder writes content view, size, animation and dismiss listener into one
 * CustomPopWindow. create then builds the PopupWindow from them in one step. showAtLocation and
 * dissmiss use the lateinit popupWindow, so they fail on an instance before create. Builder calls
 * made after create do not reach the popup that was already built.
 */
package com.tellebex.gszhqd.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A thin wrapper over PopupWindow, set up through PopupWindowBuilder. The popup is focusable and
 * closes on a touch outside it.
 */
class CustomPopWindow private constructor(private val context: Context) {
    /**
     * Assigned only in build.
     */
    private lateinit var popupWindow: PopupWindow
    private var contentView: View? = null
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * -1 means keep PopupWindow's default animation.
     */
    private var animationStyle = -1
    private var onDismissListener: PopupWindow.OnDismissListener? = null

    private fun build(): CustomPopWindow {
        // The true argument makes the popup focusable, so it receives key events such as back.
        popupWindow = PopupWindow(contentView, width, height, true)
        // A transparent background is set so that only the content view shows.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        if (animationStyle != -1) {
            popupWindow.animationStyle = animationStyle
        }
        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(onDismissListener)
        }
        return this
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        // A parent that is not in a window (e.g. a freshly inflated layout) has no token, so the
        // activity's own window is used instead.
        val anchor = if (parent.windowToken == null && context is Activity) context.window.decorView else parent
        // x and y offset the popup from its gravity position. Returning this allows chaining.
        popupWindow.showAtLocation(anchor, gravity, x, y)
        return this
    }

    fun dissmiss() {
        popupWindow.dismiss()
    }

    class PopupWindowBuilder(context: Context) {
        /**
         * The builder writes straight into this instance's private fields, and create returns that
         * same object.
         */
        private val window = CustomPopWindow(context)

        fun setView(view: View): PopupWindowBuilder {
            window.contentView = view
            return this
        }

        /**
         * Takes pixels or LayoutParams constants such as WRAP_CONTENT; both default to
         * WRAP_CONTENT.
         */
        fun size(width: Int, height: Int): PopupWindowBuilder {
            window.width = width
            window.height = height
            return this
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener): PopupWindowBuilder {
            window.onDismissListener = listener
            return this
        }

        fun setAnimationStyle(animationStyle: Int): PopupWindowBuilder {
            window.animationStyle = animationStyle
            return this
        }

        fun create(): CustomPopWindow {
            return window.build()
        }
    }
}
