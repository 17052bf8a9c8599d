/*
 * The VIP comments reply: each entry has avatar, name, text and a numeric creation time.
 */
package com.tellebex.gszhqd.Bean

class VipComment(val data: List<DataBean>?) {
    class DataBean(val avatar: String?, val name: String?, val content: String?, val create_time: Long)
}
