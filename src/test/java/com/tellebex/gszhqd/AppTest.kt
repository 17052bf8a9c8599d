package com.tellebex.gszhqd

import android.os.Looper
import androidx.core.content.FileProvider
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.constant.SdkApiConfig
import com.tellebex.gszhqd.utils.SaveUtil
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Each test runs the app against its own backend stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start(0)
        ApiConfig.BASE_URL = server.url()
        SdkApiConfig.BASE_URL = server.url()
        // FileProvider keeps the roots it found first, but each test has its own external folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until [done] holds: replies arrive on the main thread. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The account of the token the app holds. */
    fun account() = server.state.accountsByToken[SaveUtil.token]
}
