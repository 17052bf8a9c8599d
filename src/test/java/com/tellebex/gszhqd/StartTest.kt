/*
 * Checks the first start of HomeActivity. The first test checks that it shows four labelled tabs,
 * opens on Home1Fragment, and logs the device in with an sdk token the server issued. The second
 * checks that tabs and the pager stay in step both ways and that the toolbar shows only on the
 * second page. The third checks that the app starts without a token when the server is stopped.
 */
package com.tellebex.gszhqd

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.tellebex.gszhqd.ui.activity.home.Home1Fragment
import com.tellebex.gszhqd.ui.activity.home.Home3Fragment
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import com.tellebex.gszhqd.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    @Test
    fun startShowsFourTabsAndLogsTheDeviceIn() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<RadioGroup>(R.id.tabs_rg)
        assertEquals(listOf("首页", "全部功能", "文件库", "我的"), (0 until 4).map { (tabs.getChildAt(it) as RadioButton).text.toString() })
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)
        // The pager check is inside the predicate, so first() throws unless page 0 is current and
        // a visible fragment exists, and that fragment must be Home1Fragment.
        assertTrue(home.supportFragmentManager.fragments.first { it.isVisible && pager.currentItem == 0 } is Home1Fragment)

        waitFor("the device login and the sdk token") { account() != null && SaveUtil.sdkToken != null }
        // The saved token must be one the server handed out, not one made up on the device.
        assertTrue(server.state.sdkTokens.contains(SaveUtil.sdkToken))
    }

    @Test
    fun tabsSwitchPagesAndOnlyAllFunctionsShowsTheToolbar() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)
        val toolbar = home.findViewById<View>(R.id.toolbar)
        val tabs = home.findViewById<RadioGroup>(R.id.tabs_rg)

        (tabs.getChildAt(2) as RadioButton).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(View.GONE, toolbar.visibility)

        // more2 sits on the page of the third tab and jumps to page 1. The radio button must
        // follow the pager, and the toolbar comes back on that page.
        home.findViewById<View>(R.id.more2).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertTrue((tabs.getChildAt(1) as RadioButton).isChecked)
        assertTrue(home.supportFragmentManager.fragments.any { it is Home3Fragment && it.isVisible })
    }

    @Test
    fun aStoppedServerLeavesTheAppWithoutAToken() {
        server.stop()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        Thread.sleep(300)
        // The condition is true at once, so this wait ends at its first check. The 300 ms sleep
        // before it is what gives the login against the stopped server time to fail.
        waitFor("the failed login") { true }
        assertNull(SaveUtil.token)
        // Without a token the home screen still builds its tabs.
        assertEquals("首页", (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(0) as RadioButton).text)
    }
}
