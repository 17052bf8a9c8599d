/*
 * Click, empty-string and toast helpers as Kotlin extensions, renamed for Java callers, each with
 * a top-level twin that tolerates null: a null view or context, or a detached fragment, does
 * nothing.
 */
package com.tellebex.gszhqd.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

@Suppress("UNCHECKED_CAST")
@JvmName("clickOn")
infix fun <T : View> T.click(block: (T) -> Unit) {
    // The listener is handed the receiver itself, so the cast to T holds.
    setOnClickListener { block(it as T) }
}

fun <T : View> click(view: T?, block: (T) -> Unit) {
    view?.click(block)
}

@JvmName("isNotNullOf")
fun String?.isNotNull(): Boolean = !isNullOrEmpty()

fun isNotNull(s: String?): Boolean = s.isNotNull()

@JvmName("toastIn")
fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun toast(context: Context?, msg: String) {
    context?.toast(msg)
}

fun toast(fragment: Fragment, msg: String) {
    toast(fragment.context, msg)
}
