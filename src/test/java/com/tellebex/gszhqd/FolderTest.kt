/*
 * Drives one folder of the library tab: openFolder opens tab 文件库 through openLibrary, taps a
 * folder row and starts FolderListActivity with the single intent that tap recorded. Each test
 * fills the server's account first, waits for the folder's rows, then taps rows or their menus and
 * checks the started intents, the dialogs and the server's copy of the library. started() drains
 * the recorded activity starts, so each check sees only what the tap just before it opened.
 */
package com.tellebex.gszhqd

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tellebex.gszhqd.ui.activity.file.WebViewActivity
import com.tellebex.gszhqd.ui.activity.home.FolderListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class FolderTest : AppTest() {

    /** Opens tab 文件库 and taps the folder [title]: FolderListActivity starts with its id. */
    private fun openFolder(title: String, fill: stub.backend.State.(stub.backend.State.Account) -> Unit): FolderListActivity {
        val library = openLibrary(fill).requireView().findViewById<RecyclerView>(R.id.recyList)
        waitFor("the library") { library.titles().contains(title) }
        library.tap(title, R.id.layoutView)
        // single() fails unless exactly one activity was recorded since the last drain, which must
        // be the folder tap.
        val intent = started().single()
        assertEquals(FolderListActivity::class.java.name, intent.component!!.className)
        // Robolectric only records a started activity, so the intent is replayed into a
        // FolderListActivity built here.
        return Robolectric.buildActivity(FolderListActivity::class.java, intent).setup().get()
    }

    private fun FolderListActivity.list() = findViewById<RecyclerView>(R.id.recyList)

    @Test
    fun aFolderListsItsFilesOpensThemAndRefreshes() {
        allowAllFiles()
        File(downDir(), "a.pdf").writeText("%PDF")
        File(downDir(), "memo").writeText("x")
        val folder = openFolder("docs") { a ->
            val docs = addFolder(a, "docs")
            addFile(a, docs.id, "a.pdf", null, "http://x/a.pdf")
            addFile(a, docs.id, "b.txt", null, "http://x/b.txt")
            addFile(a, docs.id, "memo", null, "http://x/memo")
            addFile(a, null, "top.pdf", null, "u")
        }
        // top.pdf sits at the library's top level, so the folder shows only its own three files.
        waitFor("the folder's files") { folder.list().titles() == listOf("a.pdf", "b.txt", "memo") }
        assertEquals("文件列表", folder.findViewById<TextView>(R.id.toolbar_title).text.toString())

        folder.list().tap("a.pdf", R.id.layoutView)
        val open = started().single()
        assertEquals(WebViewActivity::class.java.name, open.component!!.className)
        assertTrue(open.getStringExtra("file")!!.contains("a.pdf"))
        // A name with no suffix goes to the system viewer as ACTION_VIEW instead of
        // WebViewActivity.
        folder.list().tap("memo", R.id.layoutView)
        assertEquals(Intent.ACTION_VIEW, started().single().action)

        server.state.addFile(account(), account()!!.library[0].id, "c.doc", null, "u")
        val refresh = folder.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.pull()
        // Unlike the library tab's name order, these rows follow the order the files were added,
        // c.doc last after the pull, and the header counts all four.
        waitFor("the refreshed folder") { folder.list().titles() == listOf("a.pdf", "b.txt", "memo", "c.doc") }
        assertEquals("全部文档 (4)", folder.findViewById<TextView>(R.id.tvTitle).text.toString())
        // With the server stopped the next refresh fails; settled then checks the spinner still
        // closes.
        server.stop()
        refresh.pull()
        settled(refresh)
    }

    @Test
    fun theFileMenuInAFolderRenamesSharesAndDeletes() {
        val folder = openFolder("docs") { a ->
            val docs = addFolder(a, "docs")
            addFile(a, docs.id, "a.pdf", null, "http://x/a.pdf")
            addFile(a, docs.id, "b.txt", null, "http://x/b.txt")
        }
        waitFor("the folder's files") { folder.list().titles() == listOf("a.pdf", "b.txt") }

        folder.list().tap("a.pdf", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvEdit).performClick()
        assertEquals("a.pdf", dialog().findViewById<EditText>(R.id.etContent).text.toString())
        answer("annual.pdf")
        waitFor("the renamed file") { folder.list().titles() == listOf("annual.pdf", "b.txt") }

        folder.list().tap("b.txt", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvShare).performClick()
        // Sharing starts a chooser whose wrapped send intent carries the file's URL in EXTRA_TEXT.
        val send = started().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://x/b.txt"))

        folder.list().tap("b.txt", R.id.ivMore)
        dialog().findViewById<View>(R.id.tvDelete).performClick()
        waitFor("the deleted file") { folder.list().titles() == listOf("annual.pdf") }
        // The delete reached the server: the docs folder kept one file.
        assertEquals(1, account()!!.library[0].list.size)
    }

    @Test
    fun anEmptyFolderShowsNoMore() {
        val folder = openFolder("empty") { a -> addFolder(a, "empty") }
        waitFor("the empty folder") { folder.findViewById<View>(R.id.no_more).visibility == View.VISIBLE }
        assertEquals(View.GONE, folder.list().visibility)
    }
}
