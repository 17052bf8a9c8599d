/*
 * Builds a bottom-anchored dialog with edit, delete, share and move actions for one item, and
 * reports the chosen action to a listener as a fixed string. The constructor inflates the layout,
 * wires each action row to notify the listener and then dismiss, and sizes the window to full
 * width. Callers then chain the setters to relabel or reveal rows and attach a listener, and call
 * show() last. Cancel only dismisses; it never notifies the listener.
 */
package com.tellebex.gszhqd.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.utils.click
import kotlinx.android.synthetic.main.layout_view_dialog_bottm.view.*

@SuppressLint("InflateParams")
class HomeFileDialog(private val activity: Activity) {
    private var filePath: String = ""

    // Read once in init; its width becomes the content view's minimum width, so it must be
    // assigned before builder runs.
    private val display: Display
    // Both are created by builder during init, so every setter and show() can use them right after
    // construction.
    private lateinit var dialog: Dialog
    private lateinit var view: View

    // Receives "edit", "delete", "share" or "move"; when null, tapping an action still dismisses
    // the dialog but nothing is reported.
    var mOnClickItemListener: OnClickItemListener? = null

    init {
        val windowManager = activity.window.windowManager
        display = windowManager.defaultDisplay
        builder(activity)
    }

    private fun builder(activity: Activity): HomeFileDialog {
        view = LayoutInflater.from(activity).inflate(R.layout.layout_view_dialog_bottm, null)
        // Makes the content at least as wide as the screen, matching the MATCH_PARENT window width
        // set further down.
        view.minimumWidth = display.width


        dialog = Dialog(activity, R.style.add_dialog)
        // Each action reports its name before dismissing, so the listener runs while the dialog is
        // still showing.
        view.tvEdit click {
            if (mOnClickItemListener != null) {
                mOnClickItemListener?.onItemClick("edit")
            }
            dialog.dismiss()
        }
        view.tvDelete click {
            if (mOnClickItemListener != null) {
                mOnClickItemListener?.onItemClick("delete")
            }
            dialog.dismiss()
        }
        view.tvShare click {
            if (mOnClickItemListener != null) {
                mOnClickItemListener?.onItemClick("share")
            }
            dialog.dismiss()
        }
        view.tvMove click {
            if (mOnClickItemListener != null) {
                mOnClickItemListener?.onItemClick("move")
            }
            dialog.dismiss()
        }
        view.btnCancel click { dialog.dismiss() }
        dialog.setContentView(view)

        //调整dialog背景大小
        val dialogWindow = dialog.window!!
        // Bottom gravity with zero x and y offsets pins the sheet flush to the bottom edge, and
        // WRAP_CONTENT lets its height follow the visible rows.
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        dialogWindow.attributes = lp

        return this
    }

    fun show() {
        dialog.show()
    }

    fun setEdit(t: String): HomeFileDialog {
        view.findViewById<TextView>(R.id.tvEdit).text = t
        return this
    }

    // Only reveals the row; passing false leaves whatever visibility the layout gave it.
    fun setEditVisibility(b: Boolean): HomeFileDialog {
        if (b) view.findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
        return this
    }

    fun setDelete(t: String): HomeFileDialog {
        view.findViewById<TextView>(R.id.tvDelete).text = t
        return this
    }

    fun setDeleteVisibility(b: Boolean): HomeFileDialog {
        if (b) view.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
        return this
    }

    fun setShare(t: String): HomeFileDialog {
        view.findViewById<TextView>(R.id.tvShare).text = t
        return this
    }

    // Unlike the edit and delete setters, this reveals the lvShare container rather than the
    // tvShare text; false changes nothing.
    fun setShareVisibility(b: Boolean): HomeFileDialog {
        if (b) view.findViewById<LinearLayout>(R.id.lvShare).visibility = View.VISIBLE
        return this
    }

    fun setMove(t: String): HomeFileDialog {
        view.findViewById<TextView>(R.id.tvMove).text = t
        return this
    }

    // Like share, this reveals the lvMove container, and passing false changes nothing.
    fun setMoveVisibility(b: Boolean): HomeFileDialog {
        if (b) view.findViewById<LinearLayout>(R.id.lvMove).visibility = View.VISIBLE
        return this
    }

    fun setCancelable(cancel: Boolean): HomeFileDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): HomeFileDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    //点击监听
    interface OnClickItemListener {
        fun onItemClick(string: String)
    }

    // Returns this so it can be chained with the other setters before show().
    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener): HomeFileDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this

    }
}
