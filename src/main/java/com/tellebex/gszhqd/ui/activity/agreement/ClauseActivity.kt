package com.tellebex.gszhqd.ui.activity.agreement

import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity

/**
 * Shows the 用户协议 text (R.string.clause_text) under its title.
 */
class ClauseActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_agreement

    override fun initView() {
        setTop("用户协议")
        findViewById<TextView>(R.id.tvAgreement).text = getString(R.string.clause_text)
    }

    override fun initData() {

    }

    override fun start() {

    }
}
