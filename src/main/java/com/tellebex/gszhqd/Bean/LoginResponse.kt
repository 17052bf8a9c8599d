/*
 * A login reply that carries a status, a token, channel items and the user's membership fields.
 */
package com.tellebex.gszhqd.Bean

class LoginResponse(val status: Int, val token: String?, val channel: List<Item>?, val user: User?) {
    class Item(val status: Int, val status_num: Int)
    class User(val member_time: String?, val login_num: Int, val is_tourist: Int)
}
