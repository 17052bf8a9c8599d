/*
 * Reply that lists the pay types on offer, each named by its code.
 */
package com.tellebex.gszhqd.Bean

class PayType(val data: List<Item>?) {
    class Item(val code: String)
}
