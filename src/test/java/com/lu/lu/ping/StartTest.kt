package com.lu.lu.ping

import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lu.lu.ping.activity.LauncherActivity
import com.lu.lu.ping.activity.StartActivity
import com.lu.lu.ping.fragment.SettingFragment
import com.lu.lu.ping.fragment.Tab1Fragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {
    @Test
    fun firstStartAsksThenLaterStartsGoStraightToTheTabs() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(start).nextStartedActivity)
        dialog.findViewById<Button>(R.id.btn_agree).performClick()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        assertTrue(start.isFinishing)

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, next).setup().get()
        val pager = launcher.findViewById<ViewPager>(R.id.viewPager)
        val tabs = launcher.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(3, tabs.tabCount)
        assertTrue(launcher.supportFragmentManager.fragments.any { it is Tab1Fragment })
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(launcher.supportFragmentManager.fragments.any { it is SettingFragment && it.isResumed })

        ShadowDialog.reset()
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(LauncherActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun declineClosesTheApp() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_disagree).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }
}
