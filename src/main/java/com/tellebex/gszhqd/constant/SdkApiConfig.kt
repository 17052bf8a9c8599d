package com.tellebex.gszhqd.constant

/**
 * The conversion SDK service. BASE_URL is a setting (system property `sdk.base`), by default this
 * machine; so is the SDK account it signs in with (`sdk.email`, `sdk.password`).
 */
object SdkApiConfig {
    @JvmField
    var BASE_URL: String = System.getProperty("sdk.base") ?: "http://localhost:8080/"

    @JvmField
    var EMAIL: String = System.getProperty("sdk.email") ?: "sdk.user@mail.example"

    @JvmField
    var PASSWORD: String = System.getProperty("sdk.password") ?: "YOUR_SDK_PASSWORD"

    val loginToken get() = BASE_URL + "sdk/loginToken"
}
