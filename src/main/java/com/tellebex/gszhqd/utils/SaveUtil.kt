package com.tellebex.gszhqd.utils

import android.content.Context
import android.content.SharedPreferences
import com.tellebex.gszhqd.base.BaseApplication

/**
 * Values kept across starts. token and sdkType are read both as properties and through
 * getToken()/setToken()/setSdkType(), so their accessors carry other JVM names.
 */
object SaveUtil {
    private val sp: SharedPreferences
        get() = BaseApplication.mContext.getSharedPreferences("save_util", Context.MODE_PRIVATE)

    @get:JvmName("token")
    @set:JvmName("token")
    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()

    fun getToken(): String? = token

    fun setToken(token: String?) {
        this.token = token
    }

    var sdkToken: String?
        get() = sp.getString("sdkToken", null)
        set(value) = sp.edit().putString("sdkToken", value).apply()

    @get:JvmName("sdkType")
    @set:JvmName("sdkType")
    var sdkType: String?
        get() = sp.getString("sdkType", null)
        set(value) = sp.edit().putString("sdkType", value).apply()

    fun setSdkType(sdkType: String?) {
        this.sdkType = sdkType
    }

    var sdkHandleType: String?
        get() = sp.getString("sdkHandleType", null)
        set(value) = sp.edit().putString("sdkHandleType", value).apply()

    /** Open every file type in the web view rather than the system viewer. */
    var qbSdk: Boolean
        get() = sp.getBoolean("qbSdk", false)
        set(value) = sp.edit().putBoolean("qbSdk", value).apply()

    /** The channel is under review: payment goes on without asking for a phone. */
    fun getExamine(): Boolean = sp.getBoolean("examine", false)

    fun setExamine(examine: Boolean) {
        sp.edit().putBoolean("examine", examine).apply()
    }
}
