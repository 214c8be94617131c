/*
 * Builds the main screen: init creates the three tab fragments, keeps all of them alive off
 * screen, and links the tab bar to the pager so that tapping a tab and swiping stay in step.
 */
package com.lu.lu.ping.activity

import com.lu.lu.ping.R
import com.lu.lu.ping.adapter.FragmentAdapter
import com.lu.lu.ping.base.BaseActivity
import com.lu.lu.ping.base.BaseFragment
import com.lu.lu.ping.fragment.SettingFragment
import com.lu.lu.ping.fragment.Tab1Fragment
import com.lu.lu.ping.fragment.Tab2Fragment

import kotlinx.android.synthetic.main.activity_launcher.*

/**
 * Main screen: the three tabs in a ViewPager with a tab bar below.
 */
class LauncherActivity : BaseActivity() {
    override fun getContentViewId() = R.layout.activity_launcher

    override fun init() {
        val fragments = arrayListOf<BaseFragment>(Tab1Fragment(), Tab2Fragment(), SettingFragment())
        // With three pages the limit is 2, so no page is destroyed while another is shown.
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, arrayListOf("录屏", "剪辑", "我的"))
        tabLayout.setupWithViewPager(viewPager)
    }
}
