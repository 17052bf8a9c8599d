/*
 * The VIP plans on offer; each has an id, price figures kept as display strings, and an optional
 * title and day_time.
 */
package com.tellebex.gszhqd.Bean

class VipListResponse(val data: List<DataBean>?) {
    class DataBean(
        val id: Int,
        val avg: String,
        val title: String?,
        val originalMoney: String,
        val money: String,
        val price: String,
        val day_time: String?
    )
}
