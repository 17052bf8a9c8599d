/*
 * User detail reply; BaseActivity.requestMember logs in again when data is null.
 */
package com.tellebex.gszhqd.Bean

class UserDetailBean(val data: Data?) {
    class Data(val mobile: String?, val member_time: String?, val login_num: Int, val is_tourist: Int)
}
