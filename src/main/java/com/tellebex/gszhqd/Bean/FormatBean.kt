/*
 * A named option whose checked flag can change after it is built.
 */
package com.tellebex.gszhqd.Bean

class FormatBean(val name: String, var isCheck: Boolean)
