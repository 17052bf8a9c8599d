package com.tellebex.gszhqd.ui.activity.agreement

import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity

/**
 * Shows the 隐私政策 text (R.string.private_text) under its title.
 */
class PrivateActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_agreement

    override fun initView() {
        setTop("隐私政策")
        findViewById<TextView>(R.id.tvAgreement).text = getString(R.string.private_text)
    }

    override fun initData() {

    }

    override fun start() {

    }
}
