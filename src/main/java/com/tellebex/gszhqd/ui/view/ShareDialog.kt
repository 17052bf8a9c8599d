package com.tellebex.gszhqd.ui.view

import android.app.Activity
import android.content.Intent
import com.tellebex.gszhqd.utils.FileUtil

/**
 * Shares through the system share sheet: a link as the text "title url", a local file as the file
 * itself, through the app's FileProvider.
 */
class ShareDialog(private val activity: Activity) {
    private val intent = Intent(Intent.ACTION_SEND)

    fun builder(url: String?, title: String?, path: String?, isUrl: Boolean): ShareDialog {
        intent.putExtra(Intent.EXTRA_SUBJECT, title ?: "")
        if (!isUrl && !path.isNullOrEmpty()) {
            intent.setType(FileUtil.mimeType(path))
                .putExtra(Intent.EXTRA_STREAM, FileUtil.contentUri(activity, path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, (title ?: "") + " " + (url ?: ""))
        }
        return this
    }

    fun show() {
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
