/*
 * VIP settings reply whose only value is the is_head flag, read as data.data.is_head.
 */
package com.tellebex.gszhqd.Bean

class VipSetBean(val data: Data?) {
    class Data(val data: Head) {
        class Head(val is_head: Int)
    }
}
