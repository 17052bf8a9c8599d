/*
 * The full catalogue: named sections, each listing entries that have a name and an optional image.
 */
package com.tellebex.gszhqd.Bean

class PdfAllBean(val data: List<DataBean>) {
    class DataBean(val name: String, val list: List<ListBean>?) {
        class ListBean(val name: String, val imgpath: String?)
    }
}
