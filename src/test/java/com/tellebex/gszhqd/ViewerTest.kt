/*
 * Checks the screens that show a file or a page. A PDF picked from external storage is opened
 * after a logged-in tap by WebViewActivity, loaded as a file URL under its own name. A video in an
 * unzipped folder listed by ZipShowActivity starts playing in PlayVideoActivity. StrategyActivity
 * loads the given URL and shows the title extra followed by a fixed suffix.
 */
package com.tellebex.gszhqd

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.activity.file.WebViewActivity
import com.tellebex.gszhqd.ui.activity.file.ZipShowActivity
import com.tellebex.gszhqd.ui.activity.strategy.StrategyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

class ViewerTest : LocalFileScreens() {

    @Test
    fun aPreviewShowsTheFileUnderItsName() {
        val plans = external("Download/plans.pdf")
        val screen = pick("pdf", plans)
        assertEquals("点击预览", screen.findViewById<TextView>(R.id.download).text)

        tapLoggedIn(screen.findViewById(R.id.download))
        val viewer = Robolectric.buildActivity(WebViewActivity::class.java, started(screen, "the viewer")).setup().get()
        assertEquals("plans.pdf", viewer.findViewById<TextView>(R.id.toolbar_title).text)
        assertEquals("file://" + plans.path, shadowOf(viewer.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun aVideoOfTheUnzippedFolderPlays() {
        val clip = external("tellebex/down/trip/clip.mp4")
        // The folder path is passed with a trailing slash and points at the trip folder under
        // downDir, where clip.mp4 was written.
        val folder = Robolectric.buildActivity(ZipShowActivity::class.java,
            Intent().putExtra("path", File(downDir, "trip").path + "/")).setup().get()
        rows(folder.findViewById(R.id.recycler), R.id.tvTitle).getValue("clip.mp4").performClick()

        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, shadowOf(folder).nextStartedActivity).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.video_view))
        assertEquals(clip.path, video.videoPath)
        // START means playback was started, not only that the path was set.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun aWebPageLoadsUnderItsTitle() {
        val url = server.url() + "guide/cad.html"
        val page = Robolectric.buildActivity(StrategyActivity::class.java,
            Intent().putExtra("url", url).putExtra("title", "CAD")).setup().get()
        // The title extra "CAD" is shown with a fixed suffix added after it.
        assertEquals("CAD攻略详情", page.findViewById<TextView>(R.id.toolbar_title).text)
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
