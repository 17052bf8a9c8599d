/*
 * Checks the search screen that the file library opens. openSearch seeds one folder with a file
 * and two top-level files, taps the search field and builds SearchActivity from the one intent
 * that tap started. The test then types two queries and waits for each answer, because the list
 * fills asynchronously.
 */
package com.tellebex.gszhqd

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tellebex.gszhqd.ui.activity.home.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SearchTest : AppTest() {

    private fun openSearch(): SearchActivity {
        val library = openLibrary { a ->
            val docs = addFolder(a, "docs")
            // This file sits inside a folder but is still expected among the matches, so search
            // covers files in folders as well as top-level ones.
            addFile(a, docs.id, "report-2023.pdf", null, "u")
            addFile(a, null, "report-2024.pdf", null, "u")
            addFile(a, null, "photo.png", null, "u")
        }
        library.requireView().findViewById<View>(R.id.etContent).performClick()
        val intent = started().single()
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachEditSearchesByTitleAndListsTheMatchesOrNoMore() {
        val search = openSearch()
        val list = search.findViewById<RecyclerView>(R.id.recyList)
        search.findViewById<EditText>(R.id.etContent).setText("report")
        waitFor("the matches") { list.titles() == listOf("report-2023.pdf", "report-2024.pdf") }
        // The header shows the number of matches in brackets, here 2.
        assertEquals("全部文档 (2)", search.findViewById<TextView>(R.id.tvTitle).text.toString())

        search.findViewById<EditText>(R.id.etContent).setText("nothing")
        waitFor("no match") { search.findViewById<View>(R.id.no_more).visibility == View.VISIBLE }
        // With no match, the list is hidden and the no_more view is shown instead.
        assertEquals(View.GONE, list.visibility)
        assertEquals("全部文档 (0)", search.findViewById<TextView>(R.id.tvTitle).text.toString())

        server.stop()
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // A pull to refresh while the server is stopped must still let the refresh layout settle
        // rather than spin.
        refresh.pull()
        settled(refresh)
    }
}
