/*
 * Builds the home tab: it asks the server for a JSON config that fills a banner, three
 * sideways-scrolling grids of feature tiles with their titles, and an optional animated promo
 * strip, then sends tile taps to the matching file tool screens. initView wires the click handlers
 * and attaches the three adapters; initData posts the request, whose callback fills the adapters
 * and views, or falls back to one local banner image when the body has no data or the call fails.
 * Taps on tiles, the promo and the VIP button need a stored token; without one they call the host
 * activity's getToken instead. initClick maps a tile label to a screen, either directly with a
 * "file" category extra or, for image and video tools, after a permission request and a media pick
 * whose path is passed on as JSON file info.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.tellebex.gszhqd.Bean.HomeIndexBean
import com.tellebex.gszhqd.Bean.HomePdfBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.base.BaseFragment
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.carw.GlideImageLoader
import com.tellebex.gszhqd.ui.activity.carw.myPhotoPickConfig
import com.tellebex.gszhqd.ui.activity.file.FileActivity
import com.tellebex.gszhqd.ui.activity.file.FileMoreActivity
import com.tellebex.gszhqd.ui.activity.file.IMGCompressActivity
import com.tellebex.gszhqd.ui.activity.file.Img2PdfActivity
import com.tellebex.gszhqd.ui.activity.file.ImgShowActivity
import com.tellebex.gszhqd.ui.activity.file.VideoCompressActivity
import com.tellebex.gszhqd.ui.adapter.HomeFunctionAdapter
import com.tellebex.gszhqd.ui.adapter.ImageBannerAdapter
import com.tellebex.gszhqd.ui.view.AnimImageViewLoader
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.isNotNull
import java.io.File
import org.json.JSONObject

class Home1Fragment : BaseFragment() {





    /**
     * Plain factory with no arguments, so a new fragment carries no bundle state.
     */
    companion object {
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }
    /**
     * Each adapter backs one grid; initView attaches it to its RecyclerView and getHomePdf
     * replaces its items, so both methods must use these same instances.
     */
    private var rectAdapter1 = HomeFunctionAdapter()
    private var rectAdapter2 = HomeFunctionAdapter()
    private var rectAdapter3 = HomeFunctionAdapter()


    private val list1 = ArrayList<HomeIndexBean>()
    private val list2 = ArrayList<HomeIndexBean>()
    private val list3 = ArrayList<HomeIndexBean>()
    override fun start() {





    }
    /**
     * Written by each picker callback just before it builds the file info for the next screen; it
     * holds only the most recent pick.
     */
    private var path=""
    /**
     * Banner items are either a server banner value or a drawable id, hence Any. Each reply,
     * success or error, appends exactly one entry and nothing here clears the list.
     */
    private var bannerList: MutableList<Any> = mutableListOf()
    /**
     * Posts the app id and build flavor, then fills the banner, grids, titles and promo strip from
     * the reply; a reply with no data and a failed call both end with the local guidance image as
     * the only banner source.
     */
    private fun getHomePdf() {

        val json = JSONObject()
        json.put("app_id", 387)
        json.put("channel", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "getHomePdf++++++++++++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getHomePdf, json.toString(), object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getHomePdf+++++++++++++++++ data:$data")
                // Maps the whole reply onto HomePdfBean; the null checks below treat a missing
                // data object like a failure for the banner but leave the grids and titles
                // unchanged.
                val bean = Gson().fromJson(data.toString(), HomePdfBean::class.java)
                if (bean!=null&&bean.data!=null){
                    // The server banner value is added as is, so on success the banner gets the
                    // server entry instead of the local fallback image.
                    val bnanner=bean.data.bnanner
                    bannerList.add(bnanner)
                    // Serializing list1 back to JSON and parsing it as HomeIndexBean turns
                    // whatever Gson built for that field into the typed bean that holds a name and
                    // an index list. list2 and list3 below go through the same round trip.
                    val bean1 =
                            Gson().fromJson(
                                    Gson().toJson(bean.data.list1),
                                    HomeIndexBean::class.java
                            )
                    val bean2 =
                            Gson().fromJson(
                                    Gson().toJson(bean.data.list2),
                                    HomeIndexBean::class.java
                            )
                    val bean3 =
                            Gson().fromJson(
                                    Gson().toJson(bean.data.list3),
                                    HomeIndexBean::class.java
                            )
                    // The adapters are fields, so their items update even when the view is already
                    // gone; only the view lookups below depend on the view still existing.
                    rectAdapter1.setList(bean1.index)
                    rectAdapter2.setList(bean2.index)
                    rectAdapter3.setList(bean3.index)
                    // The view is gone when the reply comes after the page closed: ?. then skips
                    // the update.
                    view?.findViewById<TextView>(R.id.tvText1)?.text = bean1.name
                    view?.findViewById<TextView>(R.id.tvText2)?.text = bean2.name
                    view?.findViewById<TextView>(R.id.tvText3)?.text = bean3.name
                    // An is_activ of exactly 1 shows the strip and starts its animation; any other
                    // value hides it and stops the animation, so the strip's state always follows
                    // the latest reply.
                    if (bean.data.is_activ==1){
                        view?.findViewById<LinearLayoutCompat>(R.id.animationLin)?.setVisibility(View.VISIBLE)
                        view?.findViewById<AnimImageViewLoader>(R.id.animation)?.startAnimation()
                    }else{
                        view?.findViewById<LinearLayoutCompat>(R.id.animationLin)?.setVisibility(View.GONE)
                        view?.findViewById<AnimImageViewLoader>(R.id.animation)?.stopAnimation()
                    }

                }else{
                    // Without a data object the banner falls back to the bundled guidance image,
                    // the same as the error path.
                    bannerList.add(R.drawable.img_guidance)
                }
                // The chain stops at the first null, so with no view or no banner the adapter is
                // never set. The adapter wraps bannerList as it is at this moment, one entry on a
                // first reply.
                view?.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)?.addBannerLifecycleObserver(activity)?.setAdapter(ImageBannerAdapter(bannerList))
                    ?.setIndicator(CircleIndicator(activity))
                // Every banner item opens the VIP screen; the clicked data and position are
                // ignored.
                view?.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)?.setOnBannerListener { data, position ->
                    startActivity(
                        Intent(activity, VipActivity::class.java)
                    )
                }
            }

            // A failed request gets the same banner setup as a reply without data: one guidance
            // image, and taps open the VIP screen. The grids and titles keep whatever they held
            // before.
            override fun onError(meg: String?) {
                Logger.d("test", "initBanner+++++++++++++ meg:$meg")
                bannerList.add(R.drawable.img_guidance)
                view?.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)?.addBannerLifecycleObserver(activity)?.setAdapter(ImageBannerAdapter(bannerList))
                    ?.setIndicator(CircleIndicator(activity))
                view?.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)?.setOnBannerListener { data, position ->
                    startActivity(
                        Intent(activity, VipActivity::class.java)
                    )
                }
            }

        })
    }

    private var num = 0
    /**
     * Uses !! on the view lookups, so it must run while the fragment's view exists, or a missing
     * view or id throws. Every gated action here checks SaveUtil.getToken() first and otherwise
     * asks the host, which must be a BaseActivity, for a token.
     */
    override fun initView() {
        // The promo view gets its animation drawable here; the reply handler only starts or stops
        // it, so this must happen before any reply arrives or startAnimation has nothing to run.
        view?.findViewById<AnimImageViewLoader>(R.id.animation)!!.setBackgroundResource(R.drawable.home_animation)
        // Closing hides the strip only until the next reply, which sets its visibility again from
        // is_activ.
        click(view?.findViewById<ImageView>(R.id.animationClose)) {
            view?.findViewById<LinearLayoutCompat>(R.id.animationLin)!!.setVisibility(View.GONE)
            view?.findViewById<AnimImageViewLoader>(R.id.animation)!!.stopAnimation()
        }
        // Tapping the animation and tapping the VIP button do the same thing: open the VIP screen
        // when a token is stored, otherwise request one.
        click(view?.findViewById<AnimImageViewLoader>(R.id.animation)) {
            if (isNotNull(SaveUtil.getToken())) {
                startActivity(Intent(activity, VipActivity::class.java))
            } else {
                (activity as BaseActivity).getToken()
            }
        }
        click(view?.findViewById<ImageView>(R.id.go_vip)) {
            if (isNotNull(SaveUtil.getToken())) {
                startActivity(Intent(activity, VipActivity::class.java))
            } else {
                (activity as BaseActivity).getToken()
            }
        }
        // All three "more" links switch the host to tab 1; the cast requires the host to be a
        // HomeActivity.
        click(view?.findViewById<LinearLayout>(R.id.more1)) {
            (activity as HomeActivity).setTab(1)
        }
        click(view?.findViewById<LinearLayout>(R.id.more2)) {
            (activity as HomeActivity).setTab(1)
        }
        click(view?.findViewById<LinearLayout>(R.id.more3)) {
            (activity as HomeActivity).setTab(1)
        }
        // A horizontal GridLayoutManager with span count 2 lays items out in two rows and scrolls
        // sideways; six items fill three columns, items 0 and 1 in the first. The span count is
        // the number of rows here.
        var manager: GridLayoutManager = GridLayoutManager(activity, 2,GridLayoutManager.HORIZONTAL,false)
        view?.findViewById<RecyclerView>(R.id.rvList1)!!.setLayoutManager(manager)

        view?.findViewById<RecyclerView>(R.id.rvList1)!!.setAdapter(rectAdapter1)
        // Each RecyclerView gets its own manager because a LayoutManager can only be attached to
        // one RecyclerView at a time; sharing manager would throw when the second list takes it.
        var manager1: GridLayoutManager = GridLayoutManager(activity, 2,GridLayoutManager.HORIZONTAL,false)
        view?.findViewById<RecyclerView>(R.id.rvList2)!!.setLayoutManager(manager1)
        view?.findViewById<RecyclerView>(R.id.rvList2)!!.setAdapter(rectAdapter2)

        var manager2: GridLayoutManager = GridLayoutManager(activity, 2,GridLayoutManager.HORIZONTAL,false)
        view?.findViewById<RecyclerView>(R.id.rvList3)!!.setLayoutManager(manager2)
        view?.findViewById<RecyclerView>(R.id.rvList3)!!.setAdapter(rectAdapter3)
        // The adapter hands back the tapped item's label as data; only that string is used, and it
        // goes to initClick only when a token is stored.
        rectAdapter1.setOnItemClickListener(object :HomeFunctionAdapter.OnItemClickListener{
            override fun onItemClick(
                    pos: Int,
                    item: HomeIndexBean.IndexBean,
                    data: String
            ) {
                if (isNotNull(SaveUtil.getToken())) {
                    initClick(data)
                } else {
                    (activity as BaseActivity).getToken()
                }

            }

        })
        // Same gate as the first grid: the label is routed only with a stored token.
        rectAdapter2.setOnItemClickListener(object :HomeFunctionAdapter.OnItemClickListener{
            override fun onItemClick(
                    pos: Int,
                    item: HomeIndexBean.IndexBean,
                    data: String
            ) {
                if (isNotNull(SaveUtil.getToken())) {
                    initClick(data)
                } else {
                    (activity as BaseActivity).getToken()
                }

            }
        })
        // Same gate for the third grid, so all three grids route through initClick in one way.
        rectAdapter3.setOnItemClickListener(object :HomeFunctionAdapter.OnItemClickListener{
            override fun onItemClick(
                    pos: Int,
                    item: HomeIndexBean.IndexBean,
                    data: String
            ) {
                if (isNotNull(SaveUtil.getToken())) {
                   initClick(data)
                } else {
                    (activity as BaseActivity).getToken()
                }
            }

        })
    }

    /**
     * Shared by the picker callbacks, which assign it before use; the direct branches declare a
     * local intent that shadows this field and never touch it.
     */
    private lateinit var intent: Intent
    /**
     * Matches the label exactly; a label with no branch opens nothing, yet still reaches
     * setSdkType below. Document tools open FileActivity with a category in the "file" extra, a
     * few open FileMoreActivity with no extras, and image and video tools go through a permission
     * request and a picker.
     */
    private fun initClick(content:String) {
        when(content){
            "PPT转图片"->{
                // FileMoreActivity gets no extras, so this label and the others routed there open
                // the same screen without saying which tool was tapped.
                startActivity(Intent(activity, FileMoreActivity::class.java))
            }
            "CAD版本转换"->{
                // This local val shadows the intent field, so the field keeps whatever the last
                // picker callback assigned.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "PDF转图片"->{
                // Several PDF labels below send the same "pdf" category, so FileActivity receives
                // the file type and not which PDF operation was chosen.
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF压缩"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF拆分"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF旋转"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF图片获取"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "文档阅读"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF转CAD"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF转PPT"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "PDF转TXT"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "CAD转DWF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "CAD转PDF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "CAD转图片"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "cad")
                startActivity(intent)
            }
            "PDF转Html"->{
                startActivity(Intent(activity, FileMoreActivity::class.java))
            }
            "Word压缩"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "word")
                startActivity(intent)
            }
            "Word转图片"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "word")
                startActivity(intent)
            }
            "PDF转Word"->{
                startActivity(Intent(activity, FileMoreActivity::class.java))
            }
            "Word转PDF"->{
                startActivity(Intent(activity, FileMoreActivity::class.java))
            }
            "PPT转PDF"->{
                startActivity(Intent(activity, FileMoreActivity::class.java))
            }
            "图片格式转换"->{
                // Asks for storage management and camera access together; the picker opens only if
                // both are granted.
                XXPermissions.with(activity)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .permission(Permission.CAMERA)
                        .request(object : OnPermissionCallback {
                            // all is true only when every requested permission was granted; with a
                            // partial grant nothing opens and no toast is shown.
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                if (all) {
                                    // One item at most, camera allowed, no cropping, no original
                                    // toggle and no compression, so the next screen gets the file
                                    // exactly as picked or shot.
                                    val build = myPhotoPickConfig.Builder(activity)
                                            .imageLoader(GlideImageLoader())
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            .maxPickSize(1)
                                            .setMimeType(1)
                                            .showCamera(true)
                                            .clipCircle(false)
                                            .showOriginal(false)
                                            .startCompression(false)
                                    // Each picked entry starts its own screen; with maxPickSize(1)
                                    // one pick leads to one launch.
                                    build.setCallback { pickList ->
                                        for (i in pickList.indices) {
                                            // A photo taken with the camera carries its path in
                                            // cameraImagePath; a gallery pick leaves that null and
                                            // uses originalPath.
                                            path = if (pickList[i].cameraImagePath != null) {
                                                pickList[i].cameraImagePath
                                            } else {
                                                pickList[i].originalPath
                                            }
                                            // content here is always the outer label, so only the
                                            // image-format arm assigns the field and
                                            // ImgShowActivity opens. The same when block is
                                            // repeated in the two other image branches, where its
                                            // other arms take effect.
                                            when (content) {
                                                "图片格式转换" -> {
                                                    intent = Intent(activity, ImgShowActivity::class.java)
                                                }
                                                "图片转PDF" -> {
                                                    intent = Intent(activity, Img2PdfActivity::class.java)
                                                }
                                                "图片压缩" -> {
                                                    intent = Intent(activity, IMGCompressActivity::class.java)
                                                }
                                                else -> {

                                                }

                                            }
                                            // The target screen gets the file described as a JSON
                                            // string from FileUtil, and isPhoto marks that it came
                                            // from the picker rather than the file browser.
                                            intent.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))))
                                            intent.putExtra("isPhoto", true)
                                            startActivity(intent)

                                        }
                                    }.build()
                                }
                            }

                            // never is true when the user denied for good; only then is the system
                            // settings page opened after the toast, while a plain denial only
                            // shows the toast.
                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(activity, permissions)
                                } else {
                                    PhotoPick.toast("请打开存储权限")
                                }
                            }
                        })

            }
            "PDF转Excel"->{
                startActivity(Intent(activity, FileMoreActivity::class.java))
            }
            "Excel转PDF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "xls")
                startActivity(intent)
            }
            "Excel转图片"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "xls")
                startActivity(intent)
            }
            "电子书转PDF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "book3")
                startActivity(intent)
            }
            "电子书转TXT"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "book1")
                startActivity(intent)
            }
            "图片转PDF"->{
                // Same permission and picker flow as image format conversion; here the inner when
                // picks Img2PdfActivity because content is the image-to-PDF label.
                XXPermissions.with(activity)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .permission(Permission.CAMERA)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                if (all) {
                                    val build = myPhotoPickConfig.Builder(activity)
                                            .imageLoader(GlideImageLoader())
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            .maxPickSize(1)
                                            .setMimeType(1)
                                            .showCamera(true)
                                            .clipCircle(false)
                                            .showOriginal(false)
                                            .startCompression(false)
                                    build.setCallback { pickList ->
                                        for (i in pickList.indices) {
                                            path = if (pickList[i].cameraImagePath != null) {
                                                pickList[i].cameraImagePath
                                            } else {
                                                pickList[i].originalPath
                                            }
                                            when (content) {
                                                "图片格式转换" -> {
                                                    intent = Intent(activity, ImgShowActivity::class.java)
                                                }
                                                "图片转PDF" -> {
                                                    intent = Intent(activity, Img2PdfActivity::class.java)
                                                }
                                                "图片压缩" -> {
                                                    intent = Intent(activity, IMGCompressActivity::class.java)
                                                }
                                                else -> {

                                                }

                                            }
                                            intent.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))))
                                            intent.putExtra("isPhoto", true)
                                            startActivity(intent)

                                        }
                                    }.build()
                                }
                            }

                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(activity, permissions)
                                } else {
                                    PhotoPick.toast("请打开存储权限")
                                }
                            }
                        })

            }
            "图片压缩"->{
                // Same flow once more; the inner when resolves to IMGCompressActivity for the
                // image compression label.
                XXPermissions.with(activity)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .permission(Permission.CAMERA)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                if (all) {
                                    val build = myPhotoPickConfig.Builder(activity)
                                            .imageLoader(GlideImageLoader())
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            .maxPickSize(1)
                                            .setMimeType(1)
                                            .showCamera(true)
                                            .clipCircle(false)
                                            .showOriginal(false)
                                            .startCompression(false)
                                    build.setCallback { pickList ->
                                        for (i in pickList.indices) {
                                            path = if (pickList[i].cameraImagePath != null) {
                                                pickList[i].cameraImagePath
                                            } else {
                                                pickList[i].originalPath
                                            }
                                            when (content) {
                                                "图片格式转换" -> {
                                                    intent = Intent(activity, ImgShowActivity::class.java)
                                                }
                                                "图片转PDF" -> {
                                                    intent = Intent(activity, Img2PdfActivity::class.java)
                                                }
                                                "图片压缩" -> {
                                                    intent = Intent(activity, IMGCompressActivity::class.java)
                                                }
                                                else -> {

                                                }

                                            }
                                            intent.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))))
                                            intent.putExtra("isPhoto", true)
                                            startActivity(intent)

                                        }
                                    }.build()
                                }
                            }

                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(activity, permissions)
                                } else {
                                    PhotoPick.toast("请打开存储权限")
                                }
                            }
                        })

            }
            "WPS转PDF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "wps")
                startActivity(intent)
            }
            "XPS转PDF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "xps")
                startActivity(intent)
            }
            "PPT压缩"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "ppt")
                startActivity(intent)
            }
            "TXT转PDF"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "txt")
                startActivity(intent)
            }
            "文件解压"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "zip")
                startActivity(intent)
            }
            "视频压缩"->{
                // Only storage access is requested here, since the picker below does not offer the
                // camera.
                XXPermissions.with(activity)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                if (all) {
                                    // Differs from the image pickers only in setMimeType(2) and
                                    // showCamera(false); the other settings match.
                                    val build = myPhotoPickConfig.Builder(activity)
                                            .imageLoader(GlideImageLoader())
                                            .spanCount(myPhotoPickConfig.GRID_SPAN_COUNT)
                                            .pickMode(myPhotoPickConfig.MODE_PICK_MORE)
                                            .maxPickSize(1)
                                            .setMimeType(2)
                                            .showCamera(false)
                                            .clipCircle(false)
                                            .showOriginal(false)
                                            .startCompression(false)
                                    build.setCallback { pickList ->
                                        for (i in pickList.indices) {
                                            path = if (pickList[i].cameraImagePath != null) {
                                                pickList[i].cameraImagePath
                                            } else {
                                                pickList[i].originalPath
                                            }
                                            // No label check is needed here: every pick in this
                                            // branch opens VideoCompressActivity, still flagged
                                            // with isPhoto set to true.
                                            intent = Intent(activity, VideoCompressActivity::class.java)
                                            intent.putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(File(path))))
                                            intent.putExtra("isPhoto", true)
                                            startActivity(intent)

                                        }
                                    }.build()
                                }
                            }

                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(activity, permissions)
                                } else {
                                    PhotoPick.toast("请打开存储权限")
                                }
                            }
                        })

            }
            "电子书转Word"->{
                val intent = Intent(activity, FileActivity::class.java)
                intent.putExtra("file", "book2")
                startActivity(intent)
            }
        }
        // Runs once the when block has finished, for every label that reached initClick, including
        // ones no branch matched. For the picker branches this happens after the permission
        // request is started, not after a file is picked.
        SaveUtil.setSdkType(content)
    }

    /**
     * Data loading is only the home config request; its reply fills views that initView has
     * already wired.
     */
    override fun initData() {
        getHomePdf()
    }

    /**
     * The layout that must contain every id looked up in this fragment, including the three grids,
     * titles, banner and promo strip.
     */
    override fun layoutId(): Int {
        return R.layout.layout_home_1
    }

}
