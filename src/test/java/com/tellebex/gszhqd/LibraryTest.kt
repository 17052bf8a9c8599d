/*
 * Tests tab 文件库 (Home2Fragment) against the test server and holds helpers the folder tests reuse.
 * openLibrary logs in, fills the account through the server state and only then opens the tab;
 * titles lays a RecyclerView out at a fixed size so its rows exist, while tap, dialog and answer
 * act on rows, menus and the name dialog. pull and settled drive SmartRefreshLayout by advancing
 * Robolectric's main looper, started drains recorded activity starts, and allowAllFiles with
 * downDir prepare local copies for opening. The tests cover name and time sorting, folder and file
 * changes, refused or failed requests, empty lists and opening files by suffix.
 */
package com.tellebex.gszhqd

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.activity.file.WebViewActivity
import com.tellebex.gszhqd.ui.activity.file.ZipShowActivity
import com.tellebex.gszhqd.ui.activity.home.Home2Fragment
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stub.backend.State
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Starts the app, waits for the device login, fills the account's library and opens tab 文件库. */
fun AppTest.openLibrary(fill: State.(State.Account) -> Unit = {}): Home2Fragment {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    // The account exists only after the device login, and fill needs it, so the wait comes first.
    waitFor("the device login") { account() != null }
    // fill runs with server.state as receiver, so its addFile and addFolder calls edit the
    // server's data directly; it runs before the tab click so the tab's first list request already
    // sees that data.
    server.state.fill(account()!!)
    (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(2) as RadioButton).performClick()
    // first throws if the tab click left no Home2Fragment in the manager.
    return home.supportFragmentManager.fragments.first { it is Home2Fragment } as Home2Fragment
}

/** The titles the list's rows show, once laid out as on a screen [height] pixels high. */
fun RecyclerView.titles(height: Int = 4000): List<String> {
    // Measuring and laying out by hand at 480 by [height] pixels makes the list bind its rows now,
    // without waiting for a frame; only rows that fit become children.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, height)
    // Child index equals adapter position only while the list sits at its top, which tap relies on
    // when it clicks child i.
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.item_title).text.toString() }
}

/** Taps view [id] of the row showing [title]: R.id.layoutView opens it, R.id.ivMore its menu. */
fun RecyclerView.tap(title: String, id: Int) {
    val i = titles().indexOf(title)
    assertTrue("no row $title", i >= 0)
    getChildAt(i).findViewById<View>(id).performClick()
}

/**
 * Robolectric returns the most recently shown dialog, so after a click that opens a new one this
 * already refers to it.
 */
fun dialog(): Dialog = ShadowDialog.getLatestDialog()

/** Types [text] into the name dialog and confirms it. */
fun answer(text: String) {
    // Both lookups reach the same name dialog, since nothing new is shown between them.
    dialog().findViewById<EditText>(R.id.etContent).setText(text)
    dialog().findViewById<View>(R.id.tvConfirm).performClick()
}

/** Pull to refresh (or load more) as a finger would start it, then lets its animation run. */
fun SmartRefreshLayout.pull(more: Boolean = false) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // an earlier pull's spinner settles
    // autoRefresh and autoLoadMore start the pull as if dragged; the idle that follows runs its
    // animation so the refresh or load-more listener fires.
    if (more) autoLoadMore() else autoRefresh()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
}

/** Waits until the pull's spinner has closed again. */
fun AppTest.settled(refresh: SmartRefreshLayout) = waitFor("the spinner to close") {
    // Each check advances the main looper by half a second, so the timed close animation makes
    // progress between checks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    refresh.state == RefreshState.None
}

/** Every activity started since the last call, oldest first. */
fun started(): List<Intent> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    // nextStartedActivity yields null once none are left, which ends the sequence; the record is
    // then empty and a later call sees only newer starts.
    return generateSequence { app.nextStartedActivity }.toList().reversed()
}

/** The user grants all-files access, which opening a library file asks for. */
fun allowAllFiles() {
    ShadowEnvironment.addExternalDir("storage") // Robolectric lists no storage volume of its own
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE")
}

/**
 * The result of mkdirs is ignored, so an already existing folder is fine.
 */
fun downDir() = File(Environment.getExternalStorageDirectory(), "tellebex/down").apply { mkdirs() }

