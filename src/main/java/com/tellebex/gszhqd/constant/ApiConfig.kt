/*
 * Endpoint addresses for the backend that AppGlobals and the screens post JSON to; each one is
 * BASE_URL, then api/, then the endpoint name.
 */
package com.tellebex.gszhqd.constant

/**
 * Addresses of the app's backend. BASE_URL is a setting (system property `api.base`), by default
 * this machine; each endpoint is read when a request is made, so a changed setting takes effect.
 */
object ApiConfig {
    /**
     * JvmField makes this a plain static field; a new value applies to every endpoint address read
     * after the change.
     */
    @JvmField
    var BASE_URL: String = System.getProperty("api.base") ?: "http://localhost:8080/"

    private fun api(name: String) = BASE_URL + "api/" + name

    /**
     * Account and session endpoints; login and requestUserDetail are used by AppGlobals and
     * BaseActivity, and function by BasePayActivity.
     */
    val login get() = api("login")
    val requestUserDetail get() = api("requestUserDetail")
    val requestValidation get() = api("requestValidation")
    val requestUserEdit get() = api("requestUserEdit")
    val requestLoginValidation get() = api("requestLoginValidation")
    val requestChannel get() = api("requestChannel")
    val function get() = api("function")

    val downloadList get() = api("downloadList")
    /**
     * A function rather than a property, but it builds the address the same way.
     */
    fun getDownloadListSearch() = api("downloadListSearch")
    val downloadAdd get() = api("downloadAdd")
    val downloadEdit get() = api("downloadEdit")
    val downloadDel get() = api("downloadDel")
    val downloadDelFile get() = api("downloadDelFile")
    val downloadMore get() = api("downloadMore")

    val getHomePdf get() = api("getHomePdf")
    val getHomeALLPdf get() = api("getHomeALLPdf")

    /**
     * Membership and payment endpoints; requestVipData and payVersion are used by BasePayActivity.
     */
    val requestVipList get() = api("requestVipList")
    val getVipComment get() = api("getVipComment")
    val getVipDiscount get() = api("getVipDiscount")
    val requestVipSet get() = api("requestVipSet")
    val requestVipData get() = api("requestVipData")
    val payVersion get() = api("payVersion")
    val requestConfig get() = api("requestConfig")
    val requestPayType get() = api("requestPayType")
    val requestPayItem get() = api("requestPayItem")
    val requestOrder get() = api("requestOrder")
}
