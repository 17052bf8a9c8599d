/*
 * Shows the signed-in user's downloaded documents and folders in a refreshable list, and lets the
 * user sort, create, rename, move, delete, share and open them. getList posts the stored token to
 * the download-list endpoint, parses the reply into dateBean and passes its data to mAdapter
 * through sortNameBefore. Each create, rename, delete or move request calls getList again when the
 * server replies with status 1. When SaveUtil.token fails isNotNull, the search, sort and add
 * buttons call loginUserAccount instead, which stores the token it receives and then loads the
 * list. Opening a file first requests storage permission, then picks a viewer by file suffix.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ut.device.UTDevice
import com.tellebex.gszhqd.Bean.DownloadListBean
import com.tellebex.gszhqd.Bean.LoginBean
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.Bean.UploadVideoResponse
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.base.BaseApplication
import com.tellebex.gszhqd.base.BaseFragment
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.activity.file.WebViewActivity
import com.tellebex.gszhqd.ui.activity.file.ZipShowActivity
import com.tellebex.gszhqd.ui.adapter.Home2Adapter
import com.tellebex.gszhqd.ui.view.ActionConfirmEditTextDialog
import com.tellebex.gszhqd.ui.view.HomeFileDialog
import com.tellebex.gszhqd.ui.view.HomeFileRecyDialog
import com.tellebex.gszhqd.ui.view.ShareDialog
import com.tellebex.gszhqd.ui.view.SlideRecyclerView
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.BooleanUtil
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.ZipUtils
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.isNotNull
import com.tellebex.gszhqd.utils.toast
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Date

/**
 * Every request except login carries SaveUtil.token in its JSON body, and every reply arrives
 * through an OkHttpUtils.HttpCallBack. The list callbacks reach the layout only through view?., so
 * a reply that comes after the view is destroyed changes nothing on screen.
 */
class Home2Fragment : BaseFragment() {
    /**
     * Assigned only in getList's success callback; the sort menu reads it and sorts nothing
     * before the first successful load.
     */
    internal lateinit var dateBean: DownloadListBean

    private val recommendList: MutableList<PublicBean> = ArrayList()
    /**
     * Holds the rows shown in recyList. The sort methods replace its list, and the move dialog
     * reads the current rows back through getList.
     */
    internal var mAdapter = Home2Adapter()


    private val folderList: MutableList<DownloadListBean.DataBean> = ArrayList()


