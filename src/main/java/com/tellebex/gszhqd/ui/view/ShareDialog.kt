package com.tellebex.gszhqd.ui.view

import android.app.Activity
import android.content.Intent

/**
 * Shares as plain text through the system share sheet: "title url" for a link, title and path
 * for a local file.
 */
class ShareDialog(private val activity: Activity) {
    private var text: String = ""
    private var title: String = ""

    fun builder(url: String?, title: String?, path: String?, isUrl: Boolean): ShareDialog {
        this.title = title ?: ""
        text = if (!isUrl && !path.isNullOrEmpty()) {
            this.title + "\n" + path
        } else {
            this.title + " " + (url ?: "")
        }
        return this
    }

    fun show() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
