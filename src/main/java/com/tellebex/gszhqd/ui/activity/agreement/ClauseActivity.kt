package com.tellebex.gszhqd.ui.activity.agreement

import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity

/**
 * Shows an agreement's text under its title: 用户协议 here, the others in the subclasses.
 */
open class ClauseActivity(
    private val topTitle: String = "用户协议",
    private val textId: Int = R.string.clause_text
) : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_agreement

    override fun initView() {
        setTop(topTitle)
        findViewById<TextView>(R.id.tvAgreement).text = getString(textId)
    }

    override fun initData() {

    }

    override fun start() {

    }
}
