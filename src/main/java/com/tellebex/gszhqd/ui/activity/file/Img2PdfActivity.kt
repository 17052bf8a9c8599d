/*
 * Loads a FileInfo from the "file" extra and previews the picture. On the paywalled tap, toPdf
 * builds a whole PDF in memory. The picture is re-encoded as JPEG and wrapped as an image object,
 * which a one-line content stream draws. An xref table then indexes the objects by the byte
 * offsets recorded as each was written. The output file is opened only after all bytes are ready.
 */
package com.tellebex.gszhqd.ui.activity.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.FileInfo
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BasePayActivity
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.toast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 图片转PDF: shows the picture; the action, once the paywall lets it, writes a one-page PDF of it
 * under <external>/tellebex/down/.
 */
class Img2PdfActivity : BasePayActivity() {

    private lateinit var fileInfo: FileInfo

    override fun layoutId() = R.layout.activity_img2pdf

    override fun initView() {
        setTop("图片转PDF")
        fileInfo = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
        Glide.with(this).load(fileInfo.filePath).into(findViewById<ImageView>(R.id.img))
        findViewById<TextView>(R.id.file_name).text = fileInfo.fileName
        click(findViewById<TextView>(R.id.download)) {
            requestFunction { toPdf() }
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    /**
     * Writes the picture as one page, page size = picture size, to <base name>.pdf: the picture as
     * a JPEG image in a plain PDF written by hand (android.graphics.pdf.PdfDocument needs the
     * device's native PDF library, which the host here lacks).
     */
    private fun toPdf() {
        val out = downFile(File(fileInfo.fileName).nameWithoutExtension + ".pdf")
        val bitmap = BitmapFactory.decodeFile(fileInfo.filePath)
        // The quality-90 JPEG bytes go into the PDF unchanged. The /DCTDecode filter below tells
        // the reader to decode them as JPEG.
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val w = bitmap.width
        val h = bitmap.height
        // The content stream scales the image's unit square to w by h at the origin, so the
        // picture fills the page. Example: 800×600 gives "q 800 0 0 600 0 0 cm /Im0 Do Q".
        val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
        val pdf = ByteArrayOutputStream()
        // offsets[i] is the byte position of object i+1. obj numbers each object by the list size,
        // so objects must be written in the order their numbers are referenced: 1 catalog, 2
        // pages, 3 page, 4 image, 5 contents.
        val offsets = ArrayList<Int>()
        // Appends one numbered object. With a stream, it wraps the raw bytes in stream/endstream
        // and relies on the dictionary's /Length equalling stream.size.
        fun obj(dict: String, stream: ByteArray? = null) {
            // The offset is taken before writing, so it points at the "N 0 obj" line that the xref
            // entry must locate.
            offsets.add(pdf.size())
            pdf.write("${offsets.size} 0 obj\n$dict\n".toByteArray())
            if (stream != null) {
                pdf.write("stream\n".toByteArray())
                pdf.write(stream)
                pdf.write("\nendstream\n".toByteArray())
            }
            pdf.write("endobj\n".toByteArray())
        }
        pdf.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [3 0 R] /Count 1 >>")
        // MediaBox uses the pixel counts as points, so page size equals picture size. /Im0 refers
        // to object 4 and /Contents to object 5, which matches the write order.
        obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>")
        // /Length is the JPEG byte count, which lets a reader find where the binary stream ends.
        obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
        obj("<< /Length ${content.size} >>", content)
        // The xref position is the byte count written so far, and startxref repeats it.
        val xref = pdf.size()
        // Each xref entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
        // space, "n", a space and a newline. Entry 0 is the free-list head, so /Size is the object
        // count plus one; five objects give 6.
        pdf.write(("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n" +
                offsets.joinToString("") { it.toString().padStart(10, '0') + " 00000 n \n" } +
                "trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        // The file is opened only now, and use closes it after writeTo.
        FileOutputStream(out).use { pdf.writeTo(it) }
        Logger.d("test", "Img2PdfActivity toPdf: ${out.path}")
        toast(this, "已保存到" + out.path)
    }
}
