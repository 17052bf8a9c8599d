/*
 * Obtained through with(activity), then init() paints that activity's status bar with the white
 * color resource and sets the light-bar flag; the assignment replaces any flags set earlier.
 */
package com.tellebex.gszhqd.utils

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import com.tellebex.gszhqd.R

/** A white status bar with dark icons. */
class StatusBarUtil2 private constructor(private val activity: Activity) {

    fun init() {
        activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.white)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = StatusBarUtil2(activity)
    }
}
