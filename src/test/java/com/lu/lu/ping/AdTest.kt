/*
 * Robolectric tests for the launcher's ad-gated buttons, which count ADCloseEvent posts through
 * EventBus, and for the mm:ss helpers.
 */
package com.lu.lu.ping

import android.widget.Button
import com.lu.lu.ping.activity.LauncherActivity
import com.lu.lu.ping.activity.LuPinActivity
import com.lu.lu.ping.activity.audio.PickerAudioActivity
import com.lu.lu.ping.ad.ADCloseEvent
import com.lu.lu.ping.ad.AdConfig
import com.lu.lu.ping.util.MediaUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AdTest : AppTest() {
    private var closes = 0

    @Subscribe
    fun onClose(event: ADCloseEvent) {
        closes++
    }

    @After
    fun tearDown() {
        // adDisable is shared static state, so it is reset for the tests that follow.
        AdConfig.adDisable = false
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun videoAdCallsBackOnlyThePageThatAsked() {
        EventBus.getDefault().register(this)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<Button>(R.id.qibMenu1).performClick()
        assertEquals(PickerAudioActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        // Tab2 still remembers its button; Tab1's ad must not reach it.
        launcher.findViewById<Button>(R.id.kaishi).performClick()
        assertEquals(LuPinActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        // The queue is empty, so the two clicks started exactly two activities.
        assertNull(shadowOf(launcher).nextStartedActivity)
        // Two close events in total for the two gated clicks.
        assertEquals(2, closes)

        AdConfig.adDisable = true
        launcher.findViewById<Button>(R.id.qibMenu2).performClick()
        assertEquals(3, shadowOf(launcher).nextStartedActivity.getIntExtra("position", -1))
        // With ads disabled the click still navigates but posts no close event.
        assertEquals(2, closes)
    }

    @Test
    fun timeFormats() {
        // 65999 ms truncates to 65 s, and the interval is 45 - 15 = 30 s.
        assertEquals("01:05", MediaUtils.formatTime(65_999))
        assertEquals("裁剪时长：00:30", MediaUtils.formatInterval("裁剪时长：", 45, 15))
    }
}
