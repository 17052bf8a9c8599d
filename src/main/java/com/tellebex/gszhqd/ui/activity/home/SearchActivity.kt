/*
 * Runs a title search over the signed-in user's download list. Each text change, pull-to-refresh
 * or load-more reads the trimmed input box and calls getList. getList posts the stored token and
 * the title as JSON to the search endpoint. On success it parses the response into a
 * DownloadListBean, shows either the list or the empty-state view, updates the count title and
 * replaces the adapter's data. On success or error it stops the refresh and load-more indicators.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.tellebex.gszhqd.Bean.DownloadListBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.adapter.Home2Adapter
import com.tellebex.gszhqd.ui.view.SlideRecyclerView
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import org.json.JSONObject

class SearchActivity : BaseActivity() {
    /**
     * Holds the last parsed response and is assigned only in onSuccess, so reading it before the
     * first successful response throws because it is lateinit.
     */
    private lateinit var dateBean: DownloadListBean
    private val mAdapter = Home2Adapter()

    public override fun initView() {
        setTop("文件列表")
        findViewById<SlideRecyclerView>(R.id.recyList).layoutManager = LinearLayoutManager(this)
        findViewById<SlideRecyclerView>(R.id.recyList).adapter = mAdapter
        findViewById<SlideRecyclerView>(R.id.recyList).adapter = mAdapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getList(findViewById<EditText>(R.id.etContent).text.toString().trim())
        }
        // Load-more sends the same title as refresh and no page value, so it reloads the same
        // results.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getList(findViewById<EditText>(R.id.etContent).text.toString().trim())
        }
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every character typed or deleted sends a new request, and clearing the box sends an
            // empty title.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getList(findViewById<EditText>(R.id.etContent).text.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    public override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_list
    }

    override fun start() {}

    /**
     * 获取下载列表
     */
    fun getList(str:String) {
        //已登录
        if (SaveUtil.getToken() != null) {
            // The body is {"token": ..., "title": str}; for example, typing " report " sends the
            // title "report". No request is made when no token is stored.
            val json = JSONObject()
            json.put("token", SaveUtil.getToken())
            json.put("title", str)
            Logger.d(
                "test",
                "getList+++++++++++++++ json:$json"
            )
            OkHttpUtils.getInstance().postJson(ApiConfig.getDownloadListSearch(), json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "下载列表 data:$data")
                    dateBean =
                            Gson().fromJson(data.toString(), DownloadListBean::class.java)
                    // A null or empty data list shows the empty-state view and "(0)"; three items
                    // show "全部文档 (3)".
                    if (dateBean.data != null && dateBean.data.size > 0) {
                        findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                        findViewById<SlideRecyclerView>(R.id.recyList).visibility =
                                View.VISIBLE
                        findViewById<TextView>(R.id.tvTitle).text = "全部文档 (${dateBean.data.size})"
                    } else {
                        findViewById<LinearLayout>(R.id.no_more).visibility =
                                View.VISIBLE
                        findViewById<SlideRecyclerView>(R.id.recyList).visibility =
                                View.GONE
                        findViewById<TextView>(R.id.tvTitle).text = "全部文档 (0)"
                    }
                    // setList replaces the previous results rather than adding to them.
                    mAdapter.setList(dateBean.data)
                    mAdapter.notifyDataSetChanged()
                    // Both indicators are stopped because this one callback serves both refresh
                    // and load-more and cannot tell which triggered it.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }

                // On failure the previous list, visibility and count title stay as they were.
                override fun onError(meg: String?) {
                    Logger.d("test", "下载列表 meg:$meg")
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
            })
        }
    }


}
