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
    fun settingsTabOpensFeedbackAndPrivacy() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        launcher.findViewById<TextView>(R.id.feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        launcher.findViewById<TextView>(R.id.layoutPrivacy).performClick()
        val privacy = shadowOf(launcher).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, privacy.component!!.className)
        assertEquals(0, privacy.getIntExtra("type", -1))
    }

    @Test
    fun feedbackHighlightsOneKindAndSubmits() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val kinds = listOf(R.id.diyi, R.id.dier, R.id.disan, R.id.disi).map { feedback.findViewById<TextView>(it) }
        for (picked in kinds) {
            picked.performClick()
            for (kind in kinds) {
                assertEquals(if (kind == picked) Color.WHITE else Color.parseColor("#52567C"), kind.currentTextColor)
                assertEquals(if (kind == picked) R.drawable.feedback_tv_checked_bg else R.drawable.feedback_tv_unchecked_bg,
                        shadowOf(kind.background).createdFromResId)
            }
        }
        feedback.findViewById<EditText>(R.id.etContent).setText("很好用")
        feedback.findViewById<TextView>(R.id.btnSubmit).performClick()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun personalCentreOpensItsFourEntries() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.recycler_more)
        assertEquals(4, list.adapter!!.itemCount)
        val expected = listOf(FeedbackActivity::class.java to -1, AboutUsActivity::class.java to -1,
                PrivacyActivity::class.java to 0, PrivacyActivity::class.java to 1)
        expected.forEachIndexed { i, (screen, type) ->
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            val next = shadowOf(mine).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", -1))
        }
    }

    @Test
    fun aboutShowsIconAndVersion() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("V1.2", about.findViewById<TextView>(R.id.tv_app_version).text.toString())
        TestMedia.waitFor { about.findViewById<android.widget.ImageView>(R.id.iv_about_us).drawable != null }
    }

    @Test
    fun policyPagesLoadTheirAssetAndFillIn() {
        val pages = listOf("privacy_policy.html", "user_agreement.html", "vip.html")
        pages.forEachIndexed { type, page ->
            val app = RuntimeEnvironment.getApplication()
            PrivacyActivity.showRule(app, type)
            val intent = shadowOf(app).nextStartedActivity
            val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            val web = activity.findViewById<WebView>(R.id.webView)
            val url = shadowOf(web).lastLoadedUrl
            assertEquals("file:///android_asset/$page", url)
            shadowOf(web).webViewClient.onPageFinished(web, url)
            assertEquals("setQQ('contact@mail.example')", shadowOf(web).lastEvaluatedJavascript)
            val html = app.assets.open(page).reader().readText() + app.assets.open("policy.js").reader().readText()
            for (function in listOf("setCompany", "textModify", "setQQ")) assertTrue(html.contains("function $function("))
        }
    }
}
