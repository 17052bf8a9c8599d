/*
 * Checks the membership page against the server's state: plans, comments, the countdown, the
 * choice of plan and pay method, and how channel flags, pay version and a bound phone choose the
 * way an order is paid. Each purchase must leave every order unpaid and the account without
 * memberTime. openVip logs the device in, sets the account's phone and builds VipActivity. ready
 * then waits until plans, phone, pay_version and vipDataBean have all arrived, and purchases only
 * go through after that. tap idles the looper before each click, and assertUnpaid and nextCashier
 * wait, because orders and the cashier come only after the server's replies.
 */
package com.tellebex.gszhqd

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pay.paytypelibrary.CashierActivity
import com.tellebex.gszhqd.base.AppGlobals
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.agreement.VipAgreementActivity
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import com.tellebex.gszhqd.ui.activity.home.InformationActivity
import com.tellebex.gszhqd.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class VipTest : AppTest() {

    /**
     * The getter reads the shared catalogue each time. Tests change the channel flags before the
     * page loads them, since a page that is already open keeps what it loaded.
     */
    private val payChannel get() = server.state.catalogue.getAsJsonObject("pay_channel")

    /** The device login, then the VIP page with its plans, pay data, pay version and phone loaded. */
    private fun openVip(phone: String? = null): VipActivity {
        AppGlobals.loginUserAccount()
        waitFor("the device login") { account() != null }
        // The phone is set before the page is built, so the page reads it while loading. A null
        // phone is compared as "" in ready.
        account()!!.mobile = phone
        return Robolectric.buildActivity(VipActivity::class.java).setup().get().also { ready(it, phone ?: "") }
    }

    private fun ready(vip: VipActivity, phone: String) = waitFor("the VIP page's data") {
        // Reading vipDataBean is expected to throw until the pay data is set, so runCatching turns
        // its arrival into a plain true or false.
        vip.findViewById<TextView>(R.id.newDay3).text == "年度会员" && vip.phone == phone &&
            vip.pay_version == server.state.payVersion && runCatching { vip.vipDataBean }.isSuccess
    }

    private fun tap(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the one-tap-per-second lock
        activity.findViewById<View>(id).performClick()
    }

    /** Every order the server holds is unpaid and the account is no member. */
    private fun assertUnpaid(orders: Int) {
        // The wait is for exactly that many orders, so an extra order made by a second click would
        // fail the count.
        waitFor("$orders orders") { server.state.orders.size == orders }
        assertTrue(server.state.orders.none { it.paid })
        assertNull(account()!!.memberTime)
    }

    /** The Sand cashier stand-in the page opened, once the order's reply is in. */
    private fun nextCashier(vip: VipActivity): ShadowActivity.IntentForResult {
        // peek leaves the intent in place, so the call below can still take it.
        waitFor("the cashier") { shadowOf(vip).peekNextStartedActivityForResult() != null }
        return shadowOf(vip).nextStartedActivityForResult.also {
            assertEquals(CashierActivity::class.java.name, it.intent.component!!.className)
        }
    }

    @Test
    fun vipPageShowsPlansCommentsCountdownAndSelectsPlanAndMethod() {
        val vip = openVip()
        assertEquals(listOf("月度会员", "季度会员", "年度会员"), listOf(R.id.newDay1, R.id.newDay2, R.id.newDay3).map { vip.findViewById<TextView>(it).text.toString() })
        // The monthly plan is the one selected by default: 29.8 for 30 days.
        assertEquals("29.8元/30", vip.findViewById<TextView>(R.id.newBottomText1).text.toString())
        waitFor("comments and discount") { vip.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 3 && vip.findViewById<TextView>(R.id.discountPrice).text == "已优惠10.00元" }
        val clock = vip.findViewById<TextView>(R.id.discountsTime)
        // A five-minute offer shows 00:04:59 once its first tick has run.
        assertEquals("00:04:59", clock.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Two values are accepted, because after 3 s of idling the ticks may land one second apart
        // from the clock.
        assertTrue(clock.text.toString() in setOf("00:04:56", "00:04:57")) // a tick is due each second
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.payLin).visibility)
        // pay1 is selected by default; the next test shows it is the WeChat row, since turning
        // WeChat off selects pay2.
        assertTrue(vip.findViewById<View>(R.id.pay1).isSelected)

        tap(vip, R.id.newLinPrice3)
        assertTrue(vip.findViewById<View>(R.id.newLinPrice3).isSelected)
        assertFalse(vip.findViewById<View>(R.id.newLinPrice1).isSelected)
        // The yearly plan shows 98 for 365 days.
        assertEquals("98", vip.findViewById<TextView>(R.id.newPrice).text.toString())
        assertEquals("365", vip.findViewById<TextView>(R.id.newTime).text.toString())
        tap(vip, R.id.payAlipay)
        assertTrue(vip.findViewById<View>(R.id.pay2).isSelected)
        assertFalse(vip.findViewById<View>(R.id.pay1).isSelected)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // After the five minutes have run out, the countdown hides the whole discount line.
        assertEquals(View.GONE, vip.findViewById<View>(R.id.discountLin).visibility)
    }

    @Test
    fun payMethodsFollowTheChannelsFlagsAndPayVersion() {
        // With WeChat turned off, its row is hidden and Alipay (pay2) is selected, which gives
        // payType 2 on the order.
        payChannel.addProperty("is_pay_wx", 0)
        var vip = openVip("13800000000")
        assertEquals(View.GONE, vip.findViewById<View>(R.id.payWX).visibility)
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.payAlipay).visibility)
        assertTrue(vip.findViewById<View>(R.id.pay2).isSelected)
        tap(vip, R.id.btnNewPurchase)
        assertUnpaid(1)
        assertEquals(2, server.state.orders[0].payType)

        server.state.payVersion = 1
        // The login and the phone are kept on the account, so a new page only needs ready, not
        // openVip.
        vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        ready(vip, "13800000000")
        // On pay version 1 the page shows no choice of pay method.
        assertEquals(View.GONE, vip.findViewById<View>(R.id.payLin).visibility)
    }

    @Test
    fun aPurchaseBeforeThePayDataHasArrivedOrdersNothing() {
        AppGlobals.loginUserAccount()
        waitFor("the device login") { account() != null }
        val vip = synchronized(server.state) { // the server answers nothing meanwhile
            Robolectric.buildActivity(VipActivity::class.java).setup().get().apply {
                pay_version = 2 // as if this reply were in, and not the pay data's
                findViewById<View>(R.id.btnNewPurchase).performClick()
                // With no phone bound, the purchase shows the binding prompt, and cancel takes the
                // guest path while the pay data is still missing.
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
            }
        }
        assertEquals("已暂停支付业务", ShadowToast.getTextOfLatestToast())
        // Once the lock is released the page loads normally, yet the earlier click has still made
        // no order.
        ready(vip, "")
        assertTrue(server.state.orders.isEmpty())
    }

    @Test
    fun aPayItemWithoutAFieldTheCashierNeedsOpensNoCashier() {
        server.state.payVersion = 1
        // Without store_id in the "sand" object, the order is still created on the server, but the
        // page shows the failure toast and starts no cashier.
        server.state.catalogue.getAsJsonObject("sand").remove("store_id")
        val vip = openVip("13800000000")
        tap(vip, R.id.btnNewPurchase)
        assertUnpaid(1)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "支付异常" }
        assertNull(shadowOf(vip).nextStartedActivityForResult)
    }

    @Test
    fun buyingWithABoundPhoneOrdersThroughWeChatAndStaysUnpaid() {
        val vip = openVip("13800000000")
        tap(vip, R.id.btnNewPurchase)
        assertUnpaid(1)
        val order = server.state.orders[0]
        assertEquals(1, order.payType)
        assertEquals("primeval", order.merchantType)
        // The default plan and method: the monthly 29.80 through WeChat, with merchant type
        // "primeval".
        assertEquals("29.80", order.amount)
        // No WeChat app here: the real SDK reports no support, so the app sends no PayReq and stays.
        assertNull(shadowOf(vip).nextStartedActivity)
        assertFalse(vip.isFinishing)

        val info = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        // The account page still reports the account as no member after the order.
        waitFor("the account") { info.findViewById<TextView>(R.id.tvMember).text == "非会员" }
    }

    @Test
    fun withoutAPhoneThePromptOffersBindingOrAGuestPurchase() {
        val vip = openVip()
        tap(vip, R.id.btnNewPurchase)
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("是否绑定手机号", prompt.findViewById<TextView>(R.id.tvContent).text.toString())
        prompt.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming goes to the account page to bind a phone, and no order is made.
        assertEquals(InformationActivity::class.java.name, shadowOf(vip).nextStartedActivity.component!!.className)
        assertTrue(server.state.orders.isEmpty())

        tap(vip, R.id.btnNewPurchase)
        // Cancelling the same prompt buys as a guest and makes one order.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        assertUnpaid(1)
    }

    @Test
    fun underReviewTheChannelBuysWithoutAskingForAPhone() {
        server.state.catalogue.getAsJsonObject("channel").addProperty("status", -1)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A channel status of -1 makes getExamine() true, which removes the phone prompt.
        waitFor("the login and the channel") { account() != null && SaveUtil.getExamine() }
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(3) as RadioButton).performClick()
        // Idling lets the mine tab lay out its list, so that the view holder at position 1 exists.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<RecyclerView>(R.id.mineList).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val vip = Robolectric.buildActivity(VipActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        ready(vip, "")
        tap(vip, R.id.btnNewPurchase)
        assertUnpaid(1)
        // The phone prompt is the dialog with tvContent, so no shown dialog may have that view.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.tvContent) != null })
    }

    @Test
    fun alipayEndsUnpaidThroughTheSandCashierOrThePayTask() {
        val vip = openVip("13800000000")
        tap(vip, R.id.payAlipay)
        tap(vip, R.id.btnNewPurchase)
        assertUnpaid(1)
        assertEquals("sand", server.state.orders[0].merchantType)
        val cashier = nextCashier(vip)
        // The cashier's JSON carries the number of the order just made on the server.
        assertTrue(cashier.intent.getStringExtra("json")!!.contains(server.state.orders[0].orderNo))
        shadowOf(vip).receiveResult(cashier.intent, Activity.RESULT_CANCELED, null)

        // The real Alipay SDK's PayTask.payV2 runs with no Alipay app and answers without payment.
        payChannel.addProperty("pay_ali", "alipay")
        val next = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        ready(next, "13800000000")
        tap(next, R.id.payAlipay)
        tap(next, R.id.btnNewPurchase)
        assertUnpaid(2)
        assertEquals(2, server.state.orders[1].payType)
        assertEquals("alipay", server.state.orders[1].merchantType)
        assertFalse(next.isFinishing)
    }

    @Test
    fun anotherPayVersionGoesThroughTheChannelToTheSandCashier() {
        server.state.payVersion = 1
        val vip = openVip("13800000000")
        tap(vip, R.id.btnNewPurchase)
        assertUnpaid(1)
        assertEquals("sand", server.state.orders[0].merchantType)
        // Cancelling at the cashier grants no membership on this route either.
        shadowOf(vip).receiveResult(nextCashier(vip).intent, Activity.RESULT_CANCELED, null)
        assertNull(account()!!.memberTime)
    }

    @Test
    fun aGuestOnAnotherPayVersionGetsASignedOrderAtTheCashier() {
        server.state.payVersion = 1
        val vip = openVip()
        tap(vip, R.id.btnNewPurchase)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        assertUnpaid(1)
        val order = nextCashier(vip).intent.getStringExtra("json")!!
        // The order text is passed as the assert message, so a failure shows the whole JSON.
        assertTrue(order, listOf("\"sign\"", "\"accsplit_flag\"", "\"jump_scheme\"").all { order.contains(it) })
    }

    @Test
    fun backOffersTheCouponWhoseSheetOrdersUnpaidAndCloseLeaves() {
        val vip = openVip("13800000000")
        vip.onBackPressed()
        val coupon = ShadowDialog.getLatestDialog()
        assertEquals("限时优惠券", coupon.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("¥10", coupon.findViewById<TextView>(R.id.price).text.toString())
        coupon.findViewById<View>(R.id.vip_agreement_new).performClick()
        // The agreement link of the coupon dialog opens VipAgreementActivity for a result.
        assertEquals(VipAgreementActivity::class.java.name, shadowOf(vip).nextStartedActivityForResult.intent.component!!.className)
        coupon.findViewById<View>(R.id.btnNewPurchase).performClick()
        assertFalse(coupon.isShowing)

        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(sheet.isShowing)
        val pay = sheet.contentView.findViewById<Button>(R.id.op_button)
        // The sheet offers the plan's price less the coupon: 29.8 − 10 = 19.8.
        assertEquals("支付宝支付：19.8元", pay.text.toString())
        pay.performClick()
        assertFalse(sheet.isShowing)
        assertUnpaid(1)
        assertEquals("19.80", server.state.orders[0].amount) // the plan's 29.80 less the coupon's 10.00
        val cashier = nextCashier(vip)
        // The cashier receives the discounted amount too, written with two decimals.
        assertTrue(cashier.intent.getStringExtra("json")!!.contains("\"order_amt\":\"19.80\""))
        shadowOf(vip).receiveResult(cashier.intent, Activity.RESULT_CANCELED, null)

        vip.onBackPressed()
        // A second back press offers the coupon again; closing it finishes the page and makes no
        // further order.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close).performClick()
        assertTrue(vip.isFinishing)
        assertUnpaid(1)
    }
}
