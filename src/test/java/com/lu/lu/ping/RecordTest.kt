/*
 * Drives the recording and recordings-list screens with Robolectric. Each screen is opened from
 * LauncherActivity's buttons, so it receives the real intents and extras. Permission state is set
 * on the shadow application before a screen checks it. Clips come from TestMedia, which writes
 * real files with ffmpeg and registers their lengths. Results are read from the app's video
 * folder, from toasts and the latest dialog, and from the activities each screen asked to start.
 */
package com.lu.lu.ping

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.provider.Settings
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.Permission
import com.lu.lu.ping.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

class RecordTest : AppTest() {
    /**
     * This is a getter, so every use reaches the shadow of the current test's application. Grants
     * and denials made through it are what the screens' permission checks see.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Built again on each access from App's videoPath. Listing it shows what recording, renaming
     * and deleting left on disk.
     */
    private val dir get() = File(App.getContext().videoPath)


    /**
     * Clicks button on a set-up LauncherActivity and checks that the started intent names class c.
     * It then builds c from that same intent, so any extras reach it.
     */
    private fun <T : Activity> open(button: Int, c: Class<T>): T {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<View>(button).performClick()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(c.name, next.component!!.className)
        return Robolectric.buildActivity(c, next).setup().get()
    }

    /**
     * Collects the views under this one whose text contains text, as findViewsWithText matches it.
     * An empty list means nothing matched.
     */
    private fun View.find(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun inDialog(text: String) = dialog().window!!.decorView.find(text)
    /**
     * Clicks the first match in the latest dialog. With no match, the [0] index throws and fails
     * the test.
     */
    private fun tap(text: String) = inDialog(text)[0].performClick()
    /**
     * Returns the names of the rows currently attached, top to bottom. A list that is not yet
     * filled gives an empty list, hence the polling before comparing.
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }

    @Test
    fun recordsTheScreenUntilTappedAgainAndStopsWhenConsentIsRefused() {
        app.grantPermissions(Permission.MANAGE_EXTERNAL_STORAGE)
        val lupin = open(R.id.kaishi, LuPinActivity::class.java)
        val record = lupin.findViewById<View>(R.id.qib_lz)
        // Robolectric leaves the window GONE, and a Chronometer ticks only in a visible window.
        lupin.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        // The first click does not record yet. It starts the capture-consent screen for a result,
        // whose component must match MediaProjectionManager's own capture intent.
        record.performClick()
        val consent = shadowOf(lupin).nextStartedActivityForResult.intent
        val capture = lupin.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent()
        assertEquals(capture.component, consent.component)
        // Answering OK starts recording. Idling 2500 ms advances Robolectric's clock, so the
        // chronometer shows 00:02 (the whole seconds of 2.5) and the file should last about 2.5 s.
        shadowOf(lupin).receiveResult(consent, Activity.RESULT_OK, Intent())
        ShadowLooper.idleMainLooper(2500, MILLISECONDS)
        assertEquals("00:02", lupin.findViewById<Chronometer>(R.id.c_time).text)
        record.performClick()
        // single() fails unless exactly one file exists. The name must be vid_ followed by 17
        // digits.
        val saved = dir.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("vid_\\d{17}\\.mp4")))
        assertEquals(2.5, TestMedia.probe(saved).toDouble(), 0.1)
        assertEquals("录屏已保存！", ShadowToast.getTextOfLatestToast())

        // Here consent is refused with RESULT_CANCELED and no data. The next click asks for
        // consent again instead of recording, and the folder still holds one clip.
        record.performClick()
        shadowOf(lupin).receiveResult(shadowOf(lupin).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        record.performClick()
        assertEquals(capture.component, shadowOf(lupin).nextStartedActivityForResult.intent.component)
        assertEquals(1, dir.list()!!.size)
    }

    @Test
    fun refusedStorageAsksAgainOrOpensTheSettings() {
        val storage = Permission.MANAGE_EXTERNAL_STORAGE
        // With storage denied and no rationale, the request reports the denial as permanent
        // (never), so the dialog offers the settings page. Confirming opens the app's details page
        // for result code 1025.
        app.denyPermissions(storage)
        val lupin = Robolectric.buildActivity(LuPinActivity::class.java).setup().get()
        val record = lupin.findViewById<View>(R.id.qib_lz)
        record.performClick()
        assertTrue(inDialog("跳转设置").any())
        tap("确认")
        val settings = shadowOf(lupin).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(1025, settings.requestCode)

        // Once a rationale may be shown the denial is not permanent, so a second-request dialog
        // appears instead. Granting before confirming lets the screen go on to start an activity
        // for a result.
        shadowOf(lupin.packageManager).setShouldShowRequestPermissionRationale(storage, true)
        record.performClick()
        assertTrue(inDialog("重新获取权限").any())
        app.grantPermissions(storage)
        tap("确认")
        assertNotNull(shadowOf(lupin).nextStartedActivityForResult)
    }

    @Test
    fun myRecordingsListsPlaysRenamesAndDeletes() {
        app.grantPermissions(*Permission.Group.STORAGE)
        // Writes a 2 s clip and registers 2000 ms with the player and the retriever, which gives
        // the 00:02 below.
        val clip = TestMedia.video(File(dir, "CLIP.MP4"), 2)
        val mulp = open(R.id.qib_wdlp, MulpActivity::class.java)
        val list = mulp.findViewById<RecyclerView>(R.id.rv_xc)
        // The list fills after background work posts back, so the test polls until the row exists.
        TestMedia.waitFor { list.childCount == 1 }
        val item = list.getChildAt(0)
        assertEquals(listOf("CLIP.MP4"), list.names())
        assertEquals("时长:00:02", item.findViewById<TextView>(R.id.tv_time).text)
        // The size text is length / 1024 with one decimal, formatted in the default locale.
        assertEquals("大小:%.1fKB".format(clip.length() / 1024f), item.findViewById<TextView>(R.id.tv_size).text)

        item.findViewById<View>(R.id.iv_play).performClick()
        val play = shadowOf(mulp).nextStartedActivity
        assertEquals(VideoPreviwActivity::class.java.name, play.component!!.className)
        assertEquals(clip.path, play.getStringExtra("videoPath"))

        // Confirming an empty name only shows a toast and keeps the file. Entering trip then
        // renames CLIP.MP4 to trip.mp4, with a lowercase .mp4 added.
        item.findViewById<View>(R.id.iv_edit).performClick()
        tap("确定")
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(clip.exists())
        dialog().findViewById<EditText>(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input).setText("trip")
        tap("确定")
        assertFalse(clip.exists())
        assertTrue(File(dir, "trip.mp4").exists())
        ShadowLooper.idleMainLooper(1, SECONDS)
        TestMedia.waitFor { list.names() == listOf("trip.mp4") }

        // Deleting the last clip empties the folder, and the list then shows its empty-state text.
        list.getChildAt(0).findViewById<View>(R.id.iv_del).performClick()
        tap("确定")
        assertEquals(0, dir.list()!!.size)
        TestMedia.waitFor { mulp.window.decorView.find("暂无录屏").any() }
    }

    @Test
    fun refusedStorageIsRecheckedOnReturnAndATakenNameIsKept() {
        app.denyPermissions(*Permission.Group.STORAGE)
        val a = TestMedia.video(File(dir, "a.mp4"), 1)
        // b is written after a, and the expected order lists b first.
        val b = TestMedia.video(File(dir, "b.mp4"), 1)
        val controller = Robolectric.buildActivity(MulpActivity::class.java).setup()
        val mulp = controller.get()
        // With storage denied, this button opens the app's settings with a plain start, not for a
        // result. Granting and then pausing and resuming must load the list.
        mulp.window.decorView.find("打开权限")[0].performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(mulp).nextStartedActivity.action)
        app.grantPermissions(*Permission.Group.STORAGE)
        controller.pause().resume()
        val list = mulp.findViewById<RecyclerView>(R.id.rv_xc)
        TestMedia.waitFor { list.names() == listOf("b.mp4", "a.mp4") }

        // Renaming b to a, a taken name, leaves both files and the list unchanged.
        list.getChildAt(0).findViewById<View>(R.id.iv_edit).performClick()
        dialog().findViewById<EditText>(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input).setText("a")
        tap("确定")
        ShadowLooper.idleMainLooper(1, SECONDS)
        assertTrue(a.exists() && b.exists())
        assertEquals(listOf("b.mp4", "a.mp4"), list.names())
    }

    @Test
    fun previewPlaysAndPauses() {
        val clip = TestMedia.video(File(dir, "p.mp4"), 1)
        // This bare activity only calls VideoPreviwActivity.start. The intent it starts is then
        // used to build the preview.
        val host = Robolectric.buildActivity(Activity::class.java).get()
        VideoPreviwActivity.start(host, "p", clip.path)
        val preview = Robolectric.buildActivity(VideoPreviwActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val video = preview.findViewById<VideoView>(R.id.video_view)
        val button = preview.findViewById<ImageButton>(R.id.ib_play)
        // Returns the resource id the play button's current drawable was created from.
        fun icon() = shadowOf(button.drawable).createdFromResId
        assertEquals(clip.path, shadowOf(video).videoPath)
        // Robolectric's VideoView reads no media: the test reports it prepared.
        shadowOf(video).onPreparedListener.onPrepared(null)
        assertTrue(video.isPlaying)
        assertEquals(R.mipmap.stop_icon, icon())
        // Each tap toggles playback and swaps the icon between stop and start.
        button.performClick()
        assertFalse(video.isPlaying)
        assertEquals(R.mipmap.start_icon, icon())
        button.performClick()
        assertTrue(video.isPlaying)
        assertEquals(R.mipmap.stop_icon, icon())
    }
}
