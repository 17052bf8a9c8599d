package com.tellebex.gszhqd.ui.activity.agreement

import com.tellebex.gszhqd.R

/** Shows the 会员协议 text under its title. */
class VipAgreementActivity : ClauseActivity("会员协议", R.string.vip_agreement_text)
