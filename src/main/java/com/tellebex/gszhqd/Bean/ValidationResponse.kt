/*
 * Reply of a validation request: its status and the message id.
 */
package com.tellebex.gszhqd.Bean

class ValidationResponse(val status: Int, val msg_id: String)
