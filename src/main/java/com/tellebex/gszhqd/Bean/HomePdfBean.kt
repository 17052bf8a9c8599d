/*
 * The home page reply: a banner field, up to three entry groups and an is_activ flag.
 */
package com.tellebex.gszhqd.Bean

class HomePdfBean(val data: DataBean?) {
    class DataBean(
        val bnanner: String,
        val list1: HomeIndexBean?,
        val list2: HomeIndexBean?,
        val list3: HomeIndexBean?,
        val is_activ: Int
    )
}
