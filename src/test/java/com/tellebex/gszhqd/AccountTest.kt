/*
 * Drives the account screen, the phone-binding login screen, the VIP page, the mine tab and the
 * agreement screens under Robolectric against the test backend, checking both what the screens
 * show and what the server's state records. Most tests first log the device in, and the bind
 * screen then logs in on its own, replacing the held token. Replies arrive on the main looper, so
 * each check that depends on the server runs inside waitFor, while tap first lets two seconds of
 * looper time pass.
 */
package com.tellebex.gszhqd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.tellebex.gszhqd.base.AppGlobals
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.agreement.ClauseActivity
import com.tellebex.gszhqd.ui.activity.agreement.PrivateActivity
import com.tellebex.gszhqd.ui.activity.agreement.VipAgreementActivity
import com.tellebex.gszhqd.ui.activity.home.HomeActivity
import com.tellebex.gszhqd.ui.activity.home.InformationActivity
import com.tellebex.gszhqd.ui.activity.login.LoginsActivity
import com.tellebex.gszhqd.utils.DateUtil
import com.tellebex.gszhqd.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class AccountTest : AppTest() {

    /**
     * Asks the app to log the device in, then waits until the server knows the token the app now
     * holds.
     */
    private fun login() {
        AppGlobals.loginUserAccount()
        waitFor("the device login") { account() != null }
    }

    private fun information() = Robolectric.buildActivity(InformationActivity::class.java).setup()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun tap(activity: Activity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the one-tap-per-second lock
        activity.findViewById<View>(id).performClick()
    }

    /** The bind screen as the account screen's button opens it, once its own device login is back. */
    private fun bindScreen(info: InformationActivity): LoginsActivity {
        // The click only records an intent; the bind screen is then built from it by hand, since
        // Robolectric launches no started activity on its own.
        info.findViewById<View>(R.id.btnBindPhone).performClick()
        // The token held before the bind screen exists, so the wait below ends only once that
        // screen's own login has replaced it.
        val before = SaveUtil.token
        val login = Robolectric.buildActivity(LoginsActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        waitFor("the bind screen's login") { SaveUtil.token != before }
        return login
    }

    private fun requestCode(login: LoginsActivity, phone: String) {
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        // Going through tap gives each request the two-second gap, so consecutive requests in one
        // test are not swallowed by the tap lock.
        tap(login, R.id.tvValidation)
    }

    @Test
    fun bindingAPhoneSendsACodeCountsDownAndBindsTheAccount() {
        login()
        val screen = information()
        val info = screen.get()
        val login = bindScreen(info)
        // Pausing the account screen here lets resume() at the end show whether it reloads the
        // account on its way back to the front.
        screen.pause()
        requestCode(login, "13800138000")
        waitFor("the code") { ShadowToast.getTextOfLatestToast() == "获取验证码" }
        // The countdown starts at 60 seconds; 57 seconds later it has not run out, so the label
        // still begins with the resend prefix.
        assertEquals("重发(60)", text(login, R.id.tvValidation))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57))
        assertTrue(text(login, R.id.tvValidation).startsWith("重发("))
        // leaving to read the SMS and coming back stops the countdown and frees the button
        InstrumentationRegistry.getInstrumentation().apply { callActivityOnPause(login); callActivityOnResume(login) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("获取验证码", text(login, R.id.tvValidation))
        assertTrue(login.findViewById<View>(R.id.tvValidation).isClickable)

        tap(login, R.id.selectLayout)
        // The server holds exactly one code at this point, so single() both reads it and checks
        // that no second code was sent.
        login.findViewById<EditText>(R.id.etValidation).setText(server.state.smsCodes.values.single().code)
        tap(login, R.id.tvValidationLogin)
        waitFor("the bound phone") { login.isFinishing }
        assertEquals("13800138000", account()!!.mobile)

        screen.resume()
        waitFor("the account's phone") { text(info, R.id.tvPhone) == "13800138000" }
    }

    @Test
    fun wrongInputsAreRefusedAndAWrongCodeOrAFailedRequestBindsNothing() {
        login()
        val login = bindScreen(information().get())
        // Ten digits fail the app's own check: the toast is there at once, without waiting on the
        // server.
        requestCode(login, "1380013800")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // Eleven characters pass the app's check, so this one reaches the server, whose refusal
        // gives the same toast; the count of two tells it apart from the first.
        requestCode(login, "1380013800x")
        waitFor("the server's refusal") { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号" && ShadowToast.shownToastCount() == 2 }
        assertTrue(server.state.smsCodes.isEmpty())
        assertEquals("获取验证码", text(login, R.id.tvValidation))

        requestCode(login, "13800138000")
        waitFor("the code") { server.state.smsCodes.size == 1 }
        val code = server.state.smsCodes.values.single().code
        login.findViewById<EditText>(R.id.etValidation).setText(code)
        tap(login, R.id.tvValidationLogin)
        // The code is right but the agreement box is not ticked, so the refusal toast is shown at
        // once.
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast())

        tap(login, R.id.selectLayout)
        // Picks a code that surely differs from the real one: 1000, unless the real code is 1000,
        // then 1001.
        login.findViewById<EditText>(R.id.etValidation).setText(if (code == "1000") "1001" else "1000")
        tap(login, R.id.tvValidationLogin)
        // The loading dialog closing marks the server's reply; the screen stays open and the
        // account keeps no phone.
        waitFor("the refused code") { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(login.isFinishing)
        assertNull(account()!!.mobile)

        // With the server stopped the request fails: the dialog opens, closes again, and the
        // screen stays.
        server.stop()
        tap(login, R.id.tvValidationLogin)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor("the failed request") { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(login.isFinishing)
    }

    @Test
    fun theAgreementLinksOpenTheClauseAndThePrivacyPolicy() {
        login()
        val login = bindScreen(information().get())
        tap(login, R.id.tvUserRegister)
        assertEquals(ClauseActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        tap(login, R.id.tvPrivate)
        assertEquals(PrivateActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun theVipPageOpenedAfterALoginGoesBackToTheBindScreen() {
        login()
        // The extra marks the VIP page as opened after a login; its back press drops the token and
        // sends the user to the bind screen, which logs the device in anew.
        val vip = Robolectric.buildActivity(VipActivity::class.java, Intent().putExtra("login", "login")).setup().get()
        vip.onBackPressed()
        assertNull(SaveUtil.token)
        assertTrue(vip.isFinishing)
        val next = shadowOf(vip).nextStartedActivity
        assertEquals(LoginsActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(LoginsActivity::class.java, next).setup()
        waitFor("the bind screen's login") { account() != null }
    }

    @Test
    fun accountShowsPhoneAndMembership() {
        login()
        val first = information().get()
        waitFor("the account") { text(first, R.id.tvMember) == "非会员" }
        assertEquals("未绑定", text(first, R.id.tvPhone))

        account()!!.mobile = "13800138000"
        account()!!.memberTime = 1893456000L // set here only: nothing in the app makes a member
        val info = information().get()
        waitFor("the member") { text(info, R.id.tvPhone) == "13800138000" }
        // The expected date is built from the seconds times 1000, 1893456000 becoming
        // "1893456000000".
        assertEquals("会员（" + DateUtil.timeStamp2Date("1893456000000") + "）", text(info, R.id.tvMember))

    }

    @Test
    fun mineTabRowsOpenTheAccountVipAndAgreementScreens() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor("the device login") { account() != null }
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(3) as RadioButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = home.findViewById<RecyclerView>(R.id.mineList)
        val opened = (0 until rows.adapter!!.itemCount).map {
            val row = rows.findViewHolderForAdapterPosition(it)!!.itemView
            row.performClick()
            row.findViewById<TextView>(R.id.tvContent).text.toString() to shadowOf(home).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(
            "个人信息" to InformationActivity::class.java.name,
            "开通会员" to VipActivity::class.java.name,
            "用户协议" to ClauseActivity::class.java.name,
            "隐私政策" to PrivateActivity::class.java.name,
            "会员协议" to VipAgreementActivity::class.java.name
        ), opened)
    }

    @Test
    fun eachAgreementShowsItsTitleAndText() {
        val shown = listOf(ClauseActivity::class.java, PrivateActivity::class.java, VipAgreementActivity::class.java).map {
            val screen = Robolectric.buildActivity(it, Intent()).setup().get()
            text(screen, R.id.toolbar_title) to text(screen, R.id.tvAgreement)
        }
        assertEquals(listOf("用户协议", "隐私政策", "会员协议"), shown.map { it.first })
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        assertEquals(listOf(R.string.clause_text, R.string.private_text, R.string.vip_agreement_text).map { app.getString(it) }, shown.map { it.second })
        assertTrue(shown.all { it.second.length > 100 })
    }
}
