/*
 * The WeChat prepay parameters the server returns for one order, all of them nullable strings
 * under data.
 */
package com.tellebex.gszhqd.Bean

class WeChatBean(val data: Data) {
    class Data(
        val appId: String?,
        val partnerId: String?,
        val prepayId: String?,
        val nonceStr: String?,
        val timeStamp: String?,
        val packageValue: String?,
        val sign: String?
    )
}