    companion object {
        fun newInstance(): Home2Fragment {
            return Home2Fragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reloads the list each time this hint reports the fragment as visible. getList sends nothing
     * while SaveUtil.token is null, so in that case the last loaded rows stay.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        "onResume: setUserVisibleHint+++++++++++++$isVisibleToUser".myLog()
        if (isVisibleToUser) {
            getList()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Each lookup goes through requireView(), which throws when no view is attached, so this must
     * run only after the layout from layoutId has been inflated.
     */
    override fun initView() {
        // Without a token the tap starts the login request instead of the search screen. A
        // successful login only reloads the list, so the user must tap again to search.
        requireView().findViewById<TextView>(R.id.etContent).click {
            if ((SaveUtil.token).isNotNull()) {
                val intent = Intent(activity, SearchActivity::class.java)
                startActivity(intent)
            } else {
                loginUserAccount()
            }
        }

        requireView().findViewById<SlideRecyclerView>(R.id.recyList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<SlideRecyclerView>(R.id.recyList).adapter = mAdapter
        requireView().findViewById<SlideRecyclerView>(R.id.recyList).adapter = mAdapter


        // There is no paging: pull-to-refresh and load-more both reload the whole list. Both
        // indicators are ended by sortNameBefore or by the empty and error branches of getList.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { getList() }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getList()
        }

        requireView().findViewById<ImageView>(R.id.img_sort).click {
            if ((SaveUtil.token).isNotNull()) {
                // Reuses the four generic HomeFileDialog slots as sort choices: edit is name
                // ascending, share is name descending, delete is time ascending and move is time
                // descending. The handler below matches on the slot key, not the label, so
                // relabeling a slot here must keep the when branches in step.
                HomeFileDialog(activity as BaseActivity).setEdit("按名称进行升序").setShare("按名称进行降序")
                    .setDelete("按时间进行升序").setMove("按时间进行降序").setMoveVisibility(true).setShareVisibility(true)
                    .setOnClickItemListener(object : HomeFileDialog.OnClickItemListener {
                        override fun onItemClick(string: String) {
                            "onItemClick: ++++++++++++$string".myLog()
                            if (!this@Home2Fragment::dateBean.isInitialized || dateBean.data == null) return
                            // Each sort reorders dateBean.data in place and shows it. The chosen
                            // order lasts until the next getList, which sorts by name ascending
                            // again.
                            when (string) {
                                "share" -> { //按名称降序
                                    sortNameAfter(dateBean.data)
                                }
                                "edit" -> { //按名称升序
                                    sortNameBefore(dateBean.data)
                                }
                                "delete" -> { //按时间升序
                                    sortDataBefore(dateBean.data)
                                }
                                else -> {
                                    // Reached for move and for any other key the dialog may send.
                                    // Both sort newest first.
                                    sortDataAfter(dateBean.data)
                                }
                            }
                        }

                    }).show()
            } else {
                loginUserAccount()
            }
        }

        requireView().findViewById<ImageView>(R.id.img_add).click {
            if ((SaveUtil.token).isNotNull()) {
                ActionConfirmEditTextDialog(activity!!).setTitle("新建文件夹").setTitleVisibility(true)
                    .setConfirmText("确定").setCancelText("取消")
                    .setOnClickListener(object : ActionConfirmEditTextDialog.OnClickListener {
                        override fun onClick(etContent: EditText) {
                            // The text is only trimmed, so an empty entry is still posted as the
                            // new folder title.
                            val contents = etContent.text.toString().trim()
                            downloadAdd(contents)
                        }
                    }).show()
            } else {
                loginUserAccount()
            }
        }

        mAdapter.setOnLayoutListener(object : Home2Adapter.OnLayoutListener {
            // A row whose list is non-null is a folder and opens FolderListActivity with its id.
            // Any other row is a file, opened from the local download directory.
            override fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean) {
                if (item.list != null) {
                    val intent = Intent(activity, FolderListActivity::class.java)
                    intent.putExtra("id", item.id)
                    startActivity(intent)
                } else {
                    // The permission is named by its string through XXPermissions. The file opens
                    // only when all is true, that is, when every requested permission was granted.
                    XXPermissions.with(context).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                        .request(object : OnPermissionCallback {
                            @SuppressLint("CheckResult")
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) {
                                    // The folder name ends at the first dot and the suffix starts
                                    // after the last: "plan.v2.zip" gives fileName "plan" and suf
                                    // "zip". A title without a dot is both.
                                    val fileName = item.title.substringBefore(".")
                                    // Downloads live directly under the external storage root plus
                                    // /tellebex/down/. For the title "plan.v2.zip", localPath is
                                    // .../down/plan.v2.zip and path, the extraction folder, is
                                    // .../down/plan/.
                                    val rootPath = Environment.getExternalStorageDirectory().path + "/tellebex/down/"
                                    val path = rootPath + fileName +"/"
                                    val localPath = rootPath + item.title
                                    val suf = item.title.substringAfterLast(".")

                                    "onItemClick: ++++++++++++${BooleanUtil.isFileExit(item.title)}".myLog()
                                    "initView: +++++++++++++++++$localPath".myLog()
                                    "initView: +++++++++++++++++$fileName".myLog()
                                    "initView: +++++++++++++++++$path".myLog()
                                    // A file that BooleanUtil.isFileExit does not report by its
                                    // title is not opened. The user sees a toast saying the local
                                    // file does not exist.
                                    if (BooleanUtil.isFileExit(item.title)) {
                                        // The suffix is matched exactly and case-sensitively, so
                                        // "MP4" or "Zip" falls through to the else branch.
                                        when (suf) {
                                            "zip" -> { //zip 压缩包

                                                // Extraction runs only when isFileExit(fileName) is
                                                // false. ZipShowActivity is opened with path unless
                                                // unzipFile threw.
                                                if (!BooleanUtil.isFileExit(fileName)) {
                                                    try {
                                                        ZipUtils.unzipFile(localPath, path)//解压
                                                    } catch (e: IOException) {
                                                        e.printStackTrace()
                                                        toast(this@Home2Fragment, "解压失败")
                                                        return
                                                    }
                                                }

                                                val intent =
                                                    Intent(activity, ZipShowActivity::class.java)
                                                intent.putExtra("path", path)
                                                startActivity(intent)
                                            }
                                            "dwg", "dxf", "dwf" -> { //cad图纸
                                                // CAD drawings are handed to FileUtil.openFileByPath
                                                // with the full local path.
                                                FileUtil.openFileByPath(activity, localPath)
                                            }
                                            "wmv", "avi", "mp4", "mov", "flv", "mkv", "m4v" -> {//视频
                                                val intent =
                                                    Intent(activity, PlayVideoActivity::class.java)
                                                // The player gets the local file path under the
                                                // "url" extra, not a network address.
                                                intent.putExtra("url", localPath)
                                                startActivity(intent)
                                            }
                                            else -> {
                                                // images and pdf always go to the web view; other files only with qbSdk
                                                if (!SaveUtil.qbSdk && suf != "jpg" && suf != "jpeg" && suf != "png"
                                                    && suf != "gif" && suf != "bmp" && suf != "wmf" && suf != "tif"
                                                    && suf != "emf" && suf != "pdf"
                                                ) {
                                                    FileUtil.openFileByPath(activity, localPath)
                                                } else {
                                                    // WebViewActivity receives the result of
                                                    // FileUtil.getFileInfoFromFile as JSON written by
                                                    // Gson under the "file" extra, so the receiver must
                                                    // read the same type back.
                                                    val intent = Intent(
                                                        activity,
                                                        WebViewActivity::class.java
                                                    )
                                                    intent.putExtra(
                                                        "file", Gson().toJson(
                                                            FileUtil.getFileInfoFromFile(
                                                                File(localPath)
                                                            )
                                                        )
                                                    )
                                                    startActivity(intent)
                                                }
                                            }
                                        }
                                    } else {
                                        toast(this@Home2Fragment, "本地文件不存在")
                                    }

                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                // never means the user blocked the request for good, so the toast
                                // is followed by the settings page for these permissions.
                                // Otherwise only the toast shows, and the next tap asks again.
                                if (never) {
                                    PhotoPick.toast("请打开存储权限")
                                    XXPermissions.startPermissionActivity(context, permissions);
                                    return;
                                } else {
                                    PhotoPick.toast("请打开存储权限")
                                }
                            }
                        })

                }
            }
        })

        mAdapter.setOnItemClickListener(object : Home2Adapter.OnItemClickListener {
            // Opens the action menu for a row. A folder gets rename, and any choice other than
            // edit deletes it. A file gets rename, share, move and delete.
            override fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean) {
                if (item.list != null) {
                    //文件夹
                    HomeFileDialog(activity as BaseActivity).setEdit("重命名")
                        .setOnClickItemListener(object : HomeFileDialog.OnClickItemListener {
                            override fun onItemClick(string: String) {
                                if (string == "edit") { //修改
                                    // Folder rename is prefilled with item.name. It passes type
                                    // true, so downloadEdit sends the text under "title".
                                    ActionConfirmEditTextDialog(activity!!).setTitle("修改名称")
                                        .setTitleVisibility(true).setContentText(item.name).setConfirmText("确定").setCancelText("取消").setOnClickListener(object : ActionConfirmEditTextDialog.OnClickListener {
                                        override fun onClick(etContent: EditText) {
                                            val contents = etContent.text.toString().trim()
                                            downloadEdit(contents, item.id, true)
                                        }
                                    }).show()
                                } else {
                                    downloadDel(item.id)
                                }
                            }
                        }).show()
                } else {
                    //文件
                    HomeFileDialog(activity as BaseActivity).setEdit("重命名").setShare("分享").setShareVisibility(true).setMove("移入文件夹").setMoveVisibility(true).setOnClickItemListener(object : HomeFileDialog.OnClickItemListener {
                        override fun onItemClick(string: String) {
                            when (string) {
                                "edit" -> { //修改
                                    // File rename is prefilled with name, or with title when name
                                    // is null. It passes type false, so the text goes under
                                    // "name". The local open path is built from title, which this
                                    // request does not send.
                                    ActionConfirmEditTextDialog(activity!!).setTitle("修改名称").setTitleVisibility(true).setContentText(if (item.name != null){ item.name  }else{ item.title}).setConfirmText("确定").setCancelText("取消").setOnClickListener(object : ActionConfirmEditTextDialog.OnClickListener {
                                        override fun onClick(etContent: EditText) {
                                            val contents = etContent.text.toString().trim()
                                            downloadEdit(contents, item.id, false)
                                        }
                                    }).show()
                                }
                                "share" -> { //分享
                                    // Shares the file's server url and title.
                                    ShareDialog(activity as BaseActivity).builder(item.url, item.title, "", true).show()
                                }
                                "move" -> { //移入文件夹
                                    // The move dialog gets the adapter's current rows. The string
                                    // it returns becomes dir_id in downloadMore, with this file's
                                    // id.
                                    HomeFileRecyDialog(activity as BaseActivity, mAdapter.getList()).setOnClickItemListener(object : HomeFileRecyDialog.OnClickItemListener{
                                        override fun onItemClick(string: String) {
                                            downloadMore(string, item.id)
                                        }
                                    }).show()
                                }
                                "delete" -> { //删除
                                    downloadDelFile(item.id)
                                }
                            }
                        }
                    }).show()
                }
            }
        })
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    override fun start() {

    }

    /**
     * Sorts in place by name, or by title when name is null, using String.compareTo. This order is
     * case-sensitive and compares UTF-16 units, so names "b", "A" and a null name with title
     * "c.pdf" end as "A", "b", "c.pdf". The same list object then goes to the adapter, and both
     * refresh indicators stop. This is how getList's success path ends them.
     */
    internal fun sortNameBefore(mList: MutableList<DownloadListBean.DataBean>?) {
        Collections.sort(mList,
            Comparator<DownloadListBean.DataBean> { o1, o2 -> (if (o1.name != null) o1.name else o1.title).compareTo(if (o2.name != null) o2.name else o2.title) })
        mAdapter.setList(mList)
        mAdapter.notifyDataSetChanged()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }


    /**
     * Swapping the operands of the name comparison reverses the order: "A", "b", "c.pdf" come out
     * as "c.pdf", "b", "A". The same name-or-title fallback and case-sensitive ordering apply.
     */
    internal fun sortNameAfter(mList: MutableList<DownloadListBean.DataBean>) {
        Collections.sort(mList,
            Comparator<DownloadListBean.DataBean> { o1, o2 -> (if (o2.name != null) o2.name else o2.title).compareTo(if (o1.name != null) o1.name else o1.title) })
        mAdapter.setList(mList)
        mAdapter.notifyDataSetChanged()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun sortDataBefore(mList: MutableList<DownloadListBean.DataBean>) {
        // create_time is scaled by 1000L to milliseconds, and the product is a Long. Comparing the
        // two Dates therefore orders by create_time ascending: times 20 and 5 give 5 then 20.
        // Collections.sort is stable, so equal times keep their previous relative order.
        Collections.sort(mList, Comparator { lhs, rhs ->
            Date(lhs.create_time * 1000L).compareTo(Date(rhs.create_time * 1000L))
        })
        mAdapter.setList(mList)
        mAdapter.notifyDataSetChanged()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }


    @SuppressLint("NotifyDataSetChanged")
    internal fun sortDataAfter(mList: MutableList<DownloadListBean.DataBean>) {
        // The same millisecond comparison with the operands swapped, so newest first: times 5 and
        // 20 give 20 then 5. Ties keep their previous order.
        Collections.sort(mList, Comparator { lhs, rhs ->
            Date(rhs.create_time * 1000L).compareTo(Date(lhs.create_time * 1000L))
        })
        mAdapter.setList(mList)
        mAdapter.notifyDataSetChanged()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    // copy of the json without the session token, for logging
    private fun maskToken(json: JSONObject): String {
        // Re-parsing the string gives an independent object, so removing keys leaves the caller's
        // JSON, still to be sent, untouched. remove on an absent key does nothing, so bodies
        // without a token or a data object pass through unchanged.
        val copy = JSONObject(json.toString())
        copy.remove("token")
        copy.optJSONObject("data")?.remove("token")
        return copy.toString()
    }

    //获取文件列表
    fun getList() {
        // Returns without any request when SaveUtil.token is null.
        if ((SaveUtil.token) != null) {
            val paramJson = JSONObject()
            paramJson.put("token", SaveUtil.token)
            Logger.d("test", "getList+++++++++++++++ json:${maskToken(paramJson)}")

            OkHttpUtils.getInstance()
                .postJson(ApiConfig.downloadList, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "下载列表 data:$data")
                        // Each successful reply replaces dateBean, which the sort menu then reads.
                        dateBean = Gson().fromJson(data.toString(), DownloadListBean::class.java)
                        "onSuccess: +++++++++++${dateBean.status}".myLog()
                        // A null or empty list shows the no_more placeholder and hides the list.
                        // The adapter keeps whatever items it held before. Once the view is gone,
                        // ?. skips the view updates.
                        if (dateBean.data != null && dateBean.data.size > 0) {
                            view?.findViewById<LinearLayout>(R.id.no_more)?.visibility = View.GONE
                            view?.findViewById<SlideRecyclerView>(R.id.recyList)?.visibility =
                                View.VISIBLE

                            // The header shows the count of top-level entries, for example "全部文档
                            // (3)" for three rows.
                            view?.findViewById<TextView>(R.id.tvTitle)?.text = "全部文档 (${dateBean.data.size})"
                            // Applies name ascending, so every reload replaces any order chosen
                            // from the sort menu.
                            sortNameBefore(dateBean.data)
                        } else {
                            view?.findViewById<LinearLayout>(R.id.no_more)?.visibility = View.VISIBLE
                            view?.findViewById<SlideRecyclerView>(R.id.recyList)?.visibility = View.GONE
                            view?.findViewById<TextView>(R.id.tvTitle)?.text = "全部文档 (0)"
                            // This branch does not call sortNameBefore, so it stops the refresh
                            // indicators itself.
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        }
                    }
                    override fun onError(meg: String?) {
                        Logger.d("test", "下载列表 meg:$meg")
                        // On error only the indicators stop. The adapter rows and dateBean keep
                        // what the last success gave them.
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    }
                })
        }
    }

