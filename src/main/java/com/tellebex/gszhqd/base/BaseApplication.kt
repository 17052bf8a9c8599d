/*
 * Keeps the application context in mContext for code that has none, such as AppGlobals, and sets
 * up PhotoPick at start.
 */
package com.tellebex.gszhqd.base

import android.app.Application
import android.content.Context
import com.rain.crow.PhotoPick

class BaseApplication : Application() {

    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        PhotoPick.init(this)
    }
}
