package com.tellebex.gszhqd

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.ui.adapter.ImageBannerAdapter
import com.youth.banner.Banner
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its host does: HomeActivity under Robolectric against the backend stand-in,
 * then writes a PNG of the screen it shows. Run with `mvn test -Dtest=ShowHome` (not part of the suite).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowHome : AppTest() {

    @Test
    fun showHome() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val banner = home.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)
        waitFor("the login and the home page") {
            account() != null && ((banner.viewPager2.getChildAt(0) as RecyclerView).getChildAt(0) as ImageView?)?.drawable != null
        }
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screens/home.png").absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The home screen is in $png")
    }
}
