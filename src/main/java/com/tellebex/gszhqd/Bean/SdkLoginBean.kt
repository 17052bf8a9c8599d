/*
 * Reply of an SDK login; data.token may be null.
 */
package com.tellebex.gszhqd.Bean

class SdkLoginBean(val data: Data) {
    class Data(val token: String?)
}
