/*
 * Shows the account's phone and membership by posting the saved token as JSON to
 * requestUserDetail. Both start and onResume send the request, and each successful reply
 * overwrites the two labels.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.UserDetailBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.login.LoginsActivity
import com.tellebex.gszhqd.utils.DateUtil
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.isNotNull
import org.json.JSONObject

/**
 * The account: its phone and membership from requestUserDetail, and the way to bind a phone.
 * The details are read again on every return, so a phone bound in LoginsActivity shows up.
 */
class InformationActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_information

    override fun initView() {
        setTop("个人信息")
        // When LoginsActivity closes, onResume sends the request again and shows the new phone.
        findViewById<Button>(R.id.btnBindPhone).click {
            startActivity(Intent(this, LoginsActivity::class.java))
        }
    }

    override fun initData() {

    }

    override fun start() {
        requestUserDetail()
    }

    override fun onResume() {
        super.onResume()
        requestUserDetail()
    }

    private fun requestUserDetail() {
        val json = JSONObject()
        // The token is the only field sent.
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                // A null parse result or a missing data field ends the callback here and leaves
                // both labels as they were.
                val b = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                val user = b?.data ?: return
                val mobile = user.mobile
                // A mobile that fails isNotNull shows 未绑定.
                findViewById<TextView>(R.id.tvPhone).text = if (mobile.isNotNull()) mobile else "未绑定"
                val memberTime = user.member_time
                // A null member_time means 非会员.
                findViewById<TextView>(R.id.tvMember).text = if (memberTime == null) {
                    "非会员"
                } else {
                    // member_time is in seconds; a value that is not a number is shown as it is.
                    val seconds = memberTime.toString().toDoubleOrNull()?.toLong()
                    // Example: member_time 1700000000 (or 1700000000.0) becomes 1700000000000 ms
                    // and is shown as yyyy-MM-dd. A value such as "abc" shows as 会员（abc）.
                    if (seconds == null) {
                        "会员（$memberTime）"
                    } else {
                        "会员（" + DateUtil.timeStamp2Date((seconds * 1000L).toString()) + "）"
                    }
                }
            }

            // Errors are only logged, and the labels keep their previous text.
            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }
}
