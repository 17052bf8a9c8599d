/*
 * Reply of the pay item request; data describes one order as the payment side needs it, with
 * merchant, amount, time and signing fields together with the addresses the payment goes through.
 */
package com.tellebex.gszhqd.Bean

class PayItem(val data: Data?) {
    /**
     * Only redirectUrl, code_url and appid_source are declared non-null, and every other field may
     * be missing from a reply.
     */
    class Data(
        val version: String?,
        val mer_no: String?,
        val mer_key: String?,
        val mer_order_no: String?,
        val create_time: String?,
        val expire_time: String?,
        val order_amt: String?,
        val notify_url: String?,
        val return_url: String?,
        val create_ip: String?,
        val goods_name: String?,
        val store_id: String?,
        val product_code: String?,
        val clear_cycle: String?,
        val pay_extra: String?,
        val sign: String?,
        val redirectUrl: String,
        val code_url: String,
        val appid_source: String,
        val body: String?,
        val member_ip: String?,
        val merchant_id: String?,
        val order_no: String?,
        val seller_email: String?,
        val store_name: String?,
        val store_phone: String?,
        val terminal_info: String?,
        val terminal_type: String?,
        val title: String?,
        val total_fee: String?,
        val transtime: String?
    )
}
