/*
 * Plays the video whose path arrives in the intent and lets one button toggle between play and
 * pause. Playback starts by itself once the video is prepared. The button image tracks the state:
 * stop_icon while playing, start_icon when paused or finished. Open it through start(), which
 * supplies both extras.
 */
package com.lu.lu.ping.activity

import android.content.Context
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import kotlinx.android.synthetic.main.activity_video_preview.*
import org.jetbrains.anko.startActivity

class VideoPreviwActivity : AdActivity() {
    private var videoPath: String = ""

    override fun init() {
        topBar.setTitle(intent.getStringExtra("title"))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The path extra is required, because a launch without it throws here.
        videoPath = intent.getStringExtra("videoPath")!!

        initVideo()
    }

    private fun initVideo() {
        video_view.setVideoPath(videoPath)
        video_view.setOnPreparedListener {
            // Playback begins 100 ms in, not at zero.
            video_view.seekTo(100)
            video_view.start()
            ib_play.setImageResource(R.mipmap.stop_icon)
        }
        video_view.setOnCompletionListener {
            // Completion resets only the icon, so the next tap takes the start branch.
            ib_play.setImageResource(R.mipmap.start_icon)
        }
        ib_play.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
                ib_play.setImageResource(R.mipmap.start_icon)
            } else {
                video_view.start()
                ib_play.setImageResource(R.mipmap.stop_icon)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_video_preview
    }

    companion object {
        fun start(context: Context, title: String, videoPath: String) {
            context.startActivity<VideoPreviwActivity>("title" to title, "videoPath" to videoPath)
        }
    }
}
