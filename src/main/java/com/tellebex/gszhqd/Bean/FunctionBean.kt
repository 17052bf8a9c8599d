/*
 * Reply of the function check; BasePayActivity opens the VIP page when status is 2.
 */
package com.tellebex.gszhqd.Bean

class FunctionBean(val status: Int)
