/*
 * Shows a home tab with a category list and a function list, both filled from one server response.
 * initData posts the app and channel ids; the reply is parsed into PdfAllBean, one PublicBean row
 * is built per category with the first one selected, and that category's functions are shown.
 * Tapping a category moves the selected flag and swaps the function list to that category's
 * entries. Tapping a function first checks for a saved token, then initClick routes by the
 * function's label string. It either opens a file activity with a type extra, or asks for storage
 * and camera permission and opens a photo picker whose pick is passed on as JSON file info.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.tellebex.gszhqd.Bean.PdfAllBean
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.base.BaseFragment
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.carw.GlideImageLoader
import com.tellebex.gszhqd.ui.activity.carw.myPhotoPickConfig
import com.tellebex.gszhqd.ui.activity.file.FileActivity
import com.tellebex.gszhqd.ui.activity.file.FileMoreActivity
import com.tellebex.gszhqd.ui.activity.file.IMGCompressActivity
import com.tellebex.gszhqd.ui.activity.file.Img2PdfActivity
import com.tellebex.gszhqd.ui.activity.file.ImgShowActivity
import com.tellebex.gszhqd.ui.activity.file.VideoCompressActivity
import com.tellebex.gszhqd.ui.adapter.HomeAllFunctionAdapter
import com.tellebex.gszhqd.ui.adapter.ListAdapter
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.isNotNull
import java.io.File
import kotlinx.android.synthetic.main.layout_home_3.*
import org.json.JSONObject

class Home3Fragment : BaseFragment() {
    /**
     * Assigned only in getHomePdf's success callback; the category click handler indexes
     * bean.data, which works because category rows exist only after that callback has filled list
     * from bean.
     */
    private lateinit var bean: PdfAllBean
    /**
     * Shared by the three picker callbacks and reassigned for every picked item, so it only ever
     * holds the intent being started at that moment.
     */
    private lateinit var intents: Intent
    /**
     * Index of the currently selected category row; it starts at 0 to match the first row that
     * getHomePdf marks selected.
     */
    private var num = 0
    private val recommendList = mutableListOf<PublicBean>()
    private val otherList = mutableListOf<PublicBean>()
    private val pdfList = mutableListOf<PublicBean>()
    private val fileList = mutableListOf<PublicBean>()
    private val ImgList = mutableListOf<PublicBean>()
    private val CadList = mutableListOf<PublicBean>()
    private val bookList = mutableListOf<PublicBean>()
    private val compressList = mutableListOf<PublicBean>()
    /**
     * Category rows shown by mAdapter, built in the same order as bean.data, so a row position is
     * also the index of its category in bean.data.
     */
    private val list = mutableListOf<PublicBean>()

    /**
     * Bound to recyclerView in initView and filled later by getHomePdf; keeping it as a field lets
     * either of the two run first.
     */
    private var mAdapter: ListAdapter = ListAdapter()
    /**
     * Bound to functionList; always holds the function entries of the category at index num.
     */
    private var recommendAdapter: HomeAllFunctionAdapter = HomeAllFunctionAdapter()
    /**
     * Path of the last picked file, overwritten inside each picker callback before it is wrapped
     * in a File.
     */
    private var path: String = ""

    override fun layoutId(): Int {
        return R.layout.layout_home_3
    }

    override fun initData() {
        getHomePdf()
    }

    private fun getHomePdf() {
        // The request body is a JSON object holding a fixed app_id and the channel taken from the
        // build flavor.
        val json = JSONObject()//创建json对象
        json.put("app_id", 387)
        json.put("channel", APKVersionCodeUtils.getFlavor())//渠道号
        Logger.d("test", "getHomePdf++++++++++++++ json:$json")
        // The call returns at once; the list and selection are only built when onSuccess runs.
        OkHttpUtils.getInstance().postJson(
            ApiConfig.getHomeALLPdf,
            json.toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "getHomePdf+++++++++++++++++ data:$data")
                    // The whole reply is mapped onto PdfAllBean; its data is a list of categories,
                    // each with a name and its own list of function entries.
                    bean = Gson().fromJson(data.toString(), PdfAllBean::class.java)

                    // One unselected row per category, in server order, so row i names
                    // bean.data[i].
                    for (i in 0..<bean.data.size) {
                        list.add(PublicBean(bean.data[i].name, false))
                    }
                    // Marking row 0 and loading bean.data[0].list together keeps the highlighted
                    // category and the shown functions in step with num = 0.
                    list[0].selected = true
                    mAdapter.setList(list)
                    recommendAdapter.setList(bean.data[0].list)
                }

                // Failures are only logged; both lists stay empty, so no category or function can
                // be tapped.
                override fun onError(meg: String?) {
                    Log.e(TAG, "onError: +++++++++++++++$meg")
                }
            })
    }

    override fun start() {

    }

    override fun initView() {
        // Both lists use their own vertical LinearLayoutManager; a layout manager cannot be shared
        // between two RecyclerViews.
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView.setLayoutManager(linearLayoutManager)
        recyclerView.setAdapter(mAdapter)
        mAdapter.setOnItemClickListener(object : ListAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: PublicBean, data: String) {
                // A tap on the already selected row only sets it again; any other tap clears the
                // old row first. Example: num = 0, tap pos 2 gives list[0] false, list[2] true,
                // num = 2.
                if (num == -1 || num == pos) {
                    list[pos].selected = true
                } else {
                    list[num].selected = false
                    list[pos].selected = true
                }
                num = pos
                // Swapping the function list and then calling notifyDataSetChanged redraws every
                // category row, so the old and new highlight update in one pass.
                recommendAdapter.setList(bean.data[pos].list)
                mAdapter.notifyDataSetChanged()
            }
        })

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        functionList.setLayoutManager(layoutManager)
        functionList.setAdapter(recommendAdapter)
        // The adapter gets the host activity; the !! throws if the fragment is not attached when
        // initView runs.
        recommendAdapter.setActivity(this.activity!!)
        recommendAdapter.setOnItemClickListener(object : HomeAllFunctionAdapter.OnItemClickListener {
            override fun onItemClick(
                pos: Int,
                item: PdfAllBean.DataBean.ListBean,
                data: String
            ) {
                // With a saved token, the tapped entry's label string goes to initClick. Without
                // one, the host is asked for a token and nothing is opened, so the user has to tap
                // again afterwards. The cast to BaseActivity throws if the host is another
                // activity type.
                if (SaveUtil.getToken().isNotNull()) {
                    initClick(data)
                } else {
                    (activity as BaseActivity).getToken()
                }
            }
        })
    }

    /**
     * Matches the exact label strings sent by the server. A label no branch lists opens nothing,
     * yet it still reaches setSdkType at the end.
     */
    private fun initClick(content: String) {
        when (content) {
            "PDF拆分","PDF压缩","PDF转CAD","PDF转TXT","PDF转PPT","PDF转图片","PDF旋转",
            "PDF图片获取","文档阅读"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }

            "CAD转PDF","CAD转图片","CAD转DWF","CAD版本转换"->{
                // The four CAD labels likewise share one intent, with file = cad.
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }

            "PPT转图片", "PPT转PDF", "Word转PDF","PDF转Html","PDF转Word","PDF转Excel"->{
                // These labels open FileMoreActivity with no extras at all, so the label is only
                // recorded through setSdkType.
                startActivity(Intent(this.activity, FileMoreActivity::class.java))
            }

            "电子书转PDF"->{
                // Each e-book label has its own branch because each passes a different file value:
                // book3 for PDF, book1 for TXT and book2 for Word.
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "book3")
                startActivity(intent)
            }

            "电子书转TXT"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "book1")
                startActivity(intent)
            }

            "电子书转Word"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "book2")
                startActivity(intent)
            }

            "WPS转PDF"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "wps")
                startActivity(intent)
            }

            "XPS转PDF"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "xps")
                startActivity(intent)
            }

            "TXT转PDF"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "txt")
                startActivity(intent)
            }

            "Excel转PDF", "Excel转图片"->{
                // Both Excel labels share file = xls, and the two Word labels below share file =
                // word.
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "xls")
                startActivity(intent)
            }

            "Word压缩", "Word转图片"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "word")
                startActivity(intent)
            }

            "PPT压缩"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "ppt")
                startActivity(intent)
            }

            "文件解压"->{
                val intent = Intent(this.activity, FileActivity::class.java)
                intent.putExtra("file", "zip")
                startActivity(intent)
            }

            "图片压缩"->{
                // The permission request is made from this fragment. The video branch below passes
                // the activity instead, and the results reach the same kind of callback.
                XXPermissions.with(this@Home3Fragment)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String?>, all: Boolean) {
                            // The picker only opens when every requested permission was granted; a
                            // partial grant opens nothing and shows no message.
                            if (all) {
                                // Picker for a single item (maxPickSize 1) with mime type 1 and
                                // the camera offered, without clipping, original toggle or
                                // compression.
                                myPhotoPickConfig.Builder(activity).imageLoader(GlideImageLoader())
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                    .maxPickSize(1)
                                    .setMimeType(1)
                                    .showCamera(true)
                                    .clipCircle(false)
                                    .showOriginal(false)
                                    .startCompression(false)
                                    .setCallback { photos ->
                                        for (i in 0..<photos.size) {
                                            Log.e("TAG", "compressionPath: +++++++++++${photos[i].compressionPath}")
                                            Log.e("TAG", "cameraImagePath: +++++++++++${photos[i].cameraImagePath}")
                                            Log.e("TAG", "clipImagePath: +++++++++++${photos[i].clipImagePath}")
                                            Log.e("TAG", "originalPath: +++++++++++${photos[i].originalPath}")
                                            // A photo taken with the camera has cameraImagePath
                                            // set, so it wins; a gallery pick falls back to
                                            // originalPath.
                                            path =
                                                if (photos[i].cameraImagePath != null) photos[i].cameraImagePath
                                                else photos[i].originalPath
                                            intents = Intent(
                                                this@Home3Fragment.activity,
                                                IMGCompressActivity::class.java
                                            )
                                            // The target gets the file's info from FileUtil as a
                                            // JSON string under file, plus isPhoto = true.
                                            intents.putExtra(
                                                "file",
                                                Gson().toJson(FileUtil.getFileInfoFromFile(File(path)))
                                            )
                                            intents.putExtra("isPhoto", true)
                                            startActivity(intents)
                                        }
                                    }.build()
                            }
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            // When the user chose never to be asked again, a toast is shown and
                            // the permission settings page for the denied permissions is opened.
                            // Otherwise only the toast is shown.
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                XXPermissions.startPermissionActivity(
                                    this@Home3Fragment.activity,
                                    permissions
                                )
                            } else {
                                PhotoPick.toast("请打开存储权限")
                            }
                        }
                    })
            }

            "视频压缩"->{
                // Same flow as image compression, but with mime type 2, no camera entry, and
                // VideoCompressActivity as the target; isPhoto is still set to true.
                XXPermissions.with(this@Home3Fragment.activity)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String?>, all: Boolean) {
                            if (all) {
                                myPhotoPickConfig.Builder(activity).imageLoader(GlideImageLoader())
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                    .maxPickSize(1)
                                    .setMimeType(2)
                                    .showCamera(false)
                                    .clipCircle(false)
                                    .showOriginal(false)
                                    .startCompression(false)
                                    .setCallback { photos ->
                                        for (i in 0..<photos.size) {
                                            Log.e("TAG", "compressionPath: +++++++++++${photos[i].compressionPath}")
                                            Log.e("TAG", "cameraImagePath: +++++++++++${photos[i].cameraImagePath}")
                                            Log.e("TAG", "clipImagePath: +++++++++++${photos[i].clipImagePath}")
                                            Log.e("TAG", "originalPath: +++++++++++${photos[i].originalPath}")
                                            // Without the camera option the path normally comes
                                            // from originalPath, though the camera path is still
                                            // checked first.
                                            path =
                                                if (photos[i].cameraImagePath != null) photos[i].cameraImagePath
                                                else photos[i].originalPath
                                            intents = Intent(
                                                this@Home3Fragment.activity,
                                                VideoCompressActivity::class.java
                                            )
                                            intents.putExtra(
                                                "file",
                                                Gson().toJson(FileUtil.getFileInfoFromFile(File(path)))
                                            )
                                            intents.putExtra("isPhoto", true)
                                            startActivity(intents)
                                        }
                                    }.build()
                            }
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                XXPermissions.startPermissionActivity(
                                    this@Home3Fragment.activity,
                                    permissions
                                )
                            } else {
                                PhotoPick.toast("请打开存储权限")
                            }
                        }
                    })
            }

            "图片转PDF","图片格式转换"->{
                XXPermissions.with(this@Home3Fragment)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (allGranted) {
                                myPhotoPickConfig.Builder(activity).imageLoader(GlideImageLoader())
                                    .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                    .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                    .maxPickSize(1)
                                    .setMimeType(1)
                                    .showCamera(true)
                                    .clipCircle(false)
                                    .showOriginal(false)
                                    .startCompression(false)
                                    .setCallback { photos ->
                                        for (i in 0..<photos.size) {
                                            Log.e("TAG", "compressionPath: +++++++++++${photos[i].compressionPath}")
                                            Log.e("TAG", "cameraImagePath: +++++++++++${photos[i].cameraImagePath}")
                                            Log.e("TAG", "clipImagePath: +++++++++++${photos[i].clipImagePath}")
                                            Log.e("TAG", "originalPath: +++++++++++${photos[i].originalPath}")
                                            path =
                                                if (photos[i].cameraImagePath != null) photos[i].cameraImagePath
                                                else photos[i].originalPath
                                            // The outer branch only runs for these two labels, so
                                            // one inner case always assigns intents before it is
                                            // used below.
                                            when (content) {
                                                "图片转PDF"-> {
                                                    intents = Intent(
                                                        this@Home3Fragment.activity,
                                                        Img2PdfActivity::class.java
                                                    )
                                                }

                                                "图片格式转换"-> {
                                                    intents = Intent(
                                                        this@Home3Fragment.activity,
                                                        ImgShowActivity::class.java
                                                    )
                                                }
                                            }
                                            // Both targets receive the same extras; only the
                                            // activity class depends on the label.
                                            intents.putExtra(
                                                "file",
                                                Gson().toJson(FileUtil.getFileInfoFromFile(File(path)))
                                            )
                                            intents.putExtra("isPhoto", true)
                                            startActivity(intents)
                                        }
                                    }.build()
                            }
                        }

                        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                            // Same denial handling as the other two picker branches: open the
                            // settings page only when asking again is blocked.
                            if (doNotAskAgain) {
                                PhotoPick.toast("请打开存储权限")
                                XXPermissions.startPermissionActivity(
                                    this@Home3Fragment.activity,
                                    permissions
                                )
                            } else {
                                PhotoPick.toast("请打开存储权限")
                            }
                        }
                    })
            }

        }
        // Runs once per initClick call, whatever branch matched, including labels no branch
        // handles and permission requests that are later denied.
        SaveUtil.setSdkType(content)
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle; everything the fragment shows comes from its own
         * request in initData.
         */
        fun newInstance(): Home3Fragment {
            val fragment = Home3Fragment()
            return fragment
        }
    }
}
