package com.tellebex.gszhqd.constant

/** The conversion SDK service. BASE_URL is a setting (system property `sdk.base`), by default this machine. */
object SdkApiConfig {
    @JvmField
    var BASE_URL: String = System.getProperty("sdk.base") ?: "http://localhost:8080/"

    val loginToken get() = BASE_URL + "sdk/loginToken"
}