class LibraryTest : AppTest() {

    private fun list(f: Home2Fragment) = f.requireView().findViewById<RecyclerView>(R.id.recyList)

    @Test
    fun libraryListsFoldersAndFilesByNameAndReloads() {
        val f = openLibrary { a ->
            addFile(a, null, "c.pdf", null, "http://x/c.pdf")
            addFolder(a, "a docs")
            addFile(a, null, "b.zip", null, "http://x/b.zip")
        }
        // Folders and files share one name order, a docs before b.zip before c.pdf, whatever order
        // fill added them, and the header counts all three.
        waitFor("the library") { list(f).titles() == listOf("a docs", "b.zip", "c.pdf") }
        assertEquals("全部文档 (3)", f.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())

        val refresh = f.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The new file exists on the server only; the list shows it after the pull below.
        server.state.addFile(account(), null, "d.txt", null, "http://x/d.txt")
        refresh.pull()
        waitFor("the refresh") { list(f).titles().size == 4 }
        server.state.addFile(account(), null, "0.txt", null, "http://x/0.txt")
        // The load-more pull shows the whole list again in name order, 0.txt first, rather than
        // appending it at the end.
        refresh.pull(more = true)
        waitFor("the load more") { list(f).titles() == listOf("0.txt", "a docs", "b.zip", "c.pdf", "d.txt") }
        assertEquals("全部文档 (5)", f.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun eachSortRowSortsAsItsLabelSays() {
        val f = openLibrary { a ->
            addFile(a, null, "b.pdf", null, "u").createTime = 100
            addFile(a, null, "a.txt", null, "u").createTime = 300
            addFile(a, null, "c.zip", null, "u").createTime = 200
        }
        waitFor("the library") { list(f).titles().size == 3 }
        // Each triple is a sort-dialog row id, the label it must show and the order it must give;
        // with b.pdf 100, c.zip 200 and a.txt 300, time ascending gives b.pdf, c.zip, a.txt. The
        // ids do not follow the labels, so the label check pins which row is which.
        val rows = listOf(
            Triple(R.id.tvShare, "按名称进行降序", listOf("c.zip", "b.pdf", "a.txt")),
            Triple(R.id.tvDelete, "按时间进行升序", listOf("b.pdf", "c.zip", "a.txt")),
            Triple(R.id.tvMove, "按时间进行降序", listOf("a.txt", "c.zip", "b.pdf")),
            Triple(R.id.tvEdit, "按名称进行升序", listOf("a.txt", "b.pdf", "c.zip")),
        )
        for ((id, label, order) in rows) {
            // img_sort shows a new dialog for every row, and dialog() reads that newest one.
            f.requireView().findViewById<View>(R.id.img_sort).performClick()
            assertEquals(label, dialog().findViewById<TextView>(id).text.toString())
            dialog().findViewById<View>(id).performClick()
            // The order is read right after the click with no wait, so the sort must apply to the
            // loaded rows at once.
            assertEquals(label, order, list(f).titles())
        }
    }

    @Test
    fun theTimeSortsTakeFilesOfTheSameTime() {
        // Thirty-two single-digit times from 0 to 2 in file order; files are named f00 to f31 so
        // their name order equals this index order, and many times are shared by several files.
        val times = "22222212000011211011210100120012".map { it.digitToInt().toLong() } // name order
        val f = openLibrary { a -> times.forEachIndexed { i, t -> addFile(a, null, "f%02d.pdf".format(i), null, "u").createTime = t } }
        waitFor("the library") { list(f).adapter!!.itemCount == 32 }
        for ((id, order) in listOf(R.id.tvDelete to times.sorted(), R.id.tvMove to times.sortedDescending())) {
            f.requireView().findViewById<View>(R.id.img_sort).performClick()
            dialog().findViewById<View>(id).performClick()
            // Only the times are compared, so files with equal times may come in any order, but
            // all 32 must come out non-decreasing for tvDelete and non-increasing for tvMove.
            assertEquals(order, f.mAdapter.data.map { it.create_time })
        }
    }

    @Test
    fun theSortMenuSortsNothingBeforeAListHasLoaded() {
        // Stopping the server inside fill, after the login but before the tab opens, makes the
        // library request fail.
        val f = openLibrary { server.stop() } // the list never arrives
        f.requireView().findViewById<View>(R.id.img_sort).performClick()
        dialog().findViewById<View>(R.id.tvEdit).performClick()
        // Sorting with no loaded list must leave the adapter empty and throw nothing.
        assertEquals(0, list(f).adapter!!.itemCount)
    }

    @Test
    fun foldersAreCreatedRenamedAndDeleted() {
        val f = openLibrary { a -> addFile(a, null, "x.pdf", null, "u") }
        waitFor("the library") { list(f).titles() == listOf("x.pdf") }

        f.requireView().findViewById<View>(R.id.img_add).performClick()
        // img_add opens the name dialog titled 新建文件夹, and answer submits the folder name.
        assertEquals("新建文件夹", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        answer("plans")
        waitFor("the new folder") { list(f).titles() == listOf("plans", "x.pdf") }

        list(f).tap("plans", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvEdit).performClick()
        assertEquals("plans", dialog().findViewById<EditText>(R.id.etContent).text.toString())
        answer("plans 2024")
        waitFor("the renamed folder") { list(f).titles() == listOf("plans 2024", "x.pdf") }
        // library[1] is the folder because x.pdf was added first; the rename reached the server.
        assertEquals("plans 2024", account()!!.library[1].title)

        list(f).tap("plans 2024", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvDelete).performClick()
        waitFor("the folder gone") { list(f).titles() == listOf("x.pdf") }
        assertEquals(1, account()!!.library.size)
    }

    @Test
    fun filesAreRenamedSharedMovedAndDeleted() {
        val f = openLibrary { a ->
            addFolder(a, "docs")
            addFile(a, null, "r.pdf", null, "http://x/r.pdf")
            addFile(a, null, "z.txt", null, "http://x/z.txt")
        }
        waitFor("the library") { list(f).titles() == listOf("docs", "r.pdf", "z.txt") }

        list(f).tap("r.pdf", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvEdit).performClick()
        assertEquals("r.pdf", dialog().findViewById<EditText>(R.id.etContent).text.toString())
        answer("report.pdf")
        waitFor("the renamed file") { list(f).titles() == listOf("docs", "report.pdf", "z.txt") }

        list(f).tap("report.pdf", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvShare).performClick()
        val share = started().single()
        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the file's URL in
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://x/r.pdf"))

        list(f).tap("report.pdf", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvMove).performClick()
        // The move dialog lists folders in its own RecyclerView, which titles lays out like the
        // main list.
        val folders = dialog().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("docs"), folders.titles())
        folders.tap("docs", R.id.layoutView)
        // A moved file leaves the top-level list.
        waitFor("the moved file") { list(f).titles() == listOf("docs", "z.txt") }
        assertEquals("r.pdf", account()!!.library[0].list.single().title)

        list(f).tap("z.txt", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvDelete).performClick()
        waitFor("the deleted file") { list(f).titles() == listOf("docs") }
        list(f).tap("docs", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvDelete).performClick()
        // Once the last entry is deleted the list itself is hidden and the header shows a count of
        // 0.
        waitFor("the empty library") { list(f).visibility == View.GONE }
        assertEquals("全部文档 (0)", f.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun theFolderPickerOffersEveryFolderOnceWhateverRowsWereShown() {
        val f = openLibrary { a ->
            addFolder(a, "aaa"); addFolder(a, "zzz")
            for (i in 1..11) addFile(a, null, "f$i.pdf", null, "u")
        }
        waitFor("the library") { list(f).adapter!!.itemCount == 13 }
        // With 13 rows in name order, aaa first and zzz last, only the top rows fit in 300 pixels;
        // child 1 is then the file f1.pdf, whose menu is opened.
        list(f).titles(height = 300) // a small screen: the rows below, folder zzz among them, are not shown
        list(f).getChildAt(1).findViewById<View>(R.id.ivMore).performClick()
        dialog().findViewById<View>(R.id.tvMove).performClick()
        // The picker still lists both folders once, so it is built from the loaded data, not from
        // the row views laid out.
        assertEquals(listOf("aaa", "zzz"), dialog().findViewById<RecyclerView>(R.id.recycler).titles())
    }

    @Test
    fun aRefusedOrFailedChangeLeavesTheListAsItWas() {
        val f = openLibrary { a -> addFolder(a, "old"); addFile(a, null, "k.pdf", null, "u") }
        waitFor("the library") { list(f).titles() == listOf("k.pdf", "old") }
        val before = list(f).titles()

        // Index 0 is old because fill added it first; the app's list still shows it.
        account()!!.library.removeAt(0) // the folder is gone on the server: deleting it is refused
        list(f).tap("old", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvDelete).performClick()
        // The delete shows a ProgressDialog, and its closing marks the reply as handled.
        val loading = dialog() as ProgressDialog
        waitFor("the refusal") { !loading.isShowing }
        // A refused delete keeps the row, so the titles still match the snapshot.
        assertEquals(before, list(f).titles())

        // With the server stopped the rename request fails outright, exercising the failure path
        // rather than a refusal.
        server.stop()
        list(f).tap("k.pdf", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvEdit).performClick()
        answer("renamed.pdf")
        val failing = dialog() as ProgressDialog
        waitFor("the failure") { !failing.isShowing }
        assertEquals(before, list(f).titles())
    }

    @Test
    fun anEmptyAccountShowsNoMore() {
        val f = openLibrary()
        val noMore = f.requireView().findViewById<View>(R.id.no_more)
        // An account with nothing in its library shows no_more and hides the list.
        waitFor("the empty library") { noMore.visibility == View.VISIBLE }
        assertEquals(View.GONE, list(f).visibility)
    }

    @Test
    fun aZipFromTheLibraryUnzipsAndOpensItsFolder() {
        allowAllFiles()
        // A one-entry zip, inside.txt holding hello, is written as the local copy the library row
        // refers to by name.
        ZipOutputStream(File(downDir(), "pack.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("inside.txt"))
            it.write("hello".toByteArray())
        }
        val f = openLibrary { a -> addFile(a, null, "pack.zip", null, "http://x/pack.zip") }
        waitFor("the library") { list(f).titles() == listOf("pack.zip") }

        list(f).tap("pack.zip", R.id.layoutView)
        val open = started().single()
        assertEquals(ZipShowActivity::class.java.name, open.component!!.className)
        // The archive is extracted into a folder named after it without its suffix, pack/ in the
        // download folder, and ZipShowActivity gets that path with a trailing slash.
        assertEquals(downDir().path + "/pack/", open.getStringExtra("path"))
        assertEquals("hello", File(downDir(), "pack/inside.txt").readText())
    }

    @Test
    fun libraryFilesOpenBySuffixOrSayTheCopyIsMissing() {
        allowAllFiles()
        // gone.pdf gets no local copy, which sets up the missing-file case.
        for (name in listOf("p.png", "v.mp4", "w.docx", "notes")) File(downDir(), name).writeText("x")
        val f = openLibrary { a -> for (name in listOf("p.png", "v.mp4", "w.docx", "notes", "gone.pdf")) addFile(a, null, name, null, "u") }
        waitFor("the library") { list(f).titles().size == 5 }

        list(f).tap("p.png", R.id.layoutView)
        // Pictures open in WebViewActivity with the local path in the file extra.
        val web = started().single()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("file")!!.contains("p.png"))

        list(f).tap("v.mp4", R.id.layoutView)
        // last() takes the newest recorded start rather than requiring exactly one.
        val video = started().last()
        assertEquals(PlayVideoActivity::class.java.name, video.component!!.className)
        // PlayVideoActivity receives the local path in its url extra.
        assertEquals(downDir().path + "/v.mp4", video.getStringExtra("url"))

        list(f).tap("w.docx", R.id.layoutView)
        val viewer = started().single()
        // Office files and names without a suffix go to the system viewer as ACTION_VIEW, with the
        // local file at the end of the data URI.
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertTrue(viewer.data.toString().endsWith("w.docx"))
        list(f).tap("notes", R.id.layoutView)
        assertTrue(started().single().data.toString().endsWith("/notes"))

        list(f).tap("gone.pdf", R.id.layoutView)
        // With no local copy a toast says so and nothing is started.
        assertEquals("本地文件不存在", ShadowToast.getTextOfLatestToast())
        assertTrue(started().isEmpty())
    }
}
