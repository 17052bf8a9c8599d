package com.tellebex.gszhqd.Bean

/** data is the Alipay order string. */
class OrderResponse(val data: String)
