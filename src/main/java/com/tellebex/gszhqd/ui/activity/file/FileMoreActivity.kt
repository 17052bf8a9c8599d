/*
 * Builds a screen whose banner, hint text and background follow the current SaveUtil.sdkType,
 * under which sits a horizontal row of three extra functions. Item taps, when a token is present,
 * and the download button both pass a label to initClick. initClick maps each known label to a
 * "file" extra for FileActivity. For the video and image labels it instead asks for storage and
 * camera permissions, then opens a single-pick chooser whose result is sent to a compress or
 * convert screen. Every call to initClick ends by writing its label into SaveUtil.sdkType, so that
 * shared value changes after each dispatch.
 */
package com.tellebex.gszhqd.ui.activity.file

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.ui.activity.carw.GlideImageLoader
import com.tellebex.gszhqd.ui.activity.carw.myPhotoPickConfig
import com.tellebex.gszhqd.ui.adapter.FileFunctionAdapter
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.isNotNull

import java.io.File
import java.util.ArrayList

class FileMoreActivity : BaseActivity() {
    /**
     * Backing list for the adapter. initView appends the three items to it, so each extra call to
     * initView would add three more rows.
     */
    private val list: MutableList<PublicBean> = ArrayList()
    /**
     * Assigned only inside the picker callbacks, just before it is used to start an activity.
     * Reading it before any pick has finished would throw, because it is lateinit.
     */
    private lateinit var intents:Intent
    /**
     * Created with the activity, so it already exists when initView attaches it to the
     * RecyclerView and fills it.
     */
    private var rectAdapter:FileFunctionAdapter=FileFunctionAdapter()
    /**
     * Holds the path of the most recently picked file. Each entry handled in a picker callback
     * overwrites it.
     */
    private var path:String=""

