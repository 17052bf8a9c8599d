/*
 * Shows a bottom-anchored dialog listing the given DownloadListBean.DataBean entries in a vertical
 * RecyclerView, and reports the id of the tapped entry to a listener. The init block loads the
 * data into a Home2Adapter before builder inflates the layout, attaches the adapter and installs
 * the item callback, then sizes the window to full width at the bottom. Callers may chain the
 * title and cancel setters, then call show().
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.tellebex.gszhqd.Bean.DownloadListBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.ui.adapter.Home2Adapter
import com.tellebex.gszhqd.utils.click
import kotlinx.android.synthetic.main.layout_view_dialog_recy.view.*

@SuppressLint("InflateParams")
class HomeFileRecyDialog(private val activity: Activity, data: List<DownloadListBean.DataBean>) {

    private val display: Display
    private lateinit var dialog: Dialog
    private lateinit var view: View

    var mOnClickItemListener: OnClickItemListener? = null

    private var filePath: String = ""

    // Filled once in init from the constructor's list; nothing in this class replaces that list
    // later.
    private var mAdapter = Home2Adapter()


    init {
        mAdapter.setList(data)
        mAdapter.type = false;
        val windowManager = activity.window.windowManager
        // display must be set before builder runs, because builder reads its width.
        display = windowManager.defaultDisplay
        builder(activity)
    }

    private fun builder(activity: Activity): HomeFileRecyDialog {
        view = LayoutInflater.from(activity).inflate(R.layout.layout_view_dialog_recy, null)
        view.minimumWidth = display.width

        dialog = Dialog(activity, R.style.add_dialog)

        view.recycler.layoutManager = LinearLayoutManager(activity)
        view.recycler.adapter = mAdapter
        mAdapter.setOnLayoutListener(object : Home2Adapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean) {
                // Entries whose list is null are ignored: there is no callback and no dismiss, so
                // the dialog stays open.
                if (item.list == null) {
                    return
                }
                if (mOnClickItemListener != null) {
                    // The id is passed as text; for example, an id of 7 arrives as "7".
                    mOnClickItemListener?.onItemClick("" + item.id)
                }
                dialog.dismiss()
            }
        })
        view.btnCancel click { dialog.dismiss() }
        dialog.setContentView(view)

        //调整dialog背景大小
        val dialogWindow = dialog.window!!
        // Bottom gravity with zero offsets and a MATCH_PARENT width keeps the sheet flush along
        // the bottom edge of the screen.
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

    fun setTilte(t: String): HomeFileRecyDialog {
        view.findViewById<TextView>(R.id.tilte).text = t
        return this
    }

    // Only reveals the title; passing false leaves its visibility as the layout set it.
    fun setTilteVisibility(b: Boolean): HomeFileRecyDialog {
        if (b) view.findViewById<TextView>(R.id.tilte).visibility = View.VISIBLE
        return this
    }

    fun setCancelable(cancel: Boolean): HomeFileRecyDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): HomeFileRecyDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    //点击监听
    interface OnClickItemListener {
        fun onItemClick(string: String)
    }

    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener): HomeFileRecyDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this

    }

}
