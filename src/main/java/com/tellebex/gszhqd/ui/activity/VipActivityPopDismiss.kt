/*
 * Closes the given pop window and then calls bgAlpha(1f) on the activity, as a click hook that
 * takes a LinearLayout.
 */
package com.tellebex.gszhqd.ui.activity

import android.widget.LinearLayout
import com.tellebex.gszhqd.ui.view.CustomPopWindow

internal class VipActivityPopDismiss(
    private val window: CustomPopWindow,
    private val activity: VipActivity
) : Function1<LinearLayout?, Unit> {
    override fun invoke(layout: LinearLayout?) {
        window.dissmiss()
        activity.bgAlpha(1f)
    }
}
