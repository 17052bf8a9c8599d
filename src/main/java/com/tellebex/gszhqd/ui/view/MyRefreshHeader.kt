/*
 * Makes the classic pull-to-refresh header use colorPrimaryDark for its background and primary
 * color and white as its accent color, so it takes on the app's dark primary tone.
 */
package com.tellebex.gszhqd.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.scwang.smart.refresh.header.ClassicsHeader
import com.tellebex.gszhqd.R

class MyRefreshHeader(context: Context, attrs: AttributeSet? = null) : ClassicsHeader(context, attrs) {

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        setPrimaryColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        setAccentColor(ContextCompat.getColor(context, R.color.white))
    }
}
