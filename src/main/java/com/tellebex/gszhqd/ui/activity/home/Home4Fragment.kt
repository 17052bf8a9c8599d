/*
 * Builds the 我的 tab as five PublicBean rows and maps a tapped row to an activity by its label
 * text. The strings in initData and the when in initView must match. A label that matches none of
 * the first four cases opens VipAgreementActivity.
 */
package com.tellebex.gszhqd.ui.activity.home

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.gszhqd.Bean.PublicBean
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseFragment
import com.tellebex.gszhqd.ui.activity.VipActivity
import com.tellebex.gszhqd.ui.activity.agreement.ClauseActivity
import com.tellebex.gszhqd.ui.activity.agreement.PrivateActivity
import com.tellebex.gszhqd.ui.activity.agreement.VipAgreementActivity
import com.tellebex.gszhqd.ui.adapter.MineAdapter

/**
 * Tab 我的: one row per screen (account, VIP, the three agreements); a tap opens the row's screen.
 */
class Home4Fragment : BaseFragment() {

    /**
     * One adapter for the fragment's life: initView attaches it and sets the listener, and
     * initData fills it.
     */
    private val mAdapter: MineAdapter = MineAdapter()

    companion object {
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }

    override fun initView() {
        // requireView throws if the fragment has no view yet, so initView must run after the view
        // is created.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mineList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        // The target comes from the label at data[position], not from the row's place in the list.
        mAdapter.setOnItemClickListener { _, _, position ->
            val target = when (mAdapter.data[position].content) {
                "个人信息" -> InformationActivity::class.java
                "开通会员" -> VipActivity::class.java
                "用户协议" -> ClauseActivity::class.java
                "隐私政策" -> PrivateActivity::class.java
                else -> VipAgreementActivity::class.java
            }
            // The intent carries no extras; activity is the fragment's host.
            startActivity(Intent(activity, target))
        }
    }

    override fun initData() {
        // These labels are the keys of the when in initView. Renaming one here alone sends that
        // row to VipAgreementActivity.
        mAdapter.setList(
            mutableListOf(
                PublicBean(R.drawable.mine_info, "个人信息"),
                PublicBean(R.drawable.mine_vip, "开通会员"),
                PublicBean(R.drawable.mine_clause, "用户协议"),
                PublicBean(R.drawable.mine_private, "隐私政策"),
                PublicBean(R.drawable.mine_vip_agreement, "会员协议")
            )
        )
    }

    override fun start() {

    }
}
