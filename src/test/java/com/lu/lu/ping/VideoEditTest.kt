/*
 * Follows a video from the launcher's clip and rotate buttons through PickerVideoActivity into
 * EditvActivity or RotateActivity, then checks the saved file with ffprobe and ffmpeg. Each test
 * writes its own source at DCIM/a.mp4, so the picker finds exactly one video. EpEditor runs the
 * edit with ffmpeg on its own thread, so the tests poll with waitFor until the screen finishes
 * before reading the video folder. The last test renders the adapters and BlankFragment on their
 * own.
 */
package com.lu.lu.ping

import android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Environment
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lu.lu.ping.TestMedia.probe
import com.lu.lu.ping.TestMedia.waitFor
import com.lu.lu.ping.activity.*
import com.lu.lu.ping.adapter.CropAdapter
import com.lu.lu.ping.adapter.EditTypeAdapter
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.fragment.BlankFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

class VideoEditTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val src = File(Environment.getExternalStorageDirectory(), "DCIM/a.mp4")
    /**
     * The folder is listed afresh on each read, and the !! fails if it doesn't exist yet.
     */
    private val videos get() = File(App.getContext().videoPath).listFiles()!!
    private val pickerIntent = Intent(app, PickerVideoActivity::class.java)


    /**
     * Grants storage, opens the picker and waits for the background scan to bind row 0. Exactly
     * one item is required, so src must be the only video on storage.
     */
    private fun picker(intent: Intent): Pair<PickerVideoActivity, View> {
        shadowOf(app).grantPermissions(MANAGE_EXTERNAL_STORAGE)
        val p = Robolectric.buildActivity(PickerVideoActivity::class.java, intent).setup().get()
        val list = p.findViewById<RecyclerView>(R.id.recycler_picker_video)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        return p to list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun rotate(intent: Intent): Triple<RotateActivity, TextureView, ActivityController<RotateActivity>> {
        val c = Robolectric.buildActivity(RotateActivity::class.java, intent).setup()
        val tv = c.get().findViewById<TextureView>(R.id.texture_view)
        // Robolectric never creates this surface, so the listener is called by hand at 320x240.
        // Idling then runs whatever the screen posted in response.
        tv.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)
        ShadowLooper.idleMainLooper()
        return Triple(c.get(), tv, c)
    }

    @Test
    fun clipKeepsTheChosenRange() {
        TestMedia.video(src, 4)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<View>(R.id.qib_spjj).performClick()
        val (p, row) = picker(shadowOf(launcher).nextStartedActivity)
        val ok = p.findViewById<View>(R.id.ib_picker_video)
        // Selecting the row shows the OK button. Clicking OK starts the editor with the chosen
        // MediaModel as a serializable extra.
        row.performClick()
        assertEquals(View.VISIBLE, ok.visibility)
        ok.performClick()
        val pick = shadowOf(p).nextStartedActivity
        assertEquals(src.path, (pick.getSerializableExtra("MediaModel") as MediaModel).path)
        val edit = Robolectric.buildActivity(EditvActivity::class.java, pick).setup().get()
        ShadowLooper.idleMainLooper()
        val bar = edit.findViewById<View>(R.id.video_crop_seek_bar)
        // No layout pass runs, so a 400-pixel width is forced. The touch x positions below are in
        // that width.
        bar.layout(0, 0, 400, 60)
        // left thumb to 1 s, right thumb to 3 s
        for ((from, to) in listOf(0f to 100f, 400f to 300f)) for ((a, x) in listOf(0 to from, 2 to to, 1 to to))
            // Each thumb gets a down (action 0) at from, a move (2) to to, and an up (1) at to.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, 30f, 0))
        edit.findViewById<View>(R.id.iv_sure).performClick()
        // The clip is written off the main thread, so the looper is run until the screen finishes;
        // only then is the folder read.
        waitFor { edit.isFinishing }
        val out = videos.single()
        assertTrue(out.name.matches(Regex("vid_\\d+\\.mp4")))
        // The 1 s to 3 s range should give about 2 s, allowing 0.5 s either way.
        assertEquals(2.0, probe(out).toDouble(), 0.5)

        // re-created as after a rotation: the restored editing fragment still closes its screen
        val del = Robolectric.buildActivity(EditvActivity::class.java, pick).setup().recreate().get()
        ShadowLooper.idleMainLooper()
        del.findViewById<View>(R.id.iv_del).performClick()
        assertTrue(del.isFinishing)
        // An empty path and a null model are both refused: the screen shows its error toast and
        // finishes.
        for (model in listOf(MediaModel("", "", "", "", 0), null)) {
            EditvActivity.start(app, model)
            val bad = Robolectric.buildActivity(EditvActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            assertEquals("视频地址有误！", ShadowToast.getTextOfLatestToast())
            assertTrue(bad.isFinishing)
        }
    }

    @Test
    fun rotateSavesACopyTurnedCounterClockwise() {
        src.parentFile.mkdirs()
        // Writes one second of black 320x240 with a white 40x40 box at the top-left. It is made
        // directly with ffmpeg, so its 1000 ms length is registered by hand.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "color=black:s=320x240:d=1", "-vf", "drawbox=x=0:y=0:w=40:h=40:color=white:t=fill", "-pix_fmt", "yuv420p", src.path)
        TestMedia.register(src, 1000)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<View>(R.id.qib_spxz).performClick()
        val (p, row) = picker(shadowOf(launcher).nextStartedActivity)
        row.performClick()
        p.findViewById<View>(R.id.ib_picker_video).performClick()
        val next = shadowOf(p).nextStartedActivity
        assertEquals(src.path, next.getStringExtra("videoPath"))
        assertEquals("视频旋转", next.getStringExtra("title"))
        val (r, tv) = rotate(next)
        r.findViewById<View>(R.id.ib_rotate).performClick()
        assertEquals(270f, tv.rotation)
        val save = r.findViewById<Button>(R.id.qmui_dialog_edit_right_icon)
        assertEquals("保存", save.text)
        save.performClick()
        waitFor { r.isFinishing }
        val out = videos.single()
        // The saved copy has width and height swapped, and its path is passed to the next screen.
        assertEquals("240,320", probe(out, "stream=width,height"))
        assertEquals(out.path, shadowOf(r).nextStartedActivity.getStringExtra("videoPath"))
        // the white top-left box must now be bottom-left
        val px = ProcessBuilder("ffmpeg", "-v", "error", "-i", out.path, "-vf", "crop=40:40:0:280", "-frames:v", "1", "-pix_fmt", "gray", "-f", "rawvideo", "-").start().inputStream.readBytes()
        // The crop takes the 40x40 corner at x 0, y 280 (320 − 40) as gray bytes. Kotlin bytes are
        // signed, so each is masked to 0–255; an average over 200 means mostly white.
        assertTrue(px.map { it.toInt() and 255 }.average() > 200)
    }

    @Test
    fun fourTurnsOrNoneSaveNothing() {
        TestMedia.video(src, 1)
        val (r, tv, c) = rotate(Intent(app, RotateActivity::class.java).putExtra("videoPath", src.path))
        val save = r.findViewById<View>(R.id.qmui_dialog_edit_right_icon)
        // This save, made before any turn, is refused and is counted in the two toasts below.
        save.performClick()
        for (deg in listOf(270f, 180f, 90f, 0f)) {
            r.findViewById<View>(R.id.ib_rotate).performClick()
            // Each tap takes 90 degrees off the view rotation, so four taps end at 0 and the
            // second save is refused too.
            assertEquals(deg, tv.rotation)
        }
        save.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("未操作，无需保存！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, videos.size)
        // leaving pauses the player before the surface goes; it is released all the same
        val player = RotateActivity::class.java.getDeclaredField("mMediaPlayer").run { isAccessible = true; get(r) as MediaPlayer }
        // The player is read by reflection before teardown. The activity is destroyed before the
        // surface, and the player must still reach END, the state after release.
        c.pause().stop().destroy()
        tv.surfaceTextureListener!!.onSurfaceTextureDestroyed(SurfaceTexture(0))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun tappingThePickedVideoAgainClearsIt() {
        TestMedia.video(src, 1)
        val (p, row) = picker(pickerIntent)
        val ok = p.findViewById<View>(R.id.ib_picker_video)
        row.performClick()
        // A second tap on the picked row clears the choice, so OK hides and clicking it starts
        // nothing.
        row.performClick()
        assertEquals(View.GONE, ok.visibility)
        ok.performClick()
        assertNull(shadowOf(p).nextStartedActivity)
    }

    @Test
    fun cropShapesEditTypesAndBlankFragmentRender() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val blank = BlankFragment()
        launcher.supportFragmentManager.beginTransaction().add(android.R.id.content, blank).commitNow()
        assertTrue(blank.view!!.isShown)
        val list = RecyclerView(launcher)
        list.layoutManager = LinearLayoutManager(launcher)
        launcher.addContentView(list, ViewGroup.LayoutParams(400, 800))
        // No frame pass runs, so each lookup measures and lays out the list at 400x800 before
        // taking child i.
        val icon = { i: Int -> list.measure(0, 0); list.layout(0, 0, 400, 800); list.getChildAt(i) as ImageView }
        list.adapter = CropAdapter()
        val white = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        val check = icon(0).colorFilter
        // The first shape starts highlighted in #FF5A5A over SRC_ATOP, and the others are white.
        // Clicking shape 2 moves the highlight there.
        assertEquals(PorterDuffColorFilter(Color.parseColor("#FF5A5A"), PorterDuff.Mode.SRC_ATOP), check)
        assertEquals(white, icon(3).colorFilter)
        icon(2).performClick()
        assertEquals(check, icon(2).colorFilter)
        assertEquals(white, icon(0).colorFilter)
        list.adapter = EditTypeAdapter(listOf(R.mipmap.crop_1_1))
        // EditTypeAdapter shows each given mipmap as its row's drawable.
        assertEquals(R.mipmap.crop_1_1, shadowOf(icon(0).drawable).createdFromResId)
    }
}
