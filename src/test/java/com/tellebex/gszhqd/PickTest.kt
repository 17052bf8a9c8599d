/*
 * Checks that the file tools on the home screen ask for storage and camera access through
 * PermissionActivity before they open the picker, and that the picked file reaches the tool's
 * screen. Before each test, storage() writes a 300-byte photo and a 900-byte video under external
 * storage. Each helper reads the next intent from nextStarted(), so the calls must follow the
 * order in which the app starts screens: permissionScreen, then answerAllFiles and answerCamera,
 * then pick, whose returned intent goes to assertOpensWithFile. answerAllFiles and answerCamera
 * change the grant before they deliver the answer, because PermissionActivity checks the grants
 * again rather than trusting the reported result.
 */
package com.tellebex.gszhqd

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.Settings
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.permissions.PermissionActivity
import com.rain.crow.PhotoPickActivity
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.ui.activity.file.Img2PdfActivity
import com.tellebex.gszhqd.ui.activity.file.VideoCompressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class PickTest : AppTest() {
    /**
     * A getter, so each use reads RuntimeEnvironment.getApplication() again instead of keeping one
     * from construction time.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var photo: File
    private lateinit var video: File

    @Before
    fun storage() {
        // mkdirs is needed because the DCIM folder may not exist yet. The 300 bytes differ from
        // the video's 900, so the fileSize check in assertOpensWithFile also shows which file was
        // handed over.
        photo = File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(300)) }
        video = File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(900)) }
    }

    /** The all-files access switch of the system settings (Robolectric allows it by default). */
    private fun allFilesAccess(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    /** Starts the permission screen a tile opened. */
    private fun permissionScreen(): PermissionActivity {
        val asked = nextStarted()!!
        assertEquals(PermissionActivity::class.java.name, asked.component!!.className)
        // The screen is built from the very intent the tile started, so its onCreate finds the
        // request under EXTRA_KEY; any other intent would find no request and finish at once.
        return Robolectric.buildActivity(PermissionActivity::class.java, asked).setup().get()
    }

    /** Answers the all-files access page [screen] opened: the user turns the switch on or leaves it off. */
    private fun answerAllFiles(screen: PermissionActivity, allowed: Boolean) {
        val page = nextStarted()!!
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, page.action)
        // The mode must be set before the result arrives: onActivityResult goes on to
        // requestRuntime and report, and both check isGranted again.
        allFilesAccess(allowed)
        // RESULT_OK is sent whether or not access was allowed, because the screen ignores
        // resultCode and only the app-op mode decides.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null)
    }

    /** Answers the camera request of [screen] with [granted]. */
    private fun answerCamera(screen: PermissionActivity, granted: Boolean) {
        val request = shadowOf(screen).lastRequestedPermission
        // Only the camera is asked for here, since all-files access is handled on its settings
        // page and is left out of the runtime request.
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Reading the dialog's intent here clears it, so that later nextStarted() calls see the
        // picker or settings screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted()!!.action) // the platform's dialog
        // Granting before calling back matters because report() uses isGranted, not the
        // grantResults array passed below.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    /** Opens the picker the flow started, checks it lists only [only], and picks it. */
    private fun pick(mime: Int, only: File): Intent {
        val opened = nextStarted()!!
        // A missing extra reads as 0, which matches neither picker mode, so the assert also
        // catches an intent that was started without a mime type.
        assertEquals(mime, opened.getIntExtra(PhotoPickActivity.EXTRA_MIME_TYPE, 0))
        val picker = Robolectric.buildActivity(PhotoPickActivity::class.java, opened).setup().get()
        val grid = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as GridView
        // Both test files exist, so a count of exactly one shows that the mime filter hides the
        // other kind, for example the 900-byte video in picture mode.
        assertEquals(1, grid.adapter.count)
        assertEquals(only, grid.adapter.getItem(0))
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        assertTrue(picker.isFinishing)
        // Once the item is clicked the picker finishes, and the intent it started for the tool is
        // what the caller checks.
        return nextStarted()!!
    }

    private fun assertOpensWithFile(screen: Class<out Activity>, file: File, opened: Intent) {
        assertEquals(screen.name, opened.component!!.className)
        // The "file" extra holds a JSON FileInfo. Name, path and length are compared in one list
        // so that a failure shows all three, for example photo.jpg with its path and 300.
        val info = Gson().fromJson(opened.getStringExtra("file"), FileInfo::class.java)
        assertEquals(listOf(file.name, file.path, file.length()), listOf(info.fileName, info.filePath, info.fileSize))
        // This also holds for the video, as the second test shows: the extra is true on both
        // paths.
        assertTrue(opened.getBooleanExtra("isPhoto", false))
    }

    @Test
    fun aPictureTileAsksForThePermissionsThenOpensThePickedPicture() {
        // Access is turned off first so that the screen opens the settings page before the camera
        // request.
        allFilesAccess(false)
        val home = launchHome()
        tap(home.findViewById(R.id.rvList3), "图片转PDF")
        val screen = permissionScreen()
        answerAllFiles(screen, true)
        answerCamera(screen, true)

        assertOpensWithFile(Img2PdfActivity::class.java, photo, pick(PhotoPickActivity.MIME_PICTURE, photo))
    }

    @Test
    fun theVideoTileOfAllFunctionsPicksAmongVideosOnly() {
        // With the camera granted and all-files access left at its allowed default, pick() expects
        // the picker to be the next started screen, with no permission screen before it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = launchHome()
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).performClick()
        tap(home.findViewById(R.id.recyclerView), "图片视频")
        tap(home.findViewById(R.id.functionList), "视频压缩")
        assertOpensWithFile(VideoCompressActivity::class.java, video, pick(PhotoPickActivity.MIME_VIDEO, video))
    }

    @Test
    fun deniedPermissionsToastAndOpenTheSettingsPageWhenDeniedForGood() {
        val home = launchHome()
        val grid = home.findViewById<RecyclerView>(R.id.rvList3)

        // denied once: the toast only
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        tap(grid, "图片压缩")
        answerCamera(permissionScreen(), false)
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        // No further screen was started: no settings page and no picker.
        assertNull(nextStarted())

        // denied for good: the toast and the app's settings page
        ShadowToast.reset()
        // Without a rationale the denied camera counts as denied for good, which sends the app to
        // its details page.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        tap(grid, "图片格式转换")
        answerCamera(permissionScreen(), false)
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        val settings = nextStarted()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)

        // all-files access refused on its page: the toast, and no picker
        ShadowToast.reset()
        allFilesAccess(false)
        tap(grid, "视频压缩")
        answerAllFiles(permissionScreen(), false)
        // The toast comes straight after the page, so report() ran without a runtime request,
        // which means this tile asks for no camera. All-files access is special, so report()
        // leaves never false and no settings page follows.
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
    }
}
