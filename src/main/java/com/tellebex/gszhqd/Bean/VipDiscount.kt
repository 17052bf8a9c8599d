/*
 * Reply describing one VIP discount offer: its id, title, time and discount.
 */
package com.tellebex.gszhqd.Bean

class VipDiscount(val data: Data) {
    class Data(val time: Int, val title: String, val id: Int, val discount: String)
}
