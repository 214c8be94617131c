package com.lu.lu.ping

import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import java.io.File

/** Media files made with ffmpeg for the tests, and waiting for background work. */
object TestMedia {
    fun ffmpeg(vararg args: String) {
        val p = ProcessBuilder(listOf("ffmpeg", "-y", "-nostdin", "-loglevel", "error") + args).inheritIO().start()
        check(p.waitFor() == 0) { "ffmpeg failed: ${args.toList()}" }
    }

    /** A test-pattern video of the given length, registered with the player and the retriever. */
    fun video(file: File, seconds: Int, size: String = "320x240"): File {
        file.parentFile.mkdirs()
        ffmpeg("-f", "lavfi", "-i", "testsrc=s=$size:d=$seconds", "-pix_fmt", "yuv420p", file.path)
        return register(file, seconds * 1000)
    }

    fun audio(file: File, seconds: Int): File {
        file.parentFile.mkdirs()
        ffmpeg("-f", "lavfi", "-i", "sine=d=$seconds", file.path)
        return register(file, seconds * 1000)
    }

    fun register(file: File, ms: Int): File {
        val source = DataSource.toDataSource(file.path)
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(ms, 0))
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, ms.toString())
        return file
    }

    /** "duration width height" of a media file as ffprobe reads it. */
    fun probe(file: File, entries: String = "format=duration"): String {
        val p = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.path).start()
        return p.inputStream.bufferedReader().readText().trim().also { p.waitFor() }
    }

    /** Runs the main looper until the condition holds (background threads post their results). */
    fun waitFor(condition: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out")
    }
}

/** Base of the screen tests: pages left by earlier tests stay subscribed to EventBus and would take the ad closes. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }
}
