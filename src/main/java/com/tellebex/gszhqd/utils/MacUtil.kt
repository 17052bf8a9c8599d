package com.tellebex.gszhqd.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** Device identifiers sent as the terminal information of an order. */
object MacUtil {

    /** Apps can't read the IMEI since Android 10: the secure Android id stands in. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getIMEI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getMac(context: Context): String {
        val wlan = NetworkInterface.getNetworkInterfaces()?.toList()?.firstOrNull { it.name == "wlan0" }
        return wlan?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getSerialNumber(): String = Build.SERIAL ?: ""

    /** An id made from the build's fingerprint: the same on every start. */
    @JvmStatic
    fun getUniquePsuedoID(): String = UUID.nameUUIDFromBytes(Build.FINGERPRINT.toByteArray()).toString()

    @JvmStatic
    fun getlocalIp(): String = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
}
