/*
 * Reply of the channel request; BaseActivity.Channel reads the first item's status, where -1 means
 * under review.
 */
package com.tellebex.gszhqd.Bean

class ChannelBean(val data: List<Item>?) {
    class Item(val status: Int, val statusNum: Int, val pay_status: String?)
}
