/*
 * Robolectric tests of the audio tools reached from the launcher: the picker, the cutter and the
 * format converter. Helpers open the picker from a menu button, move to the next screen through
 * the top-bar button, drag views with raw touch events and read the texts of the latest dialog.
 * Audio files are made, registered and measured through TestMedia, and results are checked as
 * files in the app's audio folder.
 */
package com.lu.lu.ping

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.net.Uri
import android.os.Environment.getExternalStorageDirectory
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lu.lu.ping.activity.LauncherActivity
import com.lu.lu.ping.activity.audio.*
import com.lu.lu.ping.entity.MediaModel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class AudioTest : AppTest() {
    /**
     * Saved outputs land in the app's audio folder, which getAudioPath creates. The getter lists
     * the folder again on every read.
     */
    private val out get() = File(App.getContext().audioPath).listFiles()!!

    @Before
    fun setUp() {
        // Storage permissions are granted before each test, so the screens' storage permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun View.res(id: Int) = assertEquals(id, shadowOf((this as ImageView).drawable).createdFromResId)

    private fun tip(): List<String> {
        // Walks the view tree depth first and keeps the text of every TextView.
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())
        return texts(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    /**
     * Sends DOWN at x 5, then one MOVE shifted by dx, with no UP, in the view's own coordinates.
     */
    private fun View.drag(dx: Float) = listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 5f + dx)
        .forEach { (a, x) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, 5f, 0)) }

    // Tab2's menu -> the picker, its list loaded; returns the picker and a finder for views in its rows.
    private fun picker(menu: Int): Pair<Activity, (Int, Int) -> View> {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<View>(menu).performClick()
        // The picker is built from the intent the launcher actually started, so its extras match a
        // real launch.
        val picker = Robolectric.buildActivity(PickerAudioActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler_audio)
        // The list fills asynchronously, so the test waits before reading any row.
        TestMedia.waitFor { list.childCount > 0 }
        // The finder idles the main looper first, so pending row updates are applied before the
        // view is looked up.
        return picker to { i, id -> idle(); list.getChildAt(i).findViewById(id) }
    }

    private fun <T : Activity> next(from: Activity, c: Class<T>): T {
        from.findViewById<View>(R.id.top_bar_right_text).performClick()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(c.name, intent.component!!.className)
        // Each step finishes the screen it leaves.
        assertTrue(from.isFinishing)
        return Robolectric.buildActivity(c, intent).setup().get().also { idle() }
    }

    @Test
    fun cutPickedAudioBetweenHandles() {
        // Two 10 s files, so the picker has more than one row.
        listOf("a", "b").forEach { TestMedia.audio(File(getExternalStorageDirectory(), "$it.mp3"), 10) }
        val (picker, row) = picker(R.id.qibMenu1)
        assertEquals("00:10", (row(0, R.id.tv_item) as TextView).text)
        row(0, R.id.iv_item1).performClick()
        row(0, R.id.iv_item1).res(R.mipmap.ic_picker_audio_pause)
        row(0, R.id.iv_item1).performClick()
        row(0, R.id.iv_item1).res(R.mipmap.ic_picker_audio_play)
        // a second tip within the first's second closes the first and keeps its own full second
        picker.findViewById<View>(R.id.top_bar_right_text).performClick()
        val first = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        picker.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertTrue("请选择音频！" in tip())
        // The first tip is shown at 0 ms and the second at 500 ms. At 1200 ms the first is gone,
        // while the second has run for only 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertFalse(first.isShowing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        row(0, R.id.iv_item2).performClick()
        row(1, R.id.iv_item2).performClick()
        row(0, R.id.iv_item2).res(R.mipmap.ic_picker_audio_check_f)
        row(1, R.id.iv_item2).res(R.mipmap.ic_picker_audio_check)

        val cutter = next(picker, CutterActivity::class.java)
        val left = cutter.findViewById<View>(R.id.iv_cutter_left)
        val right = cutter.findViewById<View>(R.id.iv_cutter_right)
        // The right handle's starting x serves as the track width in pixels, so fractions of it
        // map to the same fractions of the 10000 ms length.
        val w = right.x
        left.drag(w * 0.25f) // start 2500 ms
        right.drag(-w * 0.17f) // end 8300 ms
        // Times show whole seconds, truncated: 2500 ms shows as "00:02" and 8300 ms as "00:08".
        assertEquals("00:02", cutter.findViewById<TextView>(R.id.tv_start_time).text)
        assertEquals("00:08", cutter.findViewById<TextView>(R.id.tv_end_time).text)
        val play = cutter.findViewById<View>(R.id.ib_play)
        play.performClick()
        play.res(R.mipmap.ic_pause)
        // 6500 ms is longer than the 5800 ms section, so playback has ended and the icon is back
        // to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500))
        play.res(R.mipmap.ic_play)
        cutter.findViewById<View>(R.id.top_bar_right_text).performClick()
        // The cutter finishes itself only after a successful save, as the failing case below
        // shows.
        TestMedia.waitFor { cutter.isFinishing }
        assertEquals("音频已保存~", ShadowToast.getTextOfLatestToast())
        // -t is (8300 - 2500) / 1000 truncated
        assertEquals(5.0, TestMedia.probe(out.single()).toDouble(), 0.1)
    }

    @Test
    fun cutterHandlesStopAtEachOtherAndBadAudioFails() {
        val bad = File(getExternalStorageDirectory(), "bad.mp3").apply { writeText("x") }
        // A one-byte text file with an .mp3 name, registered through TestMedia with 10000, so the
        // cutter opens it but its processing must fail.
        TestMedia.register(bad, 10000)
        // The model carries only the path; its name and texts are empty and its length is 0.
        val intent = Intent().putExtra("audioModel", MediaModel(bad.path, "", "", "", 0))
        val controller = Robolectric.buildActivity(CutterActivity::class.java, intent).setup()
        val cutter = controller.get()
        idle()
        val left = cutter.findViewById<View>(R.id.iv_cutter_left)
        val right = cutter.findViewById<View>(R.id.iv_cutter_right)
        left.drag(1000f)
        // Dragging far past the other handle stops the left one a handle width before the right
        // one.
        assertEquals(right.x - left.width, left.x)
        right.drag(-1000f)
        // The right handle likewise stops right after the left one's far edge.
        assertEquals(left.x + left.width, right.x)
        // Robolectric's media store throws when a delete finds no row; the platform's returns 0.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun getType(u: Uri) = null
            override fun insert(u: Uri, v: ContentValues?) = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        cutter.findViewById<View>(R.id.top_bar_right_text).performClick()
        // The failure shows as a dialog tip: no file is written and the screen stays open.
        TestMedia.waitFor { "剪辑失败，可能格式不支持或已处理过！" in tip() }
        assertEquals(0, out.size)
        assertFalse(cutter.isFinishing)
        controller.pause().stop().destroy()
        // Destroying the screen releases its media player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(cutter.modelMediaPlayer).state)

        val missing = Intent().putExtra("audioModel", MediaModel("/none.mp3", "", "", "", 0))
        // create() only: resuming seeks the unprepared player, which Robolectric's player does not survive
        val gone = Robolectric.buildActivity(CutterActivity::class.java, missing).create().get()
        // A path with no file ends the screen during create, with a toast.
        assertEquals("音频错误或不存在！", ShadowToast.getTextOfLatestToast())
        assertTrue(gone.isFinishing)
    }

    @Test
    fun convertPickedAudioToWav() {
        // A single 4 s file for the conversion flow.
        TestMedia.audio(File(getExternalStorageDirectory(), "a.mp3"), 4)
        val (picker, row) = picker(R.id.qibMenu2)
        row(0, R.id.iv_item2).performClick()
        val transform = next(picker, TransformActivity::class.java)
        // The third format button leads to the wav output checked below.
        transform.findViewById<View>(R.id.rb_format3).performClick()
        val play = transform.findViewById<View>(R.id.ib_play)
        play.performClick()
        play.res(R.mipmap.ic_pause)
        play.performClick()
        play.res(R.mipmap.ic_play)
        val seek = transform.findViewById<SeekBar>(R.id.sb_audio)
        seek.progress = 3000
        // Setting progress in code does not call onStopTrackingTouch, so the test calls it by
        // hand.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        assertEquals("00:03", transform.findViewById<TextView>(R.id.tv_start_time).text)
        transform.findViewById<View>(R.id.top_bar_right_text).performClick()
        TestMedia.waitFor { transform.isFinishing }
        assertEquals("音频已保存~", ShadowToast.getTextOfLatestToast())
        val (format, length) = TestMedia.probe(out.single(), "format=format_name,duration").split(",")
        assertEquals("wav", format)
        // The output keeps the whole 4 s even after the seek to 3000 ms, so the seek only moves
        // playback.
        assertEquals(4.0, length.toDouble(), 0.05)
    }
}
