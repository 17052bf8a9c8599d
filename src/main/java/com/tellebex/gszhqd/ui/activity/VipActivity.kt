/*
 * Runs the membership purchase page. It loads plans, a coupon, reviews, payment switches and the
 * pay mode from the server, shows them, and turns a purchase tap into one of two payment paths.
 * With pay_version 2, requestConfig uses the channel codes in vipDataBean to choose requestOrder
 * (WeChat app pay or Alipay) or payItem (a cashier opened through PayUtil). With any other
 * pay_version, requestChannel and requestConfig(0, "sand") run side by side, and the channel
 * answer leads through requestOrderList to payItem. The chosen plan lives in mId, mMoney and
 * mTime, the method in payType and the coupon choice in discountType; mHandler carries both the
 * coupon countdown and the Alipay result.
 */
package com.tellebex.gszhqd.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.Bean.ChannelBean
import com.tellebex.gszhqd.Bean.ConfigBean
import com.tellebex.gszhqd.Bean.PayDataBean
import com.tellebex.gszhqd.Bean.PayItem
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.Bean.UserDetailBean
import com.tellebex.gszhqd.Bean.VipComment
import com.tellebex.gszhqd.Bean.VipDiscount
import com.tellebex.gszhqd.Bean.VipListResponse
import com.tellebex.gszhqd.Bean.VipSetBean
import com.tellebex.gszhqd.Bean.WeChatBean
import com.tellebex.gszhqd.Bean.payBean
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.constant.ApiConfig
import com.tellebex.gszhqd.ui.activity.agreement.VipAgreementActivity
import com.tellebex.gszhqd.ui.activity.home.InformationActivity
import com.tellebex.gszhqd.ui.activity.login.LoginsActivity
import com.tellebex.gszhqd.ui.adapter.VipCommentAdapter
import com.tellebex.gszhqd.ui.adapter.VipPriceAdapter
import com.tellebex.gszhqd.ui.view.CustomPopWindow
import com.tellebex.gszhqd.ui.view.TextDialog
import com.tellebex.gszhqd.ui.view.VipDiscountDialog
import com.tellebex.gszhqd.utils.APKVersionCodeUtils
import com.tellebex.gszhqd.utils.DateUtil
import com.tellebex.gszhqd.utils.KeyBoardUtils
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.MD5Utils
import com.tellebex.gszhqd.utils.MacUtil
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.PriceUtil
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.StringUtil
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.toast
import org.json.JSONObject

/**
 * Most fields are defaults that server callbacks overwrite, so each reader sees whatever the
 * latest answer left. The lateinit fields config and vipDataBean stay unset until requestConfig
 * and requestData succeed, and the pay paths check or rely on that.
 */
class VipActivity : BaseActivity() {
    lateinit var config: ConfigBean
    private val priceAdapter = VipPriceAdapter()
    /**
     * Empty until requestVipList succeeds. While it is empty, iniNewPrice only restyles the cards
     * and copies no plan data.
     */
    private var memberList: List<VipListResponse.DataBean> = arrayListOf()
    private var rightsListNew: MutableList<PublicBean> = arrayListOf()
    private var remarkList: MutableList<PublicBean> = arrayListOf()
    /**
     * UNION_CODE and PAY_CODE are request codes that onActivityResult compares with requestCode to
     * decide how to read the returned Intent.
     */
    private val UNION_CODE = 10
    private val PAY_CODE = 100
    /**
     * Plan defaults that apply until a plan list is loaded. mId is sent as level_id with every
     * order, mMoney is the base of the popup price, and mTime, which is copied from a plan's price
     * field, titles the popup.
     */
    private var mId: Int = 10
    private var mMoney: String = "30"
    private var mTime: String = "90"
    private var p = -1
    /**
     * Stays 0 until payVersion answers, so until then every purchase tap takes the channel path
     * rather than the configured-method path.
     */
    var pay_version: Int = 0
    lateinit var vipDataBean: PayDataBean
    /**
     * True until the first successful plan-list load, which alone copies the first plan's id into
     * mId.
     */
    private var state = true
    private var mAdapter: VipCommentAdapter = VipCommentAdapter()

    //计时器
    private var discountTime = 300 * 1000

    //优惠券名称
    private var discountTile = "超值年卡优惠券"

    //优惠券金额
    private var discountMoney = "10"

    //优惠券id
    private var discountId = 1

    //优惠券状态
    private var discountType = 1

    /**
     * Becomes "login" only when the starting Intent carries that extra. It decides whether back
     * clears the token and returns to LoginsActivity, and whether onNewIntent refreshes the user.
     */
    private var login = "noLogin"

    // 原生支付========================================================
    private val SDK_PAY_FLAG = 0

    /**
     * firstPayShown can also store 3 here when neither method is visible, and then every pay
     * branch falls through to the paused-service toast.
     */
    var payType: Int = 1 //1微信 2支付宝

    var level = "1"
    private var po: Int = 0

    /**
     * Empty until requestUserDetail finds a mobile number. While it is empty and
     * SaveUtil.getExamine() is false, a purchase tap opens the bind-phone dialog first.
     */
    var phone = ""

    /**
     * Refreshes the user every time the page returns to the front, so a number bound in
     * InformationActivity (opened from getDialog) is in phone before the next tap.
     */
    override fun onResume() {
        super.onResume()
        requestUserDetail()

        hideLoading()
    }

