/*
 * Reply of the pay version request; BasePayActivity copies data.pay_version into its own field.
 */
package com.tellebex.gszhqd.Bean

class payBean(val data: Data?) {
    class Data(val pay_version: Int)
}