    //添加文件夹
    fun downloadAdd(string: String) {
        // Posts the new folder title with the token. Status 1 reloads the list. Any other status
        // or an error only hides the loading indicator.
        showLoading(activity)
        if ((SaveUtil.token) != null) {
            val paramJson = JSONObject()
            paramJson.put("title", string)
            paramJson.put("token", SaveUtil.token)
            Logger.d("test", "downloadAdd++++++++++++++++ json:${maskToken(paramJson)}")

            OkHttpUtils.getInstance()
                .postJson(ApiConfig.downloadAdd, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "downloadAdd+++++++++++++++ data:$data")

                        // The reply is parsed as UploadVideoResponse only to read its status. The
                        // edit, delete and move methods below handle their replies the same way.
                        val info = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                        if (info.status == 1) {
                            getList()
                        }
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "downloadAdd+++++++++++++++ meg:$meg")
                    }
                })
        }
    }

    //修改
    fun downloadEdit(string: String, i: Int, type: Boolean) {
        // type selects the key for the new text: true sends "title", used for folders, and false
        // sends "name", used for files. Renaming file 12 to "report" posts id 12 with name
        // "report".
        showLoading(activity)
        if ((SaveUtil.token) != null) {
            val paramJson = JSONObject()
            if (type) {
                paramJson.put("title", string)
            } else {
                paramJson.put("name", string)
            }
            paramJson.put("id", i)
            paramJson.put("token", SaveUtil.token)
            Logger.d("test", "downloadEdit++++++++++++++++ json:${maskToken(paramJson)}")

            OkHttpUtils.getInstance()
                .postJson(ApiConfig.downloadEdit, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "downloadEdit+++++++++++++++ data:$data")

                        val info = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                        if (info.status == 1) {
                            getList()
                        }
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "downloadEdit+++++++++++++++ meg:$meg")
                    }
                })
        }
    }

    //删除文件夹
    fun downloadDel(string: Int) {
        // Deletes a folder by id through the downloadDel endpoint. Files use the separate
        // downloadDelFile endpoint below.
        showLoading(activity)
        if ((SaveUtil.token) != null) {
            val paramJson = JSONObject()
            paramJson.put("id", string)
            paramJson.put("token", SaveUtil.token)
            Logger.d("test", "删除++++++++++++++++ json:${maskToken(paramJson)}")

            OkHttpUtils.getInstance()
                .postJson(ApiConfig.downloadDel, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ data:$data")

                        val info = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                        if (info.status == 1) {
                            getList()
                        }
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ meg:$meg")
                    }
                })
        }
    }

    //删除文件
    fun downloadDelFile(string: Int) {
        // Deletes a single file by id through the downloadDelFile endpoint.
        showLoading(activity)
        if ((SaveUtil.token) != null) {
            val paramJson = JSONObject()
            paramJson.put("id", string)
            paramJson.put("token", SaveUtil.token)
            Logger.d("test", "删除++++++++++++++++ json:${maskToken(paramJson)}")

            OkHttpUtils.getInstance()
                .postJson(ApiConfig.downloadDelFile, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ data:$data")

                        val info = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                        if (info.status == 1) {
                            getList()
                        }
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ meg:$meg")
                    }
                })
        }
    }

    //移动文件
    fun downloadMore(string: String, i: Int) {
        // Posts the file id with dir_id, the target folder string exactly as HomeFileRecyDialog
        // returned it.
        showLoading(activity)
        if ((SaveUtil.token) != null) {
            val paramJson = JSONObject()
            paramJson.put("id", i)
            paramJson.put("dir_id", string)
            paramJson.put("token", SaveUtil.token)
            Logger.d("test", "删除++++++++++++++++ json:${maskToken(paramJson)}")

            OkHttpUtils.getInstance()
                .postJson(ApiConfig.downloadMore, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ data:$data")

                        val info = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                        if (info.status == 1) {
                            getList()
                        }
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        Logger.d("test", "删除+++++++++++++++ meg:$meg")
                    }
                })
        }
    }

    //登录
    private fun loginUserAccount() {
        // Logs in by device, with no user credentials: it posts the build flavor, the UTDevice id
        // for the application context and a fixed app_id.
        showLoading(activity, "正在登陆中")
        val utdid = UTDevice.getUtdid(BaseApplication.mContext)

        val paramJson = JSONObject()
        paramJson.put("channel", APKVersionCodeUtils.getFlavor())
        paramJson.put("mobile_code", utdid)
        paramJson.put("app_id", 387)
        // This request has no token, so it is logged without masking.
        Logger.d("test", "loginUserAccount++++++++++++++++ json:$paramJson")

        OkHttpUtils.getInstance().postJson(ApiConfig.login, paramJson.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // The reply carries the token under data, so it is logged through maskToken.
                Logger.d("test", "loginUserAccount+++++++ data:${maskToken(data)}")

                val bean = Gson().fromJson(data.toString(), LoginBean::class.java)
                hideLoading()
                // A reply without data leaves the stored token as it was and loads nothing.
                if (bean.data != null) {
                    SaveUtil.token = bean.data.token
                    getList()
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
                Logger.d("test", "loginUserAccount+++++ meg:$meg")
                // Clearing the token makes every later getList and edit request send nothing until
                // a login succeeds.
                SaveUtil.token = null
            }
        })
    }
}