    /**
     * Starts the review and coupon requests, then rebuilds the two static lists. Each list is
     * cleared first, so a repeated call does not duplicate entries.
     */
    override fun initData() {
        getVipComment()
        getVipDiscount()

        rightsListNew.clear()
        rightsListNew.add(PublicBean(R.drawable.img_rights_new1, "一键转换"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new2, "图片压缩"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new3, "免除广告"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new4, "专属客服"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new5, "个性设置"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new6, "超低价格"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new7, "无限下载"))
        rightsListNew.add(PublicBean(R.drawable.img_rights_new8, "超快速度"))

        remarkList.clear()
        remarkList.add(PublicBean(1, "1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2, "2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3, "3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4, "4.活动最终解释权归公司所有；"))
        remarkList.add(PublicBean(5, "5.客服邮箱：service@mail.example;"))
    }

    /**
     * Posts the fixed app_id and build flavor, decodes the answer with Gson and hands its data to
     * the review adapter. Errors are ignored, so the list keeps what it had.
     */
    private fun getVipComment() {
        var json = JSONObject()

        json.put("app_id", 387)
        json.put("channel", APKVersionCodeUtils.getFlavor())

        Logger.d("test", "getVipComment++++++++++++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getVipComment, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getVipComment+++++++++++++++++ data:$data")
                val b = Gson().fromJson(data.toString(), VipComment::class.java)
                if (b != null) {
                    mAdapter.setList(b.data)
                }
            }

            override fun onError(meg: String?) {
            }

        })
    }

    /**
     * Replaces the coupon defaults with the server's values and starts the countdown. The server
     * time is in seconds and is scaled to milliseconds, so 300 becomes 300000, which the handler
     * counts down 1000 per tick over 300 ticks.
     */
    private fun getVipDiscount() {
        var json = JSONObject()

        json.put("app_id", 387)
        json.put("channel", APKVersionCodeUtils.getFlavor())

        Logger.d("test", "getVipComment++++++++++++++ json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.getVipDiscount, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getVipComment+++++++++++++++++ data:$data")
                val b = Gson().fromJson(data.toString(), VipDiscount::class.java)
                if (b != null) {
                    discountTime = b.data.time * 1000
                    discountTile = b.data.title
                    discountId = b.data.id
                    discountMoney = b.data.discount
                    findViewById<TextView>(R.id.discountPrice)
                        .text = "已优惠" + discountMoney + "元"

                    //开始倒计时计时器
                    val message = Message()
                    // what 2 is the countdown code in mHandler. The message goes out with no
                    // delay, so the first tick shows the time already reduced by one second:
                    // 300000 is displayed as 299000.
                    message.what = 2
                    mHandler.sendMessage(message)
                }
            }

            override fun onError(meg: String?) {
            }

        })
    }

    /**
     * Coupon offer shown when a user leaves without being in the login flow. Confirming sets
     * discountType to 1, so payItem sends the discount fields, and then pays through whichever
     * path pay_version selects. Declining closes the dialog and finishes the page.
     */
    private fun getVipDiscountDialog() {
        VipDiscountDialog(this).setTitle(discountTile).setPrice(discountMoney)
            .setOnClickListener(object : VipDiscountDialog.OnClickListener {
                override fun onClick(id: String, dialog: Dialog, type: Boolean) {
                    if (type) {
                        discountType = 1
                        if (pay_version == 2) {
                            // The popup reads vipDataBean.channel[0] throughout, so it opens only
                            // after requestData has stored a bean.
                            if (this@VipActivity::vipDataBean.isInitialized) showPopListView() else showToastFailure("已暂停支付业务")
                        } else {
                            requestChannel()
                            requestConfig(0, "sand")
                        }
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        finish()
                    }
                }

            }).show()
    }

    /**
     * Wires the review list, toolbar, purchase button, plan cards and method rows, then applies
     * the first plan and WeChat as the starting selection.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        findViewById<TextView>(R.id.toolbar_vip).text = "开通会员"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))

        // A missing extra leaves the defaults "noLogin" and "1" in place.
        if (intent.getStringExtra("login") != null) {
            login = intent.getStringExtra("login")!!
        }

        if (intent.getStringExtra("level") != null) {
            level = intent.getStringExtra("level")!!
        }

        // A user who arrived from login has the token cleared and goes back to LoginsActivity.
        // Anyone else gets the coupon dialog instead of leaving.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            if (login == "login") {
                SaveUtil.setToken(null)
                startActivity(Intent(this, LoginsActivity::class.java))
                finish()
            } else {
                getVipDiscountDialog()
            }
        }

        // Each purchase tap first passes operateLock.doing. It then asks for a phone number or
        // goes straight to payment.
        findViewById<ImageView>(R.id.btnNewPurchase).click {
            if (!operateLock.doing(it)) return@click

            // A guest with no bound phone gets the dialog. Its cancel button still pays, so the
            // dialog delays payment but never blocks it.
            if (!SaveUtil.getExamine() && phone == "") {
                getDialog()
            } else {
                // discountType 2 means no coupon, so payItem leaves out discount_id and
                // discount_type.
                discountType = 2

                if (pay_version == 2) {
                    // vipDataBean is set only by requestData's success: until then no method is
                    // known to be open.
                    when (if (this@VipActivity::vipDataBean.isInitialized) payType else 0) {
                        1 -> requestConfig(payType, vipDataBean.channel[0].pay_wx)
                        2 -> requestConfig(payType, vipDataBean.channel[0].pay_ali)
                        else -> {
                            showToastFailure("已暂停支付业务")
                        }
                    }
                } else {
                    // Both requests start together and neither waits for the other. The channel
                    // answer eventually reaches paymentInformation, which reads the config stored
                    // by this requestConfig call.
                    requestChannel()
                    requestConfig(0, "sand")
                }
            }
        }

        findViewById<TextView>(R.id.vip_agreement_new).click {
            startActivity(Intent(this, VipAgreementActivity::class.java))
        }

        // Plan list taps. The plan fields are copied before the lock check, so a tap that the lock
        // refuses still changes the selected plan.
        priceAdapter.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(p: Int, view: View) {
                // Position p indexes the list passed to priceAdapter.setList, which is the same
                // server list that fills memberList.
                mId = priceAdapter.data[p].id
                mMoney = priceAdapter.data[p].money
                mTime = priceAdapter.data[p].price

                if (!operateLock.doing(view)) return

                if (!SaveUtil.getExamine() && phone == "") {
                    getDialog()
                } else {
                    discountType = 2

                    if (pay_version == 2) {
                        when (if (this@VipActivity::vipDataBean.isInitialized) payType else 0) {
                            1 -> requestConfig(payType, vipDataBean.channel[0].pay_wx)
                            2 -> requestConfig(payType, vipDataBean.channel[0].pay_ali)
                            else -> {
                                showToastFailure("已暂停支付业务")
                            }
                        }
                    } else {
                        requestChannel()
                        requestConfig(0, "sand")
                    }
                }
            }

        })

        // Before the plan list arrives this only restyles the first card, because memberList is
        // still empty.
        iniNewPrice(0)
        iniNewPay(1)

        // The method rows only change payType and the ticks. The plan cards also copy the plan
        // data once the list is loaded.
        findViewById<LinearLayout>(R.id.payWX).click { iniNewPay(1) }
        findViewById<LinearLayout>(R.id.payAlipay).click { iniNewPay(2) }
        findViewById<LinearLayout>(R.id.newLinPrice1).click { iniNewPrice(0) }
        findViewById<LinearLayout>(R.id.newLinPrice2).click { iniNewPrice(1) }
        findViewById<LinearLayout>(R.id.newLinPrice3).click { iniNewPrice(2) }

    }

    /**
     * The bind-phone prompt. Cancel pays at once as a guest, following the same branches as the
     * purchase button. Confirm opens InformationActivity without paying, and onResume later picks
     * up the new number.
     */
    fun getDialog() {

        TextDialog(this).setTitle("提示")
            .setContent("是否绑定手机号")
            .setContent1("(游客账号可默认该设备用户ID进行支付)")
            .setConfirmText("确定").setCancelText("取消")
            .setOnCancelListener(object : TextDialog.OnCancelListener {
                override fun onCancel() {
                    discountType = 2
                    if (pay_version == 2) {
                        when (if (this@VipActivity::vipDataBean.isInitialized) payType else 0) {
                            1 -> requestConfig(payType, vipDataBean.channel[0].pay_wx)
                            2 -> requestConfig(payType, vipDataBean.channel[0].pay_ali)
                            else -> {
                                showToastFailure("已暂停支付业务")
                            }
                        }
                    } else {
                        requestChannel()
                        requestConfig(0, "sand")
                    }

                }

            })
            .setOnClickListener(object : TextDialog.OnClickListener {
                override fun onClick(etContent: EditText) {
                    startActivity(Intent(this@VipActivity, InformationActivity::class.java))
                }

            })
            .show()
    }

    /**
     * Only 1 and 2 move the tick images. Any other value, such as 3 from firstPayShown, leaves the
     * images as they were but is still stored in payType.
     */
    private fun iniNewPay(i: Int) {
        when (i) {
            1 -> {
                findViewById<ImageView>(R.id.pay1).setSelected(true)
                findViewById<ImageView>(R.id.pay2).setSelected(false)
            }
            2 -> {
                findViewById<ImageView>(R.id.pay1).setSelected(false)
                findViewById<ImageView>(R.id.pay2).setSelected(true)
            }
        }
        payType = i
    }

    /** The first pay method the page shows: 1 WeChat, 2 Alipay, 3 none. */
    private fun firstPayShown() = if (findViewById<LinearLayout>(R.id.payWX).visibility == View.VISIBLE) 1
        else if (findViewById<LinearLayout>(R.id.payAlipay).visibility == View.VISIBLE) 2 else 3

    /**
     * Highlights card i with white bottom text and a black day label, and gives the other two
     * cards the opposite colors. The top badge shows only for the first card. The index must be 0,
     * 1 or 2 to match the three fixed cards.
     */
    private fun iniNewPrice(i: Int) {
        when (i) {
            0 -> {
                findViewById<LinearLayout>(R.id.newLinPrice1).setSelected(true)
                findViewById<LinearLayout>(R.id.newLinPrice2).setSelected(false)
                findViewById<LinearLayout>(R.id.newLinPrice3).setSelected(false)

                findViewById<TextView>(R.id.newTop1).setVisibility(View.VISIBLE)

                findViewById<TextView>(R.id.newBottomText1).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.newBottomText2).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.newBottomText3).setTextColor(ContextCompat.getColor(this, R.color.black))

                findViewById<TextView>(R.id.newDay1).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.newDay2).setTextColor(ContextCompat.getColor(this, R.color.vip_price_top))
                findViewById<TextView>(R.id.newDay3).setTextColor(ContextCompat.getColor(this, R.color.vip_price_top))
            }
            1 -> {
                findViewById<LinearLayout>(R.id.newLinPrice1).setSelected(false)
                findViewById<LinearLayout>(R.id.newLinPrice2).setSelected(true)
                findViewById<LinearLayout>(R.id.newLinPrice3).setSelected(false)

                findViewById<TextView>(R.id.newTop1).setVisibility(View.INVISIBLE)

                findViewById<TextView>(R.id.newBottomText1).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.newBottomText2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.newBottomText3).setTextColor(ContextCompat.getColor(this, R.color.black))

                findViewById<TextView>(R.id.newDay1).setTextColor(ContextCompat.getColor(this, R.color.vip_price_top))
                findViewById<TextView>(R.id.newDay2).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.newDay3).setTextColor(ContextCompat.getColor(this, R.color.vip_price_top))
            }
            2 -> {
                findViewById<LinearLayout>(R.id.newLinPrice1).setSelected(false)
                findViewById<LinearLayout>(R.id.newLinPrice2).setSelected(false)
                findViewById<LinearLayout>(R.id.newLinPrice3).setSelected(true)

                findViewById<TextView>(R.id.newTop1).setVisibility(View.INVISIBLE)

                findViewById<TextView>(R.id.newBottomText1).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.newBottomText2).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.newBottomText3).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<TextView>(R.id.newDay1).setTextColor(ContextCompat.getColor(this, R.color.vip_price_top))
                findViewById<TextView>(R.id.newDay2).setTextColor(ContextCompat.getColor(this, R.color.vip_price_top))
                findViewById<TextView>(R.id.newDay3).setTextColor(ContextCompat.getColor(this, R.color.black))
            }
        }


        // Once plans are loaded, plan i becomes the order target. Its id, money and price go into
        // mId, mMoney and mTime, and its money, price and avg fill the summary texts.
        if (memberList.size != 0) {
            mId = memberList[i].id
            mMoney = memberList[i].money
            mTime = memberList[i].price

            findViewById<TextView>(R.id.newPrice).text = StringUtil.ifMoney(memberList[i].money).toString()
            findViewById<TextView>(R.id.newTime).text = memberList[i].price.toString()
            findViewById<TextView>(R.id.tvTop).text = memberList[i].avg.toString()
        }

    }

    /**
     * Fires four independent requests. Each callback updates its own part of the page, and
     * requestVipList and requestData both choose the starting method through firstPayShown.
     */
    override fun start() {
        requestVipList()
        requestWalk()
        requestData()
        payVersion()
    }

    /**
     * Loads the plans with the token and app_id, then fills the three cards from the first three
     * entries and hands the whole list to the price adapter.
     */
    private fun requestVipList() {
        var json = JSONObject()

        json.put("token", SaveUtil.getToken())
        json.put("app_id", 387)

        Logger.d("test", "会员列表 data:")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList, json.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "会员列表 data:$data")
                val b = Gson().fromJson(data.toString(), VipListResponse::class.java)
                if (b.data != null) {
                    memberList = b.data
                    // Only the first successful load copies data[0].id here. The iniNewPrice(0)
                    // call below copies the same plan's fields on every load.
                    if (state) {
                        mId = b.data[0].id
                        state = false
                    }

                    // Every list load resets the selection to the first plan and to the first
                    // method shown (WeChat, else Alipay, else none), overwriting mId, mMoney and
                    // mTime.
                    iniNewPrice(0)
                    iniNewPay(firstPayShown())

                    // The three cards take entries 0, 1 and 2 in order, showing the average price,
                    // the title, and the original price with a ¥ prefix.
                    findViewById<TextView>(R.id.newPrice1).setText(b.data[0].avg.toString())
                    findViewById<TextView>(R.id.newPrice2).setText(b.data[1].avg.toString())
                    findViewById<TextView>(R.id.newPrice3).setText(b.data[2].avg.toString())

                    findViewById<TextView>(R.id.newDay1).setText(b.data[0].title.toString())
                    findViewById<TextView>(R.id.newDay2).setText(b.data[1].title.toString())
                    findViewById<TextView>(R.id.newDay3).setText(b.data[2].title.toString())

                    findViewById<TextView>(R.id.newAverage1).setText("￥" + StringUtil.ifMoney(b.data[0].originalMoney))

                    findViewById<TextView>(R.id.newAverage2).setText("￥" + StringUtil.ifMoney(b.data[1].originalMoney))

                    findViewById<TextView>(R.id.newAverage3).setText("￥" + StringUtil.ifMoney(b.data[2].originalMoney))
                    // Each bottom label reads as money, then 元, a slash and the price field, with
                    // both values passed through StringUtil.ifMoney.
                    findViewById<TextView>(R.id.newBottomText1).setText(StringUtil.ifMoney(b.data[0].money) + "元" + "/" + StringUtil.ifMoney(b.data[0].price))
                    findViewById<TextView>(R.id.newBottomText2).setText(StringUtil.ifMoney(b.data[1].money) + "元" + "/" + StringUtil.ifMoney(b.data[1].price))
                    findViewById<TextView>(R.id.newBottomText3).setText(StringUtil.ifMoney(b.data[2].money) + "元" + "/" + StringUtil.ifMoney(b.data[2].price))

                    StringUtil.ifMoney(b.data[0].originalMoney).toDouble()
                    StringUtil.ifMoney(b.data[0].money).toDouble()
                    StringUtil.ifMoney(b.data[1].originalMoney).toDouble()
                    StringUtil.ifMoney(b.data[1].money).toDouble()
                    StringUtil.ifMoney(b.data[2].originalMoney).toDouble()
                    StringUtil.ifMoney(b.data[2].money).toDouble()

                    // The adapter gets the same list, so its positions line up with memberList and
                    // with the onItemClick lookups.
                    priceAdapter.setList(b.data)
                    priceAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "会员列表+++++++++++++ meg:$meg")
            }

        })
    }

    /**
     * Fetches page settings with the token. Whatever is_head holds, the page ends with bgNew and
     * news visible and vipImg hidden.
     */
    private fun requestWalk() {
        var json = JSONObject()

        json.put("token", SaveUtil.getToken())

        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipSet, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val b = Gson().fromJson(data.toString(), VipSetBean::class.java)
                if (b.data != null) {
                    if (b.data.data.is_head == 1) {
                        findViewById<ImageView>(R.id.bgNew).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.vipImg).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.news).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<ImageView>(R.id.bgNew).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.vipImg).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.news).setVisibility(View.VISIBLE)
                    }
                }
                // Both success and error hide the loading indicator.
                hideLoading()
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }
        })
    }

    /**
     * Fetches the payment switches with the token and the flavor as code. This is the only place
     * vipDataBean is set, and every pay_version 2 branch reads its first channel entry.
     */
    private fun requestData() {
        var json = JSONObject()

        json.put("token", SaveUtil.getToken())
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipData, json.toString(), object : OkHttpUtils.HttpCallBack {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "支付数据++++++++++ data:$data")
                val b = Gson().fromJson(data.toString(), PayDataBean::class.java)
                if (b == null) return
                vipDataBean = b
                //微信不支持或者暂停 隐藏微信
                when (vipDataBean.channel[0].is_pay_wx) {
                    1 -> findViewById<LinearLayout>(R.id.payWX).setVisibility(View.VISIBLE)
                    else -> findViewById<LinearLayout>(R.id.payWX).setVisibility(View.GONE)
                }
                //支付宝不支持或者暂停 隐藏支付宝
                when (vipDataBean.channel[0].is_pay_ali) {
                    1 -> findViewById<LinearLayout>(R.id.payAlipay).setVisibility(View.VISIBLE)
                    else -> findViewById<LinearLayout>(R.id.payAlipay).setVisibility(View.GONE)
                }
                // A hidden method is not left selected: the first one shown takes its place.
                if (payType == 1 && vipDataBean.channel[0].is_pay_wx != 1 || payType == 2 && vipDataBean.channel[0].is_pay_ali != 1) iniNewPay(firstPayShown())

            }

            override fun onError(meg: String?) {
                hideLoading()
                Logger.d("test", "支付数据 meg:$meg")
            }

        })
    }

    /**
     * Direct order request, used for the "primeval" and "alipay" codes. The payType parameter
     * shadows the field: 1 decodes the answer as a WeChatBean for wxPay, and any other value
     * passes the data string to executePay as an Alipay order.
     */
    fun requestOrder(levelId: Int, code: String, payType: Int) {
        var json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("level_id", levelId)
        json.put("merchant_type", code)
        json.put("pay_type", payType)

        Logger.d("test", "获取订单信息 json:")

        OkHttpUtils.getInstance().postJson(ApiConfig.requestOrder, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // Loading is hidden before the payment app is launched, on success and on error
                // alike.
                hideLoading()
                if (payType == 1) {
                    wxPay(Gson().fromJson(data.toString(), WeChatBean::class.java))
                } else {
                    executePay(data.optString("data"))
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }

        })

    }

    /**
     * Channel path for pay_version other than 2. The first entry's pay_status names the merchant
     * code, and each listed code is passed unchanged to requestOrderList with the current mId and
     * mMoney. "false" or missing data shows the paused-service toast and hides loading.
     */
    private fun requestChannel() {
        showLoading()

        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 387)
        json.put("code", APKVersionCodeUtils.getFlavor())

        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val b = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (b.data != null) {
                    when (b.data[0].pay_status) {
                        "sxy" -> requestOrderList(mId, mMoney, "sxy")
                        "sand" -> requestOrderList(mId, mMoney, "sand")
                        "sandH5" -> requestOrderList(mId, mMoney, "sandH5")
                        "reapal" -> requestOrderList(mId, mMoney, "reapal")
                        "primeval" -> requestOrderList(mId, mMoney, "primeval")
                        "alipay" -> requestOrderList(mId, mMoney, "alipay")
                        "false" -> {
                            toast(this@VipActivity, "暂停会员充值业务！")
                            hideLoading()
                        }
                    }
                } else {
                    toast(this@VipActivity, "暂停会员充值业务！")
                    hideLoading()
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
            }

        })

    }

    /**
     * Reads the pay mode. Only the value 2 shows the method picker (payLin) and switches the taps
     * to the configured-method path.
     */
    private fun payVersion() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("channel", APKVersionCodeUtils.getFlavor())

        OkHttpUtils.getInstance().postJson(ApiConfig.payVersion, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val b = Gson().fromJson(data.toString(), payBean::class.java)
                if (b.data == null) return

                pay_version = b.data.pay_version
                if (pay_version == 2) {
                    findViewById<LinearLayout>(R.id.payLin).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.payLin).visibility = View.GONE
                }
            }

            override fun onError(meg: String?) {
            }

        })
    }

    /**
     * Fetches merchant config for type. payMode is 1 or 2 from the pay_version 2 taps and 0 from
     * the channel path. On success the config is stored only when it is not null, and routing
     * happens only for pay_version 2.
     */
    fun requestConfig(payMode: Int, type: String) {
        showLoading()

        var json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("type", type)

        Logger.d("test", "配置信息 json:")

        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:")
                val b = Gson().fromJson(data.toString(), ConfigBean::class.java)
                hideLoading()
                if (b != null) {
                    config = b
                }

                // With any other pay_version this callback only stores config, which
                // paymentInformation reads later.
                if (pay_version == 2) {
                    when (payMode) {
                        1 -> {
                            // Trace: pay_wx "primeval" gives requestOrder(mId, "primeval", 1) and
                            // then WeChat app pay, while any other WeChat code goes to payItem and
                            // the cashier. pay_ali "primeval" or "alipay" gives requestOrder and
                            // then executePay.
                            if (vipDataBean.channel[0].pay_wx == "primeval")
                                requestOrder(mId, vipDataBean.channel[0].pay_wx, payMode)
                            else
                                payItem(mId, vipDataBean.channel[0].pay_wx, payMode)
                        }
                        2 -> {
                            if (vipDataBean.channel[0].pay_ali == "primeval")
                                requestOrder(mId, vipDataBean.channel[0].pay_ali, payMode)
                            else if (vipDataBean.channel[0].pay_ali == "alipay")
                                requestOrder(mId, vipDataBean.channel[0].pay_ali, payMode)
                            else
                                payItem(mId, vipDataBean.channel[0].pay_ali, payMode)
                        }
                        else -> {
                            showToastFailure("已暂停支付业务")
                        }
                    }
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }

        })
    }

    /**
     * Sends only the token. On success the body is ignored and payItem runs with the given level
     * and code and the activity's current payType field.
     */
    private fun requestOrderList(levelId: Int, money: String, code: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "获取支付信息 json:")

        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayType, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                payItem(levelId, code, payType)
            }

            override fun onError(meg: String?) {
                hideLoading()
            }

        })
    }

    /**
     * Builds the cashier order with the merchant code, pay type, terminal info, level and local
     * IP. Loading is hidden at once, and a non-null data result goes on to paymentInformation.
     */
    fun payItem(levelId: Int, code: String, payType: Int) {
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("merchant_type", code)
        json.put("pay_type", payType)
        // terminal_info is laid out as IMEI, underscore, MAC, slash, serial, underscore, pseudo
        // id, all taken from MacUtil.
        json.put(
            "terminal_info",
            MacUtil.getIMEI(this) + "_" + MacUtil.getMac(this) + "/" + MacUtil.getSerialNumber() + "_" + MacUtil.getUniquePsuedoID()
        )
        json.put("level_id", levelId)
        json.put(
            "ip", MacUtil.getlocalIp()
        )
        // The coupon fields are sent only after the coupon dialog was confirmed. Any other
        // purchase tap sets discountType to 2 first.
        if (discountType == 1) {
            json.put("discount_id", discountId)
            json.put("discount_type", discountType)
        }

        Logger.d("test", "获取订单信息 json:")

        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayItem, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val b = Gson().fromJson(data.toString(), PayItem::class.java)
                // A null body or null data ends the flow silently; loading is already hidden.
                if (b?.data != null) {
                    paymentInformation(b.data)
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }

        })
    }

    /**
     * Opens a half-height bottom popup with the price and the available methods, preselects one,
     * and sends the choice to requestConfig from the pay button.
     */
    @SuppressLint("SetTextI18n")
    private fun showPopListView() {
        //设置背景半透明
        bgAlpha(0.5f)
        // view is the popup content. contentView is this page's window, the anchor for
        // showAtLocation.
        val view = LayoutInflater.from(this).inflate(R.layout.template_order_payment_method, null)
        // The popup is anchored to the page's decor view at the bottom, so it does not depend on
        // any particular child view.
        val contentView = window.decorView
        //微信1 支付宝2 其他为暂停
        var payWay = 3


        view.findViewById<TextView>(R.id.op_time).setText("${mTime}会员")

        // priceNow is PriceUtil.subtraction of the coupon amount discountMoney from the plan money
        // mMoney. The WeChat price shows it as is, and the Alipay price subtracts the channel
        // discount from it again.
        val priceNow = (PriceUtil.subtraction(mMoney.toDouble(), discountMoney.toDouble())).toString()

        // The channel discount is compared as text, so only exactly "0.00" hides the reduction
        // rows; a value such as "0" still shows them.
        if (vipDataBean.channel[0].discount == "0.00") {
            view.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
            view.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
            view.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.op_pay_reduction).setText("立减" + vipDataBean.channel[0].discount + "元")

        view.findViewById<TextView>(R.id.op_original_price).text = "¥" + StringUtil.ifMoney(priceNow)
        view.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true//抗锯齿
        view.findViewById<TextView>(R.id.op_original_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线


        //弹出PopupWindow
        val height = window.windowManager.defaultDisplay.height
        // The height is half the display height, so a 2000 pixel screen gives a 1000 pixel popup.
        // Dismissing it in any way restores the background alpha.
        val pager = CustomPopWindow.PopupWindowBuilder(this)
                //显示的布局，还可以通过设置一个View
                .setView(view)
                .size(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (height * 0.5).toInt()
                )
                .setOnDissmissListener {
                    //在Dismiss的时候把背景透明度改回来
                    bgAlpha(1.0f)
                }
                .setAnimationStyle(R.style.PopAnimation)
                .create().showAtLocation(contentView, Gravity.BOTTOM, 0, 0)



        //微信支付开关
        when (vipDataBean.channel[0].is_pay_wx) {
            // The WeChat block runs first and the Alipay block can override what it set, so the
            // final visibility of op_original_price and op_line depends on the Alipay switch.
            1 -> {
                view.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.VISIBLE
                view.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
                //隐藏原价
                view.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
            }
            else -> {
                view.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.GONE
                view.findViewById<View>(R.id.op_line).visibility = View.GONE
            }
        }

        //支付宝支付开关
        when (vipDataBean.channel[0].is_pay_ali) {
            // With Alipay on, Alipay is preselected even when WeChat is also on, and the button
            // shows priceNow minus the channel discount.
            1 -> {
                //显示原价
                view.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
                if (vipDataBean.channel[0].discount == "0.00") {
                    view.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.GONE
                    view.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.op_lin_reduction).visibility = View.VISIBLE
                    view.findViewById<CardView>(R.id.op_original_price_lin).visibility = View.VISIBLE
                }
                view.findViewById<Button>(R.id.op_button).setText("支付宝支付：" + StringUtil.ifMoney((PriceUtil.subtraction(
                                priceNow.toDouble(),
                                vipDataBean.channel[0].discount.toDouble()
                        )).toString()) + "元")
                view.findViewById<TextView>(R.id.op_price).text =
                        StringUtil.ifMoney((PriceUtil.subtraction(
                                priceNow.toDouble(),
                                vipDataBean.channel[0].discount.toDouble()
                        )).toString())
                view.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
                //微信1 支付宝2
                payWay = 2
            }
            else -> {
                // Without Alipay, WeChat is preselected at priceNow if it is on. If neither method
                // is on, the button shows the paused text and payWay stays 3.
                view.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
                view.findViewById<View>(R.id.op_line).visibility = View.GONE
                when (vipDataBean.channel[0].is_pay_wx) {
                    1 -> {
                        view.findViewById<Button>(R.id.op_button).setText("微信支付：" + StringUtil.ifMoney(priceNow) + "元")
                        view.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
                        //设置支付价格
                        view.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(priceNow)
                        //微信1支付宝2
                        payWay = 1
                    }
                    else -> {
                        view.findViewById<Button>(R.id.op_button).setText("暂停支付业务")
                        payWay = 3
                    }
                }

            }
        }


        //取消
        view.findViewById<LinearLayout>(R.id.op_pay_close).click {
            // Closing the popup also finishes the page, so the user leaves it without paying.
            pager.dissmiss()
            finish()
        }



        //支付宝
        view.findViewById<LinearLayout>(R.id.op_aliPay_item).click {
            // Switching to Alipay recomputes its price from priceNow and the channel discount and
            // moves the tick to the Alipay row.
            view.findViewById<Button>(R.id.op_button)
                    .setText("支付宝支付：" + StringUtil.ifMoney((PriceUtil.subtraction(
                            priceNow.toDouble(),
                            vipDataBean.channel[0].discount.toDouble()
                    )).toString()) + "元")
            //设置支付价格
            view.findViewById<TextView>(R.id.op_price).text =
                    (PriceUtil.subtraction(
                            priceNow.toDouble(),
                            vipDataBean.channel[0].discount.toDouble()
                    )).toString()
            view.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = false
            view.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            //微信1 支付宝2
            payWay = 2
        }

        //微信
        view.findViewById<LinearLayout>(R.id.op_weChat_payment_item).click {
            view.findViewById<Button>(R.id.op_button)
                    .setText("微信支付：" + StringUtil.ifMoney(priceNow) + "元")
            //设置支付价格
            view.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(priceNow)
            view.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
            view.findViewById<ImageView>(R.id.op_aliPay).isSelected = false
            //微信1支付宝2
            payWay = 1
        }

        //button事件
        val button = view.findViewById<Button>(R.id.op_button)
        // The pay button maps payWay to the channel's code for that method and calls
        // requestConfig, then dismisses the popup whatever the outcome, which also restores the
        // alpha.
        if (null != button) {
            //支付
            button.click {
                when (payWay) {
                    //微信
                    1 -> {
                        requestConfig(payWay, vipDataBean.channel[0].pay_wx)
                    }
                    //支付宝
                    2 -> {
                        requestConfig(payWay, vipDataBean.channel[0].pay_ali)
                    }
                    else -> {
                        showToastFailure("已暂停支付业务")
                    }
                }
                pager.dissmiss()
            }
        }
    }

    /**
     * The page layout that the base class inflates.
     */
    override fun layoutId(): Int = R.layout.activity_vip

    //原生支付=========================================================
    fun paymentInformation(data: PayItem.Data?) {
        // Copies the server order fields and the stored config into one JSON request and hands it
        // to PayUtil.CashierPay. Any exception inside the try, including a missing field during
        // signing, shows "支付异常" and skips the cashier.
        val request = JSONObject()
        // 终端请求参数
        try {
            // data!! throws when payItem passes null. An unset lateinit config throws as well.
            // Both end in the catch below, which tells the user and opens no cashier.
            request.put("version", data!!.version) //参数版本
            request.put("sign_type", "MD5")
            request.put("mer_no", data.mer_no)
            request.put("mer_key", data.mer_key)
            request.put("mer_order_no", data.mer_order_no)
            request.put("create_time", data.create_time)
            request.put("expire_time", data.expire_time)
            request.put("order_amt", data.order_amt)
            request.put("notify_url", data.notify_url)
            request.put("return_url", data.return_url)
            request.put("create_ip", data.create_ip)
            request.put("goods_name", data.goods_name)
            request.put("store_id", data.store_id)
            request.put("product_code", data.product_code)
            request.put("clear_cycle", data.clear_cycle)
            val payExtraObject = JSONObject()
            // pay_extra is taken from the server data. The config values go into payExtraObject, a
            // separate object.
            request.put("pay_extra", data.pay_extra)
            payExtraObject.put("mer_app_id", config.mer_app_id)
            payExtraObject.put("openid", config.openid)
            payExtraObject.put("buyer_id", config.buyer_id)
            payExtraObject.put("wx_app_id", config.wx_app_id)
            payExtraObject.put("gh_ori_id", config.gh_ori_id)
            payExtraObject.put("path_url", config.path_url)
            payExtraObject.put("miniProgramType", config.miniProgramType)


            // These four values come from the config fetched by requestConfig, not from the order.
            request.put("accsplit_flag", config.accsplit_flag)
            request.put("jump_scheme", config.jump_scheme)
            request.put("activity_no", config.activity_no)
            request.put("benefit_amount", config.benefit_amount)

            // par collects the fields used for signing, and signKey is appended at the end of the
            // string built below.
            val keyScrect = config.signKey
            val par = HashMap<String, String?>()
            // getString throws JSONException for a key that is missing. A null field also counts,
            // because put(null) removes the key.
            par["version"] = request.getString("version")
            par["mer_no"] = request.getString("mer_no")
            par["mer_key"] = request.getString("mer_key")
            par["mer_order_no"] = request.getString("mer_order_no")
            par["create_time"] = request.getString("create_time")
            par["order_amt"] = request.getString("order_amt")
            par["notify_url"] = request.getString("notify_url")
            par["create_ip"] = request.getString("create_ip")
            par["store_id"] = request.getString("store_id")
            par["pay_extra"] = request.getString("pay_extra")
            par["accsplit_flag"] = request.getString("accsplit_flag")
            par["sign_type"] = request.getString("sign_type")

            // optString returns an empty string for a missing key, so activity_no and
            // benefit_amount join par only when they are present and non-empty.
            if (!TextUtils.isEmpty(request.optString("activity_no"))) {
                par["activity_no"] = request.getString("activity_no")
            }
            if (!TextUtils.isEmpty(request.optString("benefit_amount"))) {
                par["benefit_amount"] = request.getString("benefit_amount")
            }
            //排序
            val keyList = MD5Utils.sortMap(par)
            // Joins the entries in the order MD5Utils.sortMap returns them as key=value&. For
            // example a=1 and b=2 give "a=1&b=2&" followed by key= and the sign key.
            val sb = StringBuilder()
            for (entry in keyList) {
                val key = entry.key
                val `val` = entry.value
                sb.append(key)
                sb.append("=")
                sb.append(`val`)
                sb.append("&")
            }

            sb.append("key").append("=").append(keyScrect)
            // The sign placed in the request is the one the server returned in data.sign.
            request.put("sign", data.sign)

            //拉起SDK
            val statJson = request.toString()
            statJson.toString()
        } catch (e: Exception) {
            e.stackTrace
            showToastFailure("支付异常")
            return
        }

        // This is reached only when the try block finished, with the full request as the cashier
        // argument.
        PayUtil.CashierPay(this@VipActivity, request.toString())
    }

    /**
     * Starts WeChat app pay with the server's prepay fields. Nothing happens, and no message is
     * shown, when the installed WeChat reports an API level below the fixed threshold. Exceptions
     * thrown while building or sending the request show their message in a toast.
     */
    fun wxPay(wechatInfo: WeChatBean) {
        val msgApi = WXAPIFactory.createWXAPI(this@VipActivity, wechatInfo.data.appId, false)

        if (msgApi.wxAppSupportAPI >= 570425345) {
            try {
                val request = PayReq()
                request.appId = wechatInfo.data.appId
                request.partnerId = wechatInfo.data.partnerId
                request.prepayId = wechatInfo.data.prepayId
                request.nonceStr = wechatInfo.data.nonceStr
                request.timeStamp = wechatInfo.data.timeStamp
                request.packageValue = wechatInfo.data.packageValue
                request.sign = wechatInfo.data.sign
                request.extData = "app data" // optional
                showToastSuccess("正在为你调起支付")
                msgApi.sendReq(request)
            } catch (e: java.lang.Exception) {
                showToastFailure("异常：" + e.message)
            }
        }
    }

    /**
     * The countdown uses messages with what == 2. Each tick re-posts itself one second later until
     * discountTime reaches 0, or the page is destroyed. SDK_PAY_FLAG brings the Alipay result.
     */
    private val mHandler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            // Countdown tick: each one takes 1000 ms off and posts the next tick a second later.
            // For example 3000 shows 2000, 1000 and 0, and the tick after that hides the coupon
            // bar and ends the chain.
            if (msg.what == 2) {
                if (discountTime != 0) {
                    discountTime -= 1000
                    findViewById<TextView>(R.id.discountsTime).text = DateUtil.formatLongToTimeStr(discountTime)
                    val message = Message()
                    message.what = 2
                    sendMessageDelayed(message, 1000)
                } else {
                    findViewById<LinearLayout>(R.id.discountLin).visibility = View.GONE
                }
            } else if (msg.what == SDK_PAY_FLAG) {
                // resultStatus 9000 is a paid order and 6001 a cancelled one.
                when ((msg.obj as Map<*, *>)["resultStatus"]) {
                    "9000" -> showToastSuccess("支付成功")
                    "6001" -> showToastFailure("用户取消支付")
                    else -> showToastFailure("支付失败")
                }
            }
        }
    }

    /**
     * Drops pending countdown ticks and any queued pay result, so the handler does not touch views
     * after the page is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is posted to mHandler with SDK_PAY_FLAG and read on the thread that created the handler.
     */
    fun executePay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@VipActivity)
            val map = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = map
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Opens the WeChat mini program named by ghOriId. The path is pathUrl with "token_id=" and the
     * token appended, so "p?" and "T" give "p?token_id=T". miniProgramType is text and toInt
     * throws on a non-numeric value.
     */
    private fun startWxPay(context: Context, orderInfo: OrderInfo) {
        val appId = orderInfo.wxAppId
        val wxApi = WXAPIFactory.createWXAPI(context, appId)
        wxApi.registerApp(appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId
        req.path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId
        req.miniprogramType = orderInfo.miniProgramType.toInt()
        wxApi.sendReq(req)
    }

    /**
     * Ignores a null Intent and any result other than RESULT_OK. For PAY_CODE, only a non-empty
     * tokenId acts, by opening the WeChat mini program. For UNION_CODE, pay_result is matched
     * case-insensitively against success, fail and cancel, a null or other value gives "支付异常", and
     * the message is shown in an alert.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PAY_CODE) {
                val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                if (!TextUtils.isEmpty(orderInfo.tokenId)) { //微信支付
                    startWxPay(this, orderInfo)
                } else if (!TextUtils.isEmpty(orderInfo.tradeNo)) { //支付宝原生支付

                } else if (!TextUtils.isEmpty(orderInfo.sandTn)) { //杉德H5支付

                } else if (!TextUtils.isEmpty(orderInfo.tradeUrl)) { //银联云闪付

                }
            } else if (requestCode == UNION_CODE) {
                val extras = data.extras ?: return
                val result = extras.getString("pay_result")
                var str = ""
                if (result != null) {
                    if (result.equals("success", ignoreCase = true)) {
                        str = "支付成功"
                    } else if (result.equals("fail", ignoreCase = true)) {
                        str = "支付失败"
                    } else if (result.equals("cancel", ignoreCase = true)) {
                        str = "用户取消支付"
                    } else {
                        str = "支付异常"
                    }
                } else {
                    str = "支付异常"
                }
                val builder = AlertDialog.Builder(this)
                builder.setMessage(str)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定") { dialog, _ -> dialog.dismiss() }
                builder.create().show()
            }
        }
    }

    /**
     * Only a page opened from the login flow refreshes the user here; onResume refreshes it again
     * in any case.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (login == "login") {
            requestUserDetail()
        }
    }

    /**
     * Sets phone to the user's mobile number, or to an empty string when there is none. A null
     * body or an error leaves phone unchanged.
     */
    private fun requestUserDetail() {//获取用户详情
        var json = JSONObject()
        json.put("token", SaveUtil.getToken())
        OkHttpUtils.getInstance()
        .postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val b = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                if (b.data == null) return

                phone = if(b.data.mobile != null){
                    b.data.mobile
                }else{
                    ""
                }

            }

            override fun onError(meg: String?) {
            }

        })
    }

    /**
     * Calls KeyBoardUtils.isSoftInputShow on every touch event, including down, move and up,
     * before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        KeyBoardUtils.isSoftInputShow(this)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Behaves like the toolbar back button: the login flow clears the token and returns to
     * LoginsActivity, and any other user gets the coupon dialog instead of leaving.
     */
    override fun onBackPressed() {
        if (login == "login") {
            SaveUtil.setToken(null)
            startActivity(
                    Intent(
                            this,
                            LoginsActivity::class.java
                    )
            )
            finish()
        } else {
            getVipDiscountDialog()
        }
    }
}
