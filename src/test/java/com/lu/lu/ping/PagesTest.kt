/*
 * Robolectric tests of the secondary pages. They cover the feedback form, the personal centre's
 * entry list and about page, and the policy pages. The policy pages load bundled HTML assets into
 * a WebView and then call into them with JavaScript.
 */
package com.lu.lu.ping

import android.graphics.Color
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lu.lu.ping.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class PagesTest : AppTest() {
    @Test
    fun feedbackHighlightsOneKindAndSubmits() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The four kind labels. The loop clicks each one in turn and checks that it alone is
        // highlighted.
        val kinds = listOf(R.id.diyi, R.id.dier, R.id.disan, R.id.disi).map { feedback.findViewById<TextView>(it) }
        for (picked in kinds) {
            picked.performClick()
            for (kind in kinds) {
                // The picked label has white text on the checked background; the others have
                // #52567C text on the unchecked one.
                assertEquals(if (kind == picked) Color.WHITE else Color.parseColor("#52567C"), kind.currentTextColor)
                assertEquals(if (kind == picked) R.drawable.feedback_tv_checked_bg else R.drawable.feedback_tv_unchecked_bg,
                        shadowOf(kind.background).createdFromResId)
            }
        }
        feedback.findViewById<EditText>(R.id.etContent).setText("很好用")
        // Submitting with non-empty text gives a success toast and closes the form.
        feedback.findViewById<TextView>(R.id.btnSubmit).performClick()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun personalCentreOpensItsFourEntriesAboutShowsIconAndVersion() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Index 2 is the third tab. Idling lets its fragment build its views before layoutMine is
        // looked up.
        launcher.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        launcher.findViewById<TextView>(R.id.layoutMine).performClick()
        val mine = Robolectric.buildActivity(MineActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.recycler_more)
        // Exactly four entries, checked below in adapter order.
        assertEquals(4, list.adapter!!.itemCount)
        val expected = listOf(FeedbackActivity::class.java to -1, AboutUsActivity::class.java to -1,
                PrivacyActivity::class.java to 0, PrivacyActivity::class.java to 1)
        val started = expected.mapIndexed { i, (screen, type) ->
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            val next = shadowOf(mine).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            // -1 is getIntExtra's default, so the feedback and about intents either omit type or
            // set -1. The two policy entries pass 0 and 1.
            assertEquals(type, next.getIntExtra("type", -1))
            next
        }
        // started[1] is the about intent and started[3] the agreement intent.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, started[1]).setup().get()
        assertEquals("V1.2", about.findViewById<TextView>(R.id.tv_app_version).text.toString())
        // The about image arrives after setup, so the test waits for a drawable.
        TestMedia.waitFor { about.findViewById<android.widget.ImageView>(R.id.iv_about_us).drawable != null }
        val agreement = Robolectric.buildActivity(PrivacyActivity::class.java, started[3]).setup().get()
        // Type 1 opens the user agreement asset.
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(agreement.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun policyPagesLoadTheirAssetAndFillIn() {
        val pages = listOf("privacy_policy.html", "user_agreement.html", "vip.html")
        // The list index is the type passed to showRule, so page order must follow the type
        // numbers: 0 is the policy, 1 the agreement and 2 the vip page.
        pages.forEachIndexed { type, page ->
            val app = RuntimeEnvironment.getApplication()
            PrivacyActivity.showRule(app, type)
            val intent = shadowOf(app).nextStartedActivity
            val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            val web = activity.findViewById<WebView>(R.id.webView)
            val url = shadowOf(web).lastLoadedUrl
            assertEquals("file:///android_asset/$page", url)
            // Robolectric does not run page loads, so onPageFinished is called by hand to trigger
            // the activity's script call.
            shadowOf(web).webViewClient.onPageFinished(web, url)
            assertEquals("setQQ('contact@mail.example')", shadowOf(web).lastEvaluatedJavascript)
            // The page and the shared script are joined, so the check passes when each function is
            // defined in either one.
            val html = app.assets.open(page).reader().readText() + app.assets.open("policy.js").reader().readText()
            for (function in listOf("setCompany", "textModify", "setQQ")) assertTrue(html.contains("function $function("))
        }
    }
}
