package com.tellebex.gszhqd.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {
    /** Whether the soft keyboard is open for the activity's focused view. */
    @JvmStatic
    fun isSoftInputShow(activity: Activity): Boolean {
        val view = activity.currentFocus ?: return false
        return (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive(view)
    }
}
