/*
 * LocalFileScreens gives the file tests their tools: files written under Robolectric's external
 * storage, the visible rows of a list keyed by their text, the next started intent once one
 * appears, a paid tap that logs in and optionally grants membership, and pick, which goes from a
 * category list to the file screen. FileScreensTest uses them to follow a file from its category
 * list through sharing and unzipping into the download folder and into the screens that open the
 * unzipped files, and checks that non-members and broken zips leave no folder.
 */
package com.tellebex.gszhqd

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.file.FileActivity
import com.tellebex.gszhqd.ui.activity.file.FileZipActivity
import com.tellebex.gszhqd.ui.activity.file.WebViewActivity
import com.tellebex.gszhqd.ui.activity.file.ZipShowActivity
import com.tellebex.gszhqd.utils.SaveUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Helpers of the tests of the local file screens: files on the external storage, list rows, the paywall. */
abstract class LocalFileScreens : AppTest() {

    /** A file under the external storage with these bytes. */
    fun external(path: String, bytes: ByteArray = path.toByteArray()): File =
        File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    val downDir get() = File(Environment.getExternalStorageDirectory(), "tellebex/down")

    /** The rows of a list: the row views and the texts of their [textId]. */
    fun rows(list: RecyclerView, textId: Int): Map<String, View> {
        // Idling the main looper first lets the adapter lay out its rows.
        shadowOf(Looper.getMainLooper()).idle()
        // Only attached, visible children count, so rows scrolled off screen are missed; rows with
        // the same text leave the last one in the map.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .associateBy { it.findViewById<TextView>(textId).text.toString() }
    }

    /** What [activity] started next, once it has started something. */
    fun started(activity: Activity, what: String): Intent {
        // peek leaves the intent in place; the next line takes it, so a following call sees the
        // one after.
        waitFor(what) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Taps a paid action with no token held (the tap logs the device in), makes that account a member
     * on the server when [member] (test-only), and taps again.
     */
    fun tapLoggedIn(action: View, member: Boolean = true) {
        action.performClick()
        waitFor("the device login") { account() != null }
        // memberTime is in seconds: now divided by 1000, plus 86400, one day ahead.
        if (member) account()!!.memberTime = System.currentTimeMillis() / 1000 + 86400
        action.performClick()
    }

    /** FileActivity of [category] and a tap on the row of [file]: the FileZipActivity it opens. */
    fun pick(category: String, file: File): FileZipActivity {
        val list = Robolectric.buildActivity(FileActivity::class.java, Intent().putExtra("file", category)).setup().get()
        // !! fails the test when no visible row carries the file's name.
        rows(list.findViewById(R.id.recycler), R.id.tv_content)[file.name]!!.performClick()
        return Robolectric.buildActivity(FileZipActivity::class.java, started(list, "the file screen")).setup().get()
    }
}

class FileScreensTest : LocalFileScreens() {

