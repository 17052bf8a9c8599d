/*
 * A named group of home entries, each with a name, an optional image path and a status.
 */
package com.tellebex.gszhqd.Bean

class HomeIndexBean(val name: String?, val index: List<IndexBean>?) {
    class IndexBean(val name: String, val imgpath: String?, val status: Int)
}
