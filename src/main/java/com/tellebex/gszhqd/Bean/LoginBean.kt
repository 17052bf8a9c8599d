/*
 * Login reply; AppGlobals copies data.token into SaveUtil only when data is present.
 */
package com.tellebex.gszhqd.Bean

class LoginBean(val data: Data?) {
    class Data(val token: String?)
}
