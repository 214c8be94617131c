/*
 * Covers StartActivity's first-start agreement dialog and the tabbed LauncherActivity it leads to.
 * Agreeing starts LauncherActivity and finishes StartActivity. A second StartActivity in the same
 * test skips the dialog, while declining only finishes the screen. On the launcher, the test
 * selects each tab, idles so the page's fragment settles, and clicks every button on that page,
 * checking which screen each one starts.
 */
package com.lu.lu.ping

import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.lu.lu.ping.activity.*
import com.lu.lu.ping.activity.audio.PickerAudioActivity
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
        // Nothing else starts while the dialog is unanswered.
        assertNull(shadowOf(start).nextStartedActivity)
        dialog.findViewById<Button>(R.id.btn_agree).performClick()
        val launch = shadowOf(start).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
        assertTrue(start.isFinishing)

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        val pager = launcher.findViewById<ViewPager>(R.id.viewPager)
        val tabs = launcher.findViewById<TabLayout>(R.id.tabLayout)
        // The pager has three pages, and selecting tab 2 moves it there and resumes
        // SettingFragment.
        assertEquals(3, tabs.tabCount)
        assertTrue(launcher.supportFragmentManager.fragments.any { it is Tab1Fragment })
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(launcher.supportFragmentManager.fragments.any { it is SettingFragment && it.isResumed })
        // every button still opens its screen (after the ad) when its tab comes back from a trip to the far tab
        val buttons = listOf(
                listOf(R.id.kaishi to LuPinActivity::class.java, R.id.qib_wdlp to MulpActivity::class.java,
                        R.id.qib_spjj to PickerVideoActivity::class.java, R.id.qib_spxz to PickerVideoActivity::class.java),
                listOf(R.id.qibMenu1 to PickerAudioActivity::class.java, R.id.qibMenu2 to PickerAudioActivity::class.java),
                listOf(R.id.feedback to FeedbackActivity::class.java, R.id.layoutPrivacy to PrivacyActivity::class.java,
                        R.id.layoutMine to MineActivity::class.java))
        // buttons is indexed by tab position, so each pass clicks the buttons of the page just
        // selected. Idling first runs what the selection posted.
        for (tab in listOf(0, 1, 2, 0)) {
            tabs.getTabAt(tab)!!.select()
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            for ((id, screen) in buttons[tab]) {
                launcher.findViewById<View>(id).performClick()
                val next = shadowOf(launcher).nextStartedActivity
                assertEquals(screen.name, next.component!!.className)
                // Only the privacy screen is checked for an extra. type must be 0, since the
                // default of -1 would reveal a missing extra.
                if (screen == PrivacyActivity::class.java) assertEquals(0, next.getIntExtra("type", -1))
            }
        }
        assertEquals("我的", launcher.findViewById<QMUITopBarLayout>(R.id.topbar).topBar.title)

        // Clearing the dialog record means a null latest dialog proves the second start showed
        // none.
        ShadowDialog.reset()
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(LauncherActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun declineClosesTheApp() {
        // Declining finishes StartActivity without starting any other screen.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_disagree).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }
}
