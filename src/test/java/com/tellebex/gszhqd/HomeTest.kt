/*
 * Checks the home screen's two catalogue tabs and the more-functions screen against the test
 * server. launchHome builds HomeActivity and waits until the device login and both catalogues have
 * loaded; row, labels and tap then find grid rows by their tvContent label, scrolling each into
 * view first. Tests tap tiles and read the next started intent through nextStarted, checking the
 * target activity, its "file" extra and the label saved in SaveUtil.sdkType, and also cover a
 * missing token, a failed home catalogue and leaving home before its replies arrive.
 */
package com.tellebex.gszhqd

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.PermissionActivity
import com.rain.crow.PhotoPickActivity
import com.tellebex.gszhqd.base.AppGlobals
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.file.FileActivity
import com.tellebex.gszhqd.ui.activity.file.FileMoreActivity
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import com.tellebex.gszhqd.ui.adapter.ImageBannerAdapter
import com.tellebex.gszhqd.utils.SaveUtil
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared with PickTest. */

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Starts the launcher and waits for the device login, the home page and the all-functions page. */
fun AppTest.launchHome(): HomeActivity {
    // setup() takes the activity through create, start and resume, which is what begins the login
    // the wait below depends on.
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    // tvText1 reading 热门功能 shows the home catalogue arrived, and a child in the category list
    // shows the all-functions catalogue did; both are needed before any grid can be tapped.
    waitFor("the login and both catalogues") {
        account() != null && home.findViewById<TextView>(R.id.tvText1).text == "热门功能" &&
            home.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0
    }
    return home
}

/** The row at [pos] of [list], scrolled into view. */
fun AppTest.row(list: RecyclerView, pos: Int): View {
    // A RecyclerView creates views only for rows in its visible window, so a far row must be
    // scrolled to before it has a view holder.
    list.scrollToPosition(pos)
    // The holder appears only after the layout pass that follows the scroll, hence the wait rather
    // than a direct lookup.
    waitFor("row $pos") { list.findViewHolderForAdapterPosition(pos) != null }
    return list.findViewHolderForAdapterPosition(pos)!!.itemView
}

/**
 * Visits every adapter position through row, so rows below the visible window are read too; the
 * list ends scrolled to its last row.
 */
fun AppTest.labels(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvContent).text.toString() }

/** The row of [list] whose label reads [label]. */
fun AppTest.row(list: RecyclerView, label: String): View = row(list, labels(list).indexOf(label).also { assertTrue("no row $label", it >= 0) })

/**
 * Clicks the row's layoutView when it has one and the row itself otherwise; unlike LibraryTest's
 * RecyclerView.tap, rows are matched by tvContent, not item_title.
 */
fun AppTest.tap(list: RecyclerView, label: String) = row(list, label).let { it.findViewById<View>(R.id.layoutView) ?: it }.performClick()

class HomeTest : AppTest() {

