/*
 * Sets the top bar title and gives three rows click handlers that open the feedback, privacy rule
 * and mine pages. Each handler starts its page before it calls showVideoAd, so unlike the tab
 * fragments nothing here waits for fragmentAdClose.
 */
package com.lu.lu.ping.fragment

import com.lu.lu.ping.R
import com.lu.lu.ping.activity.FeedbackActivity
import com.lu.lu.ping.activity.MineActivity
import com.lu.lu.ping.activity.PrivacyActivity
import com.lu.lu.ping.ad.AdFragment
import kotlinx.android.synthetic.main.fragment_setting_ui.*
import org.jetbrains.anko.support.v4.startActivity

class SettingFragment : AdFragment() {
    override fun getLayoutId(): Int =R.layout.fragment_setting_ui

    override fun initKotlinWidget() {
        super.initKotlinWidget()

        topbar.setTitle("我的")

        feedback.setOnClickListener {
            startActivity<FeedbackActivity>()
            showVideoAd()
        }

        layoutPrivacy.setOnClickListener {
            PrivacyActivity.showRule(requireContext(),0)
            showVideoAd()
        }

        layoutMine.setOnClickListener {
            startActivity<MineActivity>()
            showVideoAd()
        }
    }

}
