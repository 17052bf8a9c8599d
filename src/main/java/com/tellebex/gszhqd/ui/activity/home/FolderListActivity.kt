/*
 * Shows the downloaded documents of one server-side folder and lets the user open, rename, share
 * or delete each one. initData reads the folder id from the launching intent and calls getList,
 * which posts the token, picks the group whose id matches and refills the adapter. Each edit or
 * delete posts to its own endpoint and, on status 1, calls getList again, so the list always comes
 * from a fresh server response. Tapping an item's layout asks for storage permission, resolves the
 * file under the external download directory and picks a viewer by extension. Every request is
 * skipped when SaveUtil.token is null.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rain.crow.PhotoPick
import com.tellebex.gszhqd.Bean.DownloadListBean
import com.tellebex.gszhqd.Bean.UploadVideoResponse
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.PlayVideoActivity
import com.tellebex.gszhqd.ui.activity.file.WebViewActivity
import com.tellebex.gszhqd.ui.activity.file.ZipShowActivity
import com.tellebex.gszhqd.ui.adapter.Home2FolderAdapter
import com.tellebex.gszhqd.ui.view.ActionConfirmEditTextDialog
import com.tellebex.gszhqd.ui.view.HomeFileDialog
import com.tellebex.gszhqd.ui.view.ShareDialog
import com.tellebex.gszhqd.utils.BooleanUtil
import com.tellebex.gszhqd.utils.FileUtil
import com.tellebex.gszhqd.utils.Logger.d
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.ZipUtils
import com.tellebex.gszhqd.utils.toast
import kotlinx.android.synthetic.main.activity_folder_list.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

class FolderListActivity : BaseActivity() {
    /**
     * Holds the rows on screen; its contents are replaced only by setList in getList's success
     * callback.
     */
    private val mAdapter = Home2FolderAdapter()
    /**
     * The initial 1 is always overwritten in initData, and getList compares it against each
     * group's id.
     */
    private var fileId = 1


    override fun layoutId(): Int = R.layout.activity_folder_list


    override fun start() {

    }

    override fun initData() {
        if (intent != null) {
            // If the extra is missing this becomes 0, so only a group with id 0 would match in
            // getList.
            fileId = intent.getIntExtra("id",0)

            //获取下载列表
            getList()
        }

    }

    //获取下载列表
    fun getList(){
        // Without a token no request is sent, so the list and the refresh indicators are left as
        // they were.
        if (SaveUtil.token != null){
            val jsonBody = JSONObject()
            jsonBody.put("token", SaveUtil.token)
            d("test", "getList+++++++++++++++ json:$jsonBody")
            OkHttpUtils.getInstance().postJson(ApiConfig.downloadList, jsonBody.toString(), object :
                OkHttpUtils.HttpCallBack{
                override fun onSuccess(data: JSONObject) {
                    d("test", "下载列表 data:$data")
                    val result = Gson().fromJson(
                        data.toString(),
                        DownloadListBean::class.java
                    )
                    // Every group is scanned. If several match fileId, the last one's list stays
                    // in the adapter; if none match, the adapter keeps its previous rows and the
                    // placeholder is not touched.
                    for (i in 0..result.data.size-1){
                        // A group with a null list is skipped entirely, so its placeholder
                        // visibility and adapter contents are not changed.
                        if (result.data.get(i).list!= null && result.data.get(i).id.equals(fileId)){
                            // An empty list shows the no_more placeholder instead of the
                            // RecyclerView, so the screen is never just blank.
                            if (result.data.get(i).list != null && result.data.get(i).list.size > 0){
                                no_more.visibility = View.GONE
                                recyList.visibility = View.VISIBLE
                            }else{
                                no_more.visibility = View.VISIBLE
                                recyList.visibility = View.GONE
                            }
                            mAdapter.setList(result.data.get(i).list)
                        }

                    }

                    // The count is read after the update, so three matching items give "全部文档 (3)".
                    tvTitle.text = "全部文档 (${mAdapter.data.size})"
                    mAdapter.notifyDataSetChanged()

                    // Both indicators are finished here and in onError because pull-to-refresh and
                    // load-more both call getList, and either spinner may be running.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                override fun onError(meg: String?) {
                    d("test", "下载列表 meg:$meg")
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
        }

    }

    override fun initView() {
        setTop("文件列表")
        recyList.layoutManager = LinearLayoutManager(this)
        recyList.adapter = mAdapter
        recyList.adapter = mAdapter
        // There is no paging: refresh and load-more both reload the whole list.
        refreshLayout.setOnRefreshListener {
            getList()
        }
        refreshLayout.setOnLoadMoreListener {
            getList()
        }
        //打开本地文件
        mAdapter.setOnLayoutListener(object : Home2FolderAdapter.OnLayoutListener{
            override fun onItemClick(pos: Int, view: View, item: DownloadListBean.DataBean.ListBean) {
                // Permission is requested on every tap; the file is only opened from onGranted.
                XXPermissions.with(this@FolderListActivity)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            // If only some permissions were granted, the tap does nothing.
                            if (all) {
                                // The folder name ends at the title's first dot and the type starts
                                // after its last. For "a.b.zip", filePath is "a" and type is "zip",
                                // so the path becomes saveDir + "a/". A title without a dot is both.
                                var filePath = item.title.substringBefore(".")
                                // Downloads live in a fixed folder on external storage; the
                                // archive sits at saveDir + title and is extracted into saveDir +
                                // filePath + "/".
                                val saveDir = Environment.getExternalStorageDirectory().path + "/tellebex/down/"
                                val path = saveDir + filePath + "/"
                                val fileName = saveDir + item.title
                                val type = item.title.substringAfterLast(".")
                                // Both the file and the extraction folder must resolve inside
                                // saveDir, so a title such as "../x.zip" is rejected with the
                                // not-found toast. BooleanUtil.isFileExit must also accept the
                                // title.
                                if (isInsideDir(saveDir, fileName) && isInsideDir(saveDir, path)
                                    && BooleanUtil.isFileExit(item.title)){

                                    // The comparison is case-sensitive, so "A.ZIP" gives type
                                    // "ZIP", is not extracted and ends up in
                                    // FileUtil.openFileByPath.
                                    if ("zip".equals(type)) {
                                        //检测是否已经解压到本地
                                        if (!BooleanUtil.isFileExit(filePath.toString())) {
                                            try {
                                                // If extraction throws IOException, the user is
                                                // told and ZipShowActivity is not opened.
                                                ZipUtils.unzipFile(fileName, path)
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                                toast("解压失败")
                                                return
                                            }
                                        }
                                        //跳转解压页面
                                        val intent = Intent(
                                            this@FolderListActivity,
                                            ZipShowActivity::class.java
                                        )
                                        // ZipShowActivity gets the extraction folder, with its
                                        // trailing slash, rather than the archive.
                                        intent.putExtra("path", path)
                                        startActivity(intent)
                                    } else {
                                        // CAD drawing types are handed straight to
                                        // FileUtil.openFileByPath.
                                        if ("dwg".equals(type) || "dxf".equals(type) || "dwf".equals(type)) {
                                            FileUtil.openFileByPath(this@FolderListActivity,fileName)
                                        } else if ("wmv".equals(type) || "avi".equals(type) || "mp4".equals(type) || "mov".equals(type)
                                            || "flv".equals(type) || "mkv".equals(type)|| "m4v".equals(type)) {
                                            // Video types go to PlayVideoActivity, with the local
                                            // path passed as "url".
                                            val intent = Intent(this@FolderListActivity, PlayVideoActivity::class.java)
                                            intent.putExtra("url", fileName)
                                            startActivity(intent)
                                        } else if ((SaveUtil.qbSdk || "jpg" == type || "jpeg" == type
                                                    || "png" == type || "gif" == type || "bmp" == type
                                                    || "wmf" == type || "tif" == type || "emf" == type
                                                    || "pdf" == type)
                                        ) {
                                            //跳转预览页
                                            val intent = Intent(
                                                this@FolderListActivity,
                                                WebViewActivity::class.java
                                            )
                                            // When SaveUtil.qbSdk is true, every type not matched
                                            // above lands in this branch, so the final else runs
                                            // only when it is false. The file's info from
                                            // FileUtil.getFileInfoFromFile is passed to
                                            // WebViewActivity as JSON under "file".
                                            val voList = FileUtil.getFileInfoFromFile(File(fileName))
                                            intent.putExtra("file", Gson().toJson(voList))
                                            startActivity(intent)
                                        } else {
                                            // This handles remaining types such as "docx" when
                                            // SaveUtil.qbSdk is false.
                                            FileUtil.openFileByPath(this@FolderListActivity, fileName)
                                        }
                                    }
                                }else{
                                    toast("本地文件不存在")
                                }
                            }
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            if (never) {
                                PhotoPick.toast("请打开存储权限")
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(this@FolderListActivity, permissions)
                            } else {
                                // A plain denial only shows the toast; the next tap asks for the
                                // permission again.
                                PhotoPick.toast("请打开存储权限")
                            }
                        }
                    })
            }
        })

        // A tap on the item itself opens an action dialog with rename and share entries. Actions
        // other than "delete", "edit" and "share" are ignored.
        mAdapter.setOnItemClickListener(object : Home2FolderAdapter.OnItemClickListener{
            override fun onItemClick(
                pos: Int,
                view: View,
                item: DownloadListBean.DataBean.ListBean
            ) {
                HomeFileDialog(this@FolderListActivity).setEdit("重命名")
                    .setShare("分享")
                    .setShareVisibility(true)
                    .setOnClickItemListener(object : HomeFileDialog.OnClickItemListener {
                        override fun onItemClick(action: String) {
                            // Deleting from this dialog goes through downloadDelFile, not
                            // downloadDel.
                            when (action) {
                                "delete" ->
                                    downloadDelFile(item.id)

                                "edit" -> {
                                    // The field is prefilled with the display name, or with the
                                    // title when the name is null.
                                    ActionConfirmEditTextDialog(this@FolderListActivity)
                                        .setTitle("修改名称")
                                        .setContentText(item.name?:item.title)
                                        .setConfirmText("确定")
                                        .setCancelText("取消")
                                        .setOnClickListener { etContent ->
                                            val content = etContent.text.toString().trim()
                                            // With isTitle false the new text is sent as "name",
                                            // so the title is unchanged. That title is what the
                                            // open handler uses to find the local file, so
                                            // renaming does not move or break the local copy.
                                            downloadEdit(content, item.id,false)
                                        }
                                        .show()
                                }
                                "share" ->{
                                    // The item's url and title are what get shared.
                                    ShareDialog(this@FolderListActivity).builder(
                                        item.url, item.title, "", true
                                    ).show()
                                }


                            }
                        }

                    }).show()
            }

        })
    }

    //添加下载
    @Throws(JSONException::class)
    fun downloadAdd(name: String){
        // The loading indicator is hidden in both callbacks, so it closes whether the post
        // succeeds or fails.
        showLoading()
        if (SaveUtil.token != null) {
            val jsonBody = JSONObject()
            jsonBody.put("title", name)
            jsonBody.put("token", SaveUtil.token)
            d("test", "downloadAdd++++++++++++++++ json:$jsonBody")
            OkHttpUtils.getInstance().postJson(ApiConfig.downloadAdd, jsonBody.toString(), object :
                OkHttpUtils.HttpCallBack{
                override fun onSuccess(data: JSONObject) {
                    hideLoading()
                    d("test", "downloadAdd+++++++++++++++ data:$data")
                    val result = Gson().fromJson(
                        data.toString(),
                        UploadVideoResponse::class.java
                    )
                    // Any status other than 1 is ignored silently: no reload and no message.
                    if (result.status == 1){
                        getList()
                    }
                }

                override fun onError(meg: String?) {
                    hideLoading()
                    d("test", "downloadAdd+++++++++++++++ meg:$meg")
                }

            })
        }

    }

    //修改下载
    fun downloadEdit(title: String, id: Int, isTitle: Boolean){
        showLoading()
        if (SaveUtil.token != null) {
            val jsonBody = JSONObject()
            jsonBody.also {
                // The flag picks the field to change: downloadEdit("report", 7, false) posts
                // {"name":"report","id":7,"token":…}, while true would send "title" instead.
                if (isTitle){
                    it.put("title", title)
                }else{
                    it.put("name", title)
                }
                it.put("id", id)
                it.put("token", SaveUtil.token)
            }

            d("test", "downloadEdit++++++++++++++++ json:$jsonBody")
            OkHttpUtils.getInstance().postJson(ApiConfig.downloadEdit, jsonBody.toString(), object :
                OkHttpUtils.HttpCallBack{
                override fun onSuccess(data: JSONObject) {
                    hideLoading()
                    d("test", "downloadEdit+++++++++++++++ data:$data")
                    val result = Gson().fromJson(
                        data.toString(),
                        UploadVideoResponse::class.java
                    )
                    // A successful edit reloads the whole list, so the renamed row shows the
                    // server's value rather than a local copy.
                    if (result.status == 1){
                        getList()
                    }
                }

                override fun onError(meg: String?) {
                    hideLoading()
                    d("test", "downloadEdit+++++++++++++++ meg:$meg")
                }

            })
        }

    }

    //删除下载
    @Throws(JSONException::class)
    fun downloadDel(id: Int){
        showLoading()
        if (SaveUtil.token != null) {
            val jsonBody = JSONObject()
            jsonBody.also {
                it.put("id", id)
                it.put("token", SaveUtil.token)
            }

            d("test", "删除++++++++++++++++ json:$jsonBody")
            // The body is the same as downloadDelFile's; only the endpoint differs
            // (ApiConfig.downloadDel instead of ApiConfig.downloadDelFile).
            OkHttpUtils.getInstance().postJson(ApiConfig.downloadDel, jsonBody.toString(), object :
                OkHttpUtils.HttpCallBack{
                override fun onSuccess(data: JSONObject) {
                    hideLoading()
                    d("test", "删除+++++++++++++++ data:$data")
                    val result = Gson().fromJson(
                        data.toString(),
                        UploadVideoResponse::class.java
                    )
                    if (result.status == 1){
                        getList()
                    }
                }

                override fun onError(meg: String?) {
                    hideLoading()
                    d("test", "删除+++++++++++++++ meg:$meg")
                }

            })
        }

    }

    //删除下载
    fun downloadDelFile(id: Int) {
        showLoading()
        if (SaveUtil.token != null) {
            val jsonBody = JSONObject()
            jsonBody.also {
                it.put("id", id)
                it.put("token", SaveUtil.token)
            }

            d("test", "删除++++++++++++++++ json:$jsonBody")
            // This is the endpoint the item dialog's delete action uses. A status of 1 triggers
            // getList, which drops the deleted row.
            OkHttpUtils.getInstance().postJson(
                ApiConfig.downloadDelFile,
                jsonBody.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        hideLoading()
                        d("test", "删除+++++++++++++++ data:$data")
                        val result = Gson().fromJson(
                            data.toString(),
                            UploadVideoResponse::class.java
                        )
                        if (result.status == 1) {
                            getList()
                        }
                    }

                    override fun onError(meg: String?) {
                        hideLoading()
                        d("test", "删除+++++++++++++++ meg:$meg")
                    }

                })
        }

    }

    /**
     * Resolves both paths with canonicalPath, so ".." segments and symlinks are followed before
     * comparing. The added separator keeps a sibling from matching: with base
     * "/sdcard/tellebex/down/", "/sdcard/tellebex/downloads/x" is rejected. If resolving fails,
     * the target counts as outside.
     */
    private fun isInsideDir(baseDir: String, target: String): Boolean {
        return try {
            val base = File(baseDir).canonicalPath + File.separator
            File(target).canonicalPath.startsWith(base)
        } catch (e: IOException) {
            false
        }
    }

}