    /**
     * Each entry's content is its own name, so an unzipped file can be checked by reading it, as
     * docs/b.pdf is below.
     */
    private fun zip(path: String, vararg entries: String) = external(path, java.io.ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it)); z.write(it.toByteArray()) } }
    }.toByteArray())

    @Test
    fun aCategoryListsItsLocalFilesAndATapOpensTheOne() {
        val plans = external("Download/plans.pdf")
        // Only the two pdf files are listed, one in a subfolder and one at the root; the txt and
        // pptx files are not.
        external("scan.pdf"); external("notes.txt"); external("deck.pptx")
        val screen = Robolectric.buildActivity(FileActivity::class.java, Intent().putExtra("file", "pdf")).setup().get()
        val rows = rows(screen.findViewById(R.id.recycler), R.id.tv_content)
        assertEquals(setOf("plans.pdf", "scan.pdf"), rows.keys)

        rows.getValue("plans.pdf").performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(FileZipActivity::class.java.name, open.component!!.className)
        assertEquals(plans.path, Gson().fromJson(open.getStringExtra("file"), FileInfo::class.java).filePath)
        assertEquals(plans.path, open.getStringExtra("path"))
        assertEquals("pdf", open.getStringExtra("type"))
        // The default true makes this assert that the screen sets isPhoto false rather than
        // leaving it out.
        assertFalse(open.getBooleanExtra("isPhoto", true))
    }

    @Test
    fun aMemberUnzipsAZipIntoTheDownloadFolderAndSeesIt() {
        val plans = zip("plans.zip", "a.txt", "docs/b.pdf")
        val screen = pick("zip", plans)
        assertEquals("plans.zip", screen.findViewById<TextView>(R.id.file_name).text)
        screen.findViewById<View>(R.id.share).performClick()
        val share = shadowOf(screen).nextStartedActivity
        // The share goes through a chooser whose inner send intent carries a content URI with read
        // permission; reading it back through the resolver must give the zip's bytes.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertArrayEquals(plans.readBytes(), screen.contentResolver.openInputStream(stream)!!.readBytes())

        tapLoggedIn(screen.findViewById(R.id.download))
        val folder = started(screen, "the unzipped folder")
        assertEquals(ZipShowActivity::class.java.name, folder.component!!.className)
        // The folder is named after the zip without .zip and passed with a trailing slash.
        assertEquals(File(downDir, "plans").path + "/", folder.getStringExtra("path"))
        assertEquals("docs/b.pdf", File(downDir, "plans/docs/b.pdf").readText())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theUnzippedFolderListsItsFilesAndOpensThemBySuffix() {
        // The folder is laid out by hand, so this test depends on no unzip.
        val pdf = external("tellebex/down/plans/docs/b.pdf")
        external("tellebex/down/plans/a.txt")
        val intent = Intent().putExtra("path", File(downDir, "plans").path + "/")
        val screen = Robolectric.buildActivity(ZipShowActivity::class.java, intent).setup().get()
        val rows = rows(screen.findViewById(R.id.recycler), R.id.tvTitle)
        // b.pdf sits in docs/ yet is listed beside a.txt, so files in subfolders appear in the
        // list too.
        assertEquals(setOf("a.txt", "b.pdf"), rows.keys)

        rows.getValue("b.pdf").performClick()
        val view = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, view.component!!.className)
        assertEquals(pdf.path, Gson().fromJson(view.getStringExtra("file"), FileInfo::class.java).filePath)
        rows.getValue("a.txt").performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun aFileNameWithoutSuffixGoesToTheSystemViewer() {
        external("tellebex/down/plans/README")
        val intent = Intent().putExtra("path", File(downDir, "plans").path + "/")
        val screen = Robolectric.buildActivity(ZipShowActivity::class.java, intent).setup().get()
        rows(screen.findViewById(R.id.recycler), R.id.tvTitle).getValue("README").performClick()
        val view = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // A name with no dot still gets a row and opens through ACTION_VIEW on the file's path.
        assertTrue(view.data.toString().endsWith("/plans/README"))
    }

    @Test
    fun aVideoPreviewOpensOnlyThePlayer() {
        val screen = pick("mp4", external("clip.mp4"))
        tapLoggedIn(screen.findViewById(R.id.download))
        assertEquals(PlayVideoActivity::class.java.name, started(screen, "the player").component!!.className)
        // The player is the only activity started: the queue is empty after it.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aNonMemberIsSentToTheVipPageAndNothingIsUnzipped() {
        val screen = pick("zip", zip("plans.zip", "a.txt"))
        tapLoggedIn(screen.findViewById(R.id.download), member = false)
        assertEquals(VipActivity::class.java.name, started(screen, "the VIP page").component!!.className)
        // Neither is the folder made nor the screen closed, unlike a member's unzip.
        assertFalse(File(downDir, "plans").exists())
        assertFalse(screen.isFinishing)

        SaveUtil.token = "stale" // a token the server no longer knows
        val again = pick("zip", zip("other.zip", "a.txt"))
        // No login is awaited: one tap with the unknown token must still reach the VIP page.
        again.findViewById<View>(R.id.download).performClick()
        assertEquals(VipActivity::class.java.name, started(again, "the VIP page").component!!.className)
        assertFalse(File(downDir, "other").exists())
    }

    @Test
    fun aBrokenZipSaysItFailedOpensNoFolderAndIsTriedAgain() {
        val screen = pick("zip", external("broken.zip", "not a zip".toByteArray()))
        tapLoggedIn(screen.findViewById(R.id.download))
        waitFor("the unzip's toast") { ShadowToast.shownToastCount() > 0 }
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast())
        // A second tap runs the unzip again and gives a second toast, so the failure leaves the
        // button usable, and still no activity or folder follows.
        screen.findViewById<View>(R.id.download).performClick()
        waitFor("the second try") { ShadowToast.shownToastCount() == 2 }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(File(downDir, "broken").exists())
        assertFalse(screen.isFinishing)
    }
}
