/*
 * Pay settings reply; the VIP popup uses channel 0's discount, pay_wx and pay_ali.
 */
package com.tellebex.gszhqd.Bean

class PayDataBean(val channel: List<Channel>) {
    class Channel(
        val is_pay_wx: Int,
        val is_pay_ali: Int,
        val pay_wx: String,
        val pay_ali: String,
        val discount: String
    )
}
