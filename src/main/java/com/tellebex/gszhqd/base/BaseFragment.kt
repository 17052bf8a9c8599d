/*
 * Base for fragments that show a progress dialog. At most one dialog is held at a time: showing a
 * new one replaces it, and hiding dismisses it and drops it.
 */
package com.tellebex.gszhqd.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tellebex.gszhqd.utils.Logger

/** Inflates layoutId(); once the view exists runs initView(), initData() and start(). */
abstract class BaseFragment : Fragment() {

    @JvmField
    val TAG: String = javaClass.simpleName

    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    /**
     * attachToRoot is false because the fragment manager adds the view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        start()
    }

    fun showLoading(activity: FragmentActivity?) {
        showLoading(activity, "加载中...")
    }

    /**
     * With no activity, as when the fragment is detached, nothing is shown; otherwise any earlier
     * dialog is dismissed first, so repeated calls leave a single one on screen.
     */
    fun showLoading(activity: FragmentActivity?, msg: String) {
        if (activity == null) return
        hideLoading()
        loading = ProgressDialog(activity).apply {
            setMessage(msg)
            setCancelable(false)
            show()
        }
    }

    /**
     * Does nothing when no dialog is held; clearing the field makes the next showLoading build a
     * fresh dialog.
     */
    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    /**
     * Logs the receiver string under this fragment's class name.
     */
    fun String.myLog() {
        Logger.d(TAG, this)
    }
}
