package com.tellebex.gszhqd.ui.activity.agreement

import com.tellebex.gszhqd.R

/** Shows the 隐私政策 text under its title. */
class PrivateActivity : ClauseActivity("隐私政策", R.string.private_text)
