/*
 * Opens the picture conversion screen, the picture-to-PDF screen and the picture and video
 * compression screens directly with a generated file, taps their action as a member, and checks
 * the bytes written under the download folder: format signatures, picture size, PDF structure and
 * size labels. A last test checks that a non-member is sent to the VIP page by each screen and
 * that the download folder is never created.
 */
package com.tellebex.gszhqd

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.file.IMGCompressActivity
import com.tellebex.gszhqd.ui.activity.file.Img2PdfActivity
import com.tellebex.gszhqd.ui.activity.file.ImgShowActivity
import com.tellebex.gszhqd.ui.activity.file.VideoCompressActivity
import com.tellebex.gszhqd.utils.FileUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random

/** The picker's pick opens these screens with the file's FileInfo and isPhoto. A phone-sized screen shows every format row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class ConvertTest : LocalFileScreens() {

    /** A 120x80 PNG of noise: large, and far smaller as a JPEG. */
    private fun picture(): File {
        val random = Random(1)
        val bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
        // A fixed seed gives the same noise each run, and or-ing in 0xFF000000 sets the alpha byte
        // so every pixel is opaque.
        for (x in 0 until 120) for (y in 0 until 80) bitmap.setPixel(x, y, random.nextInt() or 0xFF000000.toInt())
        return external("DCIM/photo.png", ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
    }

    private fun <T : Activity> open(screen: Class<T>, file: File): T = Robolectric.buildActivity(screen,
        Intent().putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(file))).putExtra("isPhoto", true)).setup().get()

    /**
     * Waits, within waitFor's ten seconds, until the screen has written name into the download
     * folder.
     */
    private fun written(name: String) = File(downDir, name).also { file -> waitFor(name) { file.exists() } }

    @Test
    fun aChosenFormatWritesThePictureInThatFormat() {
        val screen = open(ImgShowActivity::class.java, picture())
        val formats = rows(screen.findViewById(R.id.recycler), R.id.text)
        // Exactly two visible rows, JPG and WEBP, are offered for a PNG source.
        assertEquals(setOf("JPG", "WEBP"), formats.keys)

        tapLoggedIn(formats.getValue("JPG"))
        val jpg = written("photo.jpg")
        // A JPEG starts with FF D8 FF; and 0xFF turns the signed bytes into 0..255 before
        // comparing.
        assertEquals(listOf(0xFF, 0xD8, 0xFF), jpg.readBytes().take(3).map { it.toInt() and 0xFF })
        assertEquals(120, BitmapFactory.decodeFile(jpg.path).width)
    }

    @Test
    fun thePictureBecomesAOnePagePdf() {
        val screen = open(Img2PdfActivity::class.java, picture())
        tapLoggedIn(screen.findViewById(R.id.download))
        val pdf = written("photo.pdf").readBytes()
        // ISO-8859-1 maps each byte to one char, so string positions below are byte offsets.
        val text = String(pdf, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-1.4\n") && text.endsWith("%%EOF\n"))
        // \b keeps /Type /Pages from counting as a page.
        assertEquals(1, Regex("/Type /Page\\b").findAll(text).count())
        assertTrue(text.contains("/MediaBox [0 0 120 80]"))
        val xref = text.substringAfterLast("startxref\n").lines()[0].toInt()
        // After startxref comes the xref table's offset; dropping the xref line, the subsection
        // line and the free entry leaves one in-use line per object, whose first ten digits give
        // the offset where object i+1 must begin.
        text.substring(xref).lines().drop(3).takeWhile { it.endsWith(" n ") }
            .forEachIndexed { i, line -> assertTrue(text.startsWith("${i + 1} 0 obj", line.take(10).toInt())) }
        // The first stream holds the encoded picture; its data begins seven chars later, the
        // length of "stream\n".
        val image = text.indexOf("stream\n") + 7
        val picture = BitmapFactory.decodeByteArray(pdf, image, pdf.size - image)
        assertEquals(listOf(120, 80), listOf(picture.width, picture.height))
    }

    @Test
    fun aPictureIsCompressedToASmallerJpeg() {
        val photo = picture()
        val screen = open(IMGCompressActivity::class.java, photo)
        assertEquals(FileUtil.FormetFileSize(photo.length()), screen.findViewById<TextView>(R.id.file_size).text)

        tapLoggedIn(screen.findViewById(R.id.download))
        val small = written("photo_compress.jpg")
        assertTrue(small.length() < photo.length())
        assertEquals(120, BitmapFactory.decodeFile(small.path).width)
        assertEquals("压缩后大小：" + FileUtil.FormetFileSize(small.length()), screen.findViewById<TextView>(R.id.new_size).text)
    }

    @Test
    fun aVideoIsWrittenAsItsCompressedCopy() {
        // 5000 bytes counting 0 to 255 over and over, since toByte wraps.
        val clip = external("DCIM/clip.mp4", ByteArray(5000) { it.toByte() })
        val screen = open(VideoCompressActivity::class.java, clip)
        assertEquals("clip.mp4", screen.findViewById<TextView>(R.id.file_name).text)

        tapLoggedIn(screen.findViewById(R.id.download))
        assertArrayEquals(clip.readBytes(), written("clip_compress.mp4").readBytes())
        assertEquals("clip_compress.mp4", screen.findViewById<TextView>(R.id.new_name).text)
    }

    @Test
    fun aNonMemberIsSentToTheVipPageAndNothingIsWritten() {
        val photo = picture()
        val screens = listOf(open(ImgShowActivity::class.java, photo), open(Img2PdfActivity::class.java, photo),
            open(IMGCompressActivity::class.java, photo), open(VideoCompressActivity::class.java, external("clip.mp4")))
        screens.forEachIndexed { i, screen ->
            val action = if (screen is ImgShowActivity) rows(screen.findViewById(R.id.recycler), R.id.text).getValue("WEBP")
            else screen.findViewById<View>(R.id.download)
            // Only the first tap needs the device login; the later screens reuse the token it
            // left.
            if (i == 0) tapLoggedIn(action, member = false) else action.performClick()
            assertEquals(VipActivity::class.java.name, started(screen, "the VIP page").component!!.className)
        }
        assertFalse(downDir.exists())
    }
}
