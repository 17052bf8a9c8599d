package com.tellebex.gszhqd.ui.activity.agreement

import android.widget.TextView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity

/**
 * Shows the 会员协议 text (R.string.vip_agreement_text) under its title.
 */
class VipAgreementActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_agreement

    override fun initView() {
        setTop("会员协议")
        findViewById<TextView>(R.id.tvAgreement).text = getString(R.string.vip_agreement_text)
    }

    override fun initData() {

    }

    override fun start() {

    }
}