    override fun layoutId(): Int = R.layout.activity_file_more

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTop(SaveUtil.sdkType.toString())
        // Taken as a local snapshot, so the download button keeps sending the opening type even
        // after initClick replaces SaveUtil.sdkType.
        val type = SaveUtil.sdkType.toString()
        val toolbar=findViewById<Toolbar>(R.id.toolbar)
        // The safe call skips the recolouring when the layout has no view with this id.
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        findViewById<ImageView>(R.id.download).click {
            // The download button re-runs the type this screen was opened with through the same
            // dispatch as the list items.
            initClick(type)
        }
        // Only these six labels restyle the header. For any other sdkType, the text, background
        // and banner stay as the layout defines them. The three PDF cases share one hint text and
        // differ only in their drawables.
        when(SaveUtil.sdkType){
            "PDF转Html"->{
                findViewById<TextView>(R.id.text).text="· PDF转换文档后，即可快速查看"
                findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.img_bg_pdf2html)
                Glide.with(this)
                    .load(R.drawable.img_pdf2html)
                    .into(findViewById<ImageView>(R.id.banner))
            }
            "PDF转Word"->{
                findViewById<TextView>(R.id.text).text="· PDF转换文档后，即可快速查看"
                findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.img_bg_pdf2word)
                Glide.with(this)
                    .load(R.drawable.img_pdf2word)
                    .into(findViewById<ImageView>(R.id.banner))
            }
            "PDF转Excel"->{
                findViewById<TextView>(R.id.text).text="· PDF转换文档后，即可快速查看"
                findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.img_bg_pdf2excel)
                Glide.with(this)
                    .load(R.drawable.img_pdf2excel)
                    .into(findViewById<ImageView>(R.id.banner))
            }
            "Word转PDF"->{
                findViewById<TextView>(R.id.text).text="· Word转换文档后，即可快速查看"
                findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.img_bg_word2pdf)
                Glide.with(this)
                    .load(R.drawable.img_word2pdf)
                    .into(findViewById<ImageView>(R.id.banner))
            }
            "PPT转图片"->{
                findViewById<TextView>(R.id.text).text="· PPT转换文档后，即可快速查看"
                findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.img_bg_ppt2img)
                Glide.with(this)
                    .load(R.drawable.img_ppt2img)
                    .into(findViewById<ImageView>(R.id.banner))
            }
            "PPT转PDF"->{
                findViewById<TextView>(R.id.text).text="· PPT转换文档后，即可快速查看"
                findViewById<LinearLayout>(R.id.item).setBackgroundResource(R.drawable.img_bg_ppt2pdf)
                Glide.with(this)
                    .load(R.drawable.img_ppt2pdf)
                    .into(findViewById<ImageView>(R.id.banner))
            }

        }
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        val gridLayoutManager1 = GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler).setLayoutManager(gridLayoutManager1)
        findViewById<RecyclerView>(R.id.recycler).setAdapter(rectAdapter)
        // Each of these labels also appears as a case in initClick: "PDF转CAD" and "PDF压缩" open the
        // pdf picker, and "PPT压缩" opens the ppt one.
        list.add(PublicBean(R.drawable.file_more_cad, "PDF转CAD"))
        list.add(PublicBean(R.drawable.file_more_ppt, "PPT压缩"))
        list.add(PublicBean(R.drawable.file_more_pdf, "PDF压缩"))
        rectAdapter.setList(list)
        rectAdapter.setOnItemClickListener(object : FileFunctionAdapter.OnItemClickListener {
            override fun onItemClick(pos:Int,item: PublicBean,data:String) {

                // The tap is dispatched only when SaveUtil.token passes isNotNull. Otherwise
                // getToken is called and this tap triggers nothing further here.
                if (isNotNull(SaveUtil.token))
                    initClick(data)
                else
                    getToken()
            }



        })
    }

    /**
     * Left empty: all setup for this screen happens in initView.
     */
    override fun initData() {
    }

    override fun start() {
    }



    /**
     * Routes a function label to its screen. Most cases start FileActivity with a "file" extra
     * naming the source format group. For example, "PDF转Word" sends "pdf" and "Word转PDF" sends
     * "word". A label matching no case starts nothing but still reaches the sdkType update at the
     * end.
     */
    private fun initClick(content:String){
        when(content){
            "文档阅读", "PDF转PPT", "PDF转Html","PDF转图片","PDF转CAD"
                ,"PDF压缩","PDF拆分","PDF旋转","PDF转Word","PDF转Excel","PDF转TXT","PDF图片获取"
            ->{
                // Every PDF-source function shares this one "pdf" extra, so FileActivity receives
                // no detail about which PDF operation was chosen.
                val intent = Intent(this, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PPT转图片","PPT转PDF","PPT压缩"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "ppt")
                startActivity(intent)
            }
            "Excel转PDF","Excel转图片"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "xls")
                startActivity(intent)
            }
            "Word转PDF","Word转图片","Word压缩"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "word")
                startActivity(intent)
            }

            "电子书转PDF"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                // The three e-book labels differ only by suffix: "电子书转PDF" sends "book3",
                // "电子书转Word" sends "book2" and "电子书转TXT" sends "book1".
                intent.putExtra("file", "book3")
                startActivity(intent)
            }
            "电子书转Word",
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "book2")
                startActivity(intent)
            }
            "电子书转TXT"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "book1")
                startActivity(intent)
            }
            "CAD转PDF","CAD转图片","CAD转DWF","CAD版本转换"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "TXT转PDF"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "txt")
                startActivity(intent)
            }
            "XPS转PDF"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "xps")
                startActivity(intent)
            }
            "WPS转PDF"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "wps")
                startActivity(intent)
            }
            "视频压缩"
            ->{
                // Storage-management and camera permissions are requested together. The picker
                // opens only from the granted callback, never directly.
                XXPermissions.with(this)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        all: Boolean
                    ) {
                        // If only some permissions were granted, all is false and the method
                        // returns without opening the picker or showing any message.
                        if (all) {
                            // Video picking runs with the camera entry hidden and one item
                            // allowed. Every entry the callback delivers still starts its own
                            // VideoCompressActivity, leaving path and intents set to the last
                            // entry.
                            myPhotoPickConfig.Builder(this@FileMoreActivity)
                                .imageLoader(GlideImageLoader())
                                .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                .maxPickSize(1)
                                .setMimeType(2)
                                .showCamera(false)
                                .clipCircle(false)
                                .showOriginal(false)
                                .startCompression(false)
                                .setCallback { list ->
                                    for (i in 0..list.size-1){
                                        var image:String
                                        // A camera capture path takes precedence. When it is null,
                                        // the item's original path is used instead.
                                        if (list[i].cameraImagePath!=null)
                                            image=list[i].cameraImagePath
                                        else
                                            image=list[i].originalPath
                                        this@FileMoreActivity.path = image

                                        this@FileMoreActivity.intents= Intent(this@FileMoreActivity, VideoCompressActivity::class.java)

                                        // The picked file is described by
                                        // FileUtil.getFileInfoFromFile and sent as a Gson JSON
                                        // string. The receiving screen must parse it back into the
                                        // same type. isPhoto is always true here.
                                        this@FileMoreActivity.intents.putExtra("file",Gson().toJson(FileUtil.getFileInfoFromFile(File(this@FileMoreActivity.path))))
                                        this@FileMoreActivity.intents.putExtra("isPhoto",true)
                                        this@FileMoreActivity.startActivity(this@FileMoreActivity.intents)

                                    }
                                }
                                .build()
                        }

                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        never: Boolean
                    ) {
                        // never is true only for a permanent denial. Both branches show the same
                        // storage message, even when the refused permission is the camera.
                        if (never) {
                            PhotoPick.toast("请打开存储权限")
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(this@FileMoreActivity, permissions)
                        } else {
                            PhotoPick.toast("请打开存储权限")
                        }

                    }
                })
            }
            "文件解压"
            ->{
                val  intent= Intent(this, FileActivity::class.java)
                intent.putExtra("file", "zip")
                startActivity(intent)
            }

            "图片转PDF","图片压缩","图片格式转换"
            ->{
                XXPermissions.with(this)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            all: Boolean
                        ) {
                            if (all) {
                                // Same flow as the video branch, except the camera entry is shown
                                // and the mime type value differs. The chosen file is routed by
                                // the label that opened the picker.
                                myPhotoPickConfig.Builder(this@FileMoreActivity)
                                    .imageLoader(GlideImageLoader())
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                    .maxPickSize(1)
                                    .setMimeType(1)
                                    .showCamera(true)
                                    .clipCircle(false)
                                    .showOriginal(false)
                                    .startCompression(false)
                                    .setCallback { list ->
                                        for (i in 0..list.size-1){
                                            var image:String
                                            if (list[i].cameraImagePath!=null)
                                                image=list[i].cameraImagePath
                                            else
                                                image=list[i].originalPath
                                            this@FileMoreActivity.path = image

                                            // content is captured from the enclosing call. Because
                                            // the outer case admits only these three labels,
                                            // intents is always reassigned here before the extras
                                            // are added.
                                            when(content){
                                                "图片格式转换" ->{
                                                    this@FileMoreActivity.intents=
                                                        Intent(  this@FileMoreActivity, ImgShowActivity::class.java)
                                                }

                                                "图片转PDF" ->{
                                                this@FileMoreActivity.intents=
                                                    Intent(  this@FileMoreActivity, Img2PdfActivity::class.java)
                                            }
                                                "图片压缩" ->{

                                                    this@FileMoreActivity.intents=
                                                        Intent(  this@FileMoreActivity, IMGCompressActivity::class.java)
                                                }

                                            }
                                            // Every image target receives the same extras: the
                                            // JSON file info and isPhoto set to true.
                                            this@FileMoreActivity.intents.putExtra("file",Gson().toJson(FileUtil.getFileInfoFromFile(File( this@FileMoreActivity.path))))
                                            this@FileMoreActivity.intents.putExtra("isPhoto",true)
                                            this@FileMoreActivity.startActivity(this@FileMoreActivity.intents)
                                        }
                                    }
                                    .build()
                            }

                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            // Same handling as the video branch: a permanent denial also sends the
                            // user to the app's permission settings.
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(this@FileMoreActivity, permissions)
                            } else {
                                PhotoPick.toast("请打开存储权限")
                            }

                        }
                    })

            }
        }

        // Runs after every branch, including unmatched labels, and before any permission or picker
        // callback returns. SaveUtil.sdkType therefore ends up holding the last dispatched label.
        // The banner already drawn on this screen is not refreshed.
        SaveUtil.sdkType=content
    }



}
