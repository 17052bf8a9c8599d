/*
 * Runs a four-page home screen where a radio-button tab bar and a swipe-disabled pager stay in
 * step. initView builds the titles and the fragment list and attaches the adapter. It also links
 * both directions: a checked tab moves the pager and toggles toolbar parts, and a selected page
 * updates pos, the title and the checked button. initData hides the toolbar and its buttons, makes
 * the VIP and settings buttons depend on a stored token, and requests an SDK token that Gson
 * parses and saves. Activity results go to the first fragment.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.tellebex.gszhqd.Bean.SdkLoginBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity
import com.tellebex.gszhqd.constant.SdkApiConfig
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.view.NoScrollViewPager
import com.tellebex.gszhqd.utils.Logger
import com.tellebex.gszhqd.utils.OkHttpUtils
import com.tellebex.gszhqd.utils.SaveUtil
import com.tellebex.gszhqd.utils.click
import com.tellebex.gszhqd.utils.isNotNull

import kotlinx.android.synthetic.main.activity_home.*

import org.json.JSONObject

class HomeActivity : BaseActivity() {

    private var PERMISSION_STATUS = 0

    private lateinit var mTabRadioGroup: RadioGroup
    private lateinit var viewPager: ViewPager
    /**
     * Index of the last selected page, written by the page-change callbacks.
     */
    private var pos: Int = 0

    /**
     * Each fragment is created once, with the activity, so the list and the adapter hand out the
     * same four instances. Their index 0 to 3 matches titleList and the radio group's children.
     */
    private var testFragment1 = Home1Fragment.newInstance()
    private var testFragment2 = Home3Fragment.newInstance()
    private var testFragment3 = Home2Fragment.newInstance()
    private var testFragment4 = Home4Fragment.newInstance()
    private var permissionFlag = true

    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var titleList: MutableList<String>

    /**
     * Besides the base setup, onCreate only sets a fade-in/fade-out transition.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //窗口淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Calls Channel and requestMember, then hides the toolbar, the VIP button, the settings button
     * and the back image. After wiring the click handlers it requests the SDK token.
     */
    override fun initData() {
        Channel()

        toolbar_title!!.text = "首页"
        requestMember()
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        toolbar!!.visibility = View.GONE


        go_vip!!.visibility = View.GONE
        set_up!!.visibility = View.GONE
        toolbar_left_image_back!!.visibility = View.GONE
        go_vip!!.click {
            // With no stored token the click calls getToken and does not open VipActivity; the
            // settings button below follows the same rule.
            if (SaveUtil.token.isNotNull()) {
                startActivity(Intent(this@HomeActivity, VipActivity::class.java))
            } else {
                getToken()
            }
        }
        //        去设置界面
        set_up!!.click {
            if (SaveUtil.token.isNotNull()) {
                startActivity(Intent(this@HomeActivity, InformationActivity::class.java))
            } else {
                getToken()
            }
        }
        getSdkToken()
    }

    override fun onResume() {
        super.onResume()
        requestMember()
        Channel()
    }


    //sdk token 获请求
    private fun getSdkToken() {
        // The login body carries the email and password from SdkApiConfig, posted as a JSON
        // string.
        val dataJSON = JSONObject()
        dataJSON.put("email", SdkApiConfig.EMAIL)
        dataJSON.put("password", SdkApiConfig.PASSWORD)
        OkHttpUtils.getInstance().postJson(SdkApiConfig.loginToken, dataJSON.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "getSdkToken data:" + data)

                // Gson maps the response into SdkLoginBean and only data.token is kept, in
                // SaveUtil.sdkToken. onError is empty, so a failed request leaves the saved value
                // as it was.
                val parse = Gson().fromJson(data.toString(), SdkLoginBean::class.java)
                SaveUtil.sdkToken = parse.data.token

            }

            override fun onError(meg: String?) {
            }
        })
    }

    override fun initView() {
        titleList = ArrayList()
        titleList.add("首页")
        titleList.add("全部功能")
        titleList.add("文件库")
        titleList.add("我的")


        fragments = ArrayList<Fragment>()
        fragments.add(testFragment1)
        fragments.add(testFragment2)
        fragments.add(testFragment3)
        fragments.add(testFragment4)

        mTabRadioGroup = findViewById(R.id.tabs_rg)
        viewPager = findViewById(R.id.vp2_fragment)
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener)

        // The same view is taken as a NoScrollViewPager so that swiping is turned off; pages
        // change only through the tabs or setTab.
        findViewById<NoScrollViewPager>(R.id.vp2_fragment).setNoScroll(true)
        viewPager.adapter = MainPagerAdapter()
        // A limit of 4 keeps up to four pages loaded on each side of the current one, so all four
        // pages stay loaded.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // For example, selecting position 2 sets the title to "文件库" and checks the third
            // button. That in turn runs mOnCheckedChangeListener, which sets currentItem to the
            // same index.
            override fun onPageSelected(position: Int) {
                pos = position
                toolbar_title!!.text = titleList[position]
                val radioButton = mTabRadioGroup.getChildAt(position) as RadioButton
                radioButton.isChecked = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeOnPageChangeListener(mPageChangeListener)
    }

    private val mPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            pos = position


            toolbar_title!!.text = titleList[position]
            val radioButton = mTabRadioGroup.getChildAt(position) as RadioButton
            radioButton.isChecked = true
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * i is the id of the checked button; the loop finds which child has that id. If the third
     * child matches, index is 2: the pager goes to page 2 and the toolbar is hidden. If no child
     * matches, nothing changes.
     */
    private val mOnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { radioGroup, i ->
        val checkId = radioGroup.childCount
        var index = 0
        while (index < checkId) {
            if (radioGroup.getChildAt(index).id == i) {
                viewPager.currentItem = index
                // Only page 1 shows the toolbar, with a white background and with the VIP and
                // settings buttons hidden.
                when (index) {
                    0 -> {
                        toolbar!!.visibility = View.GONE
                    }
                    1 -> {
                        toolbar!!.visibility = View.VISIBLE
                        go_vip!!.visibility = View.GONE
                        set_up!!.visibility = View.GONE
                        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

                    }
                    2, 3 -> {
                        toolbar!!.visibility = View.GONE
                    }
                }
                break
            }
            index++
        }
    }

    /**
     * Lets other code switch pages. Checking the button also runs the checked-change listener for
     * the same index.
     */
    fun setTab(index: Int) {
        viewPager.currentItem = index
        val radioButton = mTabRadioGroup.getChildAt(index) as RadioButton
        radioButton.isChecked = true
    }

    inner class MainPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Any position other than 1, 2 or 3 falls back to the first fragment.
         */
        override fun getItem(position: Int): Fragment {
            val fragment: Fragment
            when (position) {
                1 -> fragment = testFragment2
                2 -> fragment = testFragment3
                3 -> fragment = testFragment4
                else -> fragment = testFragment1
            }
            return fragment
        }

        /**
         * The empty body replaces the adapter's default handling, so a page the pager lets go
         * keeps its fragment attached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Of the four fragments, only testFragment1 gets the forwarded result.
        testFragment1.onActivityResult(requestCode, resultCode, data)
    }

    override fun layoutId(): Int = R.layout.activity_home

    /**
     * No extra work at start.
     */
    override fun start() {

    }
}
