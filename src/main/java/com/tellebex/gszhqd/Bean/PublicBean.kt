package com.tellebex.gszhqd.Bean

/** A list row: id is a drawable resource, content its caption. */
class PublicBean(val id: Int, val content: String, val remark: String? = null) {
    var selected: Boolean = false

    constructor(content: String, selected: Boolean) : this(0, content) {
        this.selected = selected
    }
}
