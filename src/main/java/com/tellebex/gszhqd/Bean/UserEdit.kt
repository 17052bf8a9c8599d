/*
 * Reply of a user edit, carrying only its status code.
 */
package com.tellebex.gszhqd.Bean

class UserEdit(val status: Int)