    @Test
    fun homePageShowsBannerTileGridsAndPromo() {
        val home = launchHome()
        assertEquals(listOf("热门功能", "文档转换", "图片视频"), listOf(R.id.tvText1, R.id.tvText2, R.id.tvText3).map { home.findViewById<TextView>(it).text })
        val grid1 = home.findViewById<RecyclerView>(R.id.rvList1)
        assertEquals(8, grid1.adapter!!.itemCount)
        assertEquals(4, home.findViewById<RecyclerView>(R.id.rvList3).adapter!!.itemCount)
        // status 1 shows the HOT badge, status 2 the VIP badge, 0 neither
        val hot = row(grid1, "PDF转Word")
        assertEquals(View.VISIBLE, hot.findViewById<View>(R.id.img1).visibility)
        assertEquals(View.VISIBLE, row(grid1, "图片转PDF").findViewById<View>(R.id.img2).visibility)
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.img1, R.id.img2).map { row(grid1, "Word转PDF").findViewById<View>(it).visibility })

        val strip = home.findViewById<View>(R.id.animationLin)
        assertEquals(View.VISIBLE, strip.visibility)
        // The AnimationDrawable must already be running when the page first shows, with no tap
        // needed.
        assertTrue((home.findViewById<View>(R.id.animation).background as AnimationDrawable).isRunning)
        // Closing hides the whole animationLin container, not only the animation.
        home.findViewById<View>(R.id.animationClose).performClick()
        assertEquals(View.GONE, strip.visibility)

        val banner = home.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)
        // The first banner item is the server's picture URL, server.url() plus img/banner.png; the
        // failed-catalogue test below gets a bundled drawable instead.
        assertEquals(server.url() + "img/banner.png", banner.adapter.getRealData(0))
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0; the page view exists
        // only after a layout, hence the wait.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        waitFor("the banner page") { pages.childCount > 0 }
        pages.getChildAt(0).performClick()
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun everyHomeTileOpensItsScreenAndKeepsItsLabel() {
        val home = launchHome()
        val opened = mutableMapOf<String, Intent>()
        // Every tile of the three home grids is tapped in turn, and opened keeps each tile's
        // intent by label for the routing checks after the loop.
        for (grid in listOf(R.id.rvList1, R.id.rvList2, R.id.rvList3).map { home.findViewById<RecyclerView>(it) }) {
            for (label in labels(grid)) {
                tap(grid, label)
                // nextStarted takes one recorded start; a tile that started nothing fails here
                // naming its label.
                opened[label] = nextStarted() ?: throw AssertionError("$label opened nothing")
                // Each tap must also leave the tile's own label in SaveUtil.sdkType.
                assertEquals(label, SaveUtil.sdkType)
            }
        }
        fun opens(label: String) = opened[label]!!.component!!.className
        // Conversion tiles such as PDF转Word route to FileMoreActivity while 文件解压 goes straight to
        // FileActivity; the map below pins the type extra each file-picking tile passes, for
        // example zip for 文件解压 and book3 for 电子书转PDF.
        assertEquals(FileMoreActivity::class.java.name, opens("PDF转Word"))
        assertEquals(FileActivity::class.java.name, opens("文件解压"))
        assertEquals(mapOf("文件解压" to "zip", "PDF转图片" to "pdf", "CAD转PDF" to "cad", "电子书转PDF" to "book3", "Excel转PDF" to "xls"),
            listOf("文件解压", "PDF转图片", "CAD转PDF", "电子书转PDF", "Excel转PDF").associateWith { opened[it]!!.getStringExtra("file") })
        // the picture tiles first ask for the camera; all-files access alone is held here
        assertEquals(PermissionActivity::class.java.name, opens("图片转PDF"))
        // Unlike 图片转PDF, the 视频压缩 tile opens PhotoPickActivity with no permission screen in
        // between.
        assertEquals(PhotoPickActivity::class.java.name, opens("视频压缩"))

        // 全部功能 routes the same way
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).performClick()
        // Radio button 1 of tabs_rg shows 全部功能; picking category 文档工具 fills functionList with that
        // category's tiles.
        tap(home.findViewById(R.id.recyclerView), "文档工具")
        tap(home.findViewById(R.id.functionList), "电子书转TXT")
        // The all-functions list passes its own type, book1 for 电子书转TXT, and saves the label just
        // as the home grids do.
        assertEquals("book1", nextStarted()!!.getStringExtra("file"))
        assertEquals("电子书转TXT", SaveUtil.sdkType)
    }

    @Test
    fun allFunctionsListsCategoriesAndMovesTheSelection() {
        val home = launchHome()
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).performClick()
        val categories = home.findViewById<RecyclerView>(R.id.recyclerView)
        val functions = home.findViewById<RecyclerView>(R.id.functionList)
        assertEquals(listOf("PDF转换", "PDF工具", "转为PDF", "CAD工具", "文档工具", "图片视频"), labels(categories))
        // Only rows currently laid out are checked; a category counts as selected when its
        // indicator R.id.view is visible, and the asserts require exactly one.
        fun selected() = (0 until categories.childCount).map { categories.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.view).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.tvContent) }
        assertEquals(listOf("PDF转换"), selected().map { it.text })
        // The selected label is also recoloured to bt_color.
        assertEquals(ContextCompat.getColor(home, R.color.bt_color), selected()[0].currentTextColor)
        // At start the first category, PDF转换, is selected and its seven functions fill
        // functionList.
        assertEquals(listOf("PDF转Word", "PDF转Excel", "PDF转PPT", "PDF转图片", "PDF转TXT", "PDF转CAD", "PDF转Html"), labels(functions))

        tap(categories, "CAD工具")
        // Tapping a category moves the indicator and replaces the function list; the wait covers
        // the rows being rebound.
        waitFor("the new selection") { selected().map { it.text } == listOf("CAD工具") }
        assertEquals(listOf("CAD转PDF", "CAD转图片", "CAD转DWF", "CAD版本转换"), labels(functions))
    }

    @Test
    fun moreFunctionsShowsItsTypeAndRoutesItsButtonAndTiles() {
        val home = launchHome()
        // PDF转Excel in the second grid opens FileMoreActivity, which is then built from that
        // recorded intent.
        tap(home.findViewById(R.id.rvList2), "PDF转Excel")
        val more = Robolectric.buildActivity(FileMoreActivity::class.java, nextStarted()).setup().get()
        assertEquals("PDF转Excel", more.findViewById<TextView>(R.id.toolbar_title).text)
        // Title, hint line, background drawable and banner picture all follow from the type the
        // intent carries.
        assertEquals("· PDF转换文档后，即可快速查看", more.findViewById<TextView>(R.id.text).text)
        // createdFromResId names the drawable resource the item's background was created from.
        assertEquals(R.drawable.img_bg_pdf2excel, shadowOf(more.findViewById<View>(R.id.item).background).createdFromResId)
        waitFor("the banner picture") { more.findViewById<ImageView>(R.id.banner).drawable != null }

        more.findViewById<View>(R.id.download).performClick()
        // For a PDF conversion the download button opens a file picker typed pdf.
        assertEquals("pdf", nextStarted()!!.getStringExtra("file"))
        val tiles = more.findViewById<RecyclerView>(R.id.recycler)
        // The bottom tiles offer three other functions; tapping one routes like a home tile and
        // saves its label in sdkType.
        assertEquals(listOf("PDF转CAD", "PPT压缩", "PDF压缩"), labels(tiles))
        tap(tiles, "PPT压缩")
        val opened = nextStarted()!!
        assertEquals(FileActivity::class.java.name, opened.component!!.className)
        assertEquals("ppt", opened.getStringExtra("file"))
        assertEquals("PPT压缩", SaveUtil.sdkType)
        // After the tile tap changed sdkType the button still asks for pdf, so it keeps the
        // screen's type rather than the last tile's.
        more.findViewById<View>(R.id.download).performClick()
        assertEquals("pdf", nextStarted()!!.getStringExtra("file"))
    }

    @Test
    fun withoutATokenATileStartsTheDeviceLoginInstead() {
        val home = launchHome()
        val before = account()
        // Three entry points are tried: a home grid tile, an all-functions tile and a tile on a
        // FileMoreActivity built with no intent.
        for (tapTile in listOf<() -> Unit>(
            { tap(home.findViewById(R.id.rvList1), "PDF转图片") },
            { tap(home.findViewById(R.id.functionList), "PDF转Word") },
            { tap(Robolectric.buildActivity(FileMoreActivity::class.java).setup().get().findViewById(R.id.recycler), "PDF压缩") })) {
            // Clearing the token before each tap makes the tap run the device login instead of
            // opening a screen.
            SaveUtil.token = null
            tapTile()
            waitFor("the device login") { SaveUtil.token != null }
            // No screen may open, and the login that restores the token must leave the same
            // account in place.
            assertNull(nextStarted())
            assertEquals(before, account())
        }
        // sdkType is null after all three: a tap that starts the login instead saves no label.
        assertNull(SaveUtil.sdkType)
    }

    @Test
    fun leavingHomeBeforeItsRepliesArriveCrashesNothing() {
        // The login is started and awaited first, so only the home and library requests are still
        // pending when home is destroyed.
        AppGlobals.loginUserAccount()
        waitFor("the device login") { account() != null }
        synchronized(server.state) { // the server answers once home is gone
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
            (home.get().findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(2) as RadioButton).performClick() // the library asks too
            // Pause, stop and destroy all run while the lock is still held, before any reply is
            // handled.
            home.pause().stop().destroy()
        }
        // The wait on the clock alone gives the replies one second to arrive after the lock is
        // released; any exception their handling throws fails the test.
        val end = System.currentTimeMillis() + 1000
        waitFor("the replies") { System.currentTimeMillis() > end }
    }

    @Test
    fun aFailedHomeCatalogueLeavesTheGuidanceBannerAndNoTiles() {
        // Removing the home catalogue on the server makes that request fail while the login still
        // succeeds.
        server.state.catalogue.remove("home")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val banner = home.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)
        // banner.adapter stays null until the page sets the banner up, so the wait needs both
        // conditions.
        waitFor("the login and the banner") { account() != null && banner.adapter != null }
        // With no catalogue the banner falls back to the bundled img_guidance drawable, the first
        // grid stays empty and the promo strip stays hidden.
        assertEquals(R.drawable.img_guidance, banner.adapter.getRealData(0))
        assertEquals(0, home.findViewById<RecyclerView>(R.id.rvList1).adapter!!.itemCount)
        assertEquals(View.GONE, home.findViewById<View>(R.id.animationLin).visibility)
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        waitFor("the banner page") { pages.childCount > 0 }
        // The fallback banner page still opens VipActivity when tapped.
        pages.getChildAt(0).performClick()
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
