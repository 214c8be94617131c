/*
 * Lets the user preview a loaded audio file with a play button and seek bar, then convert it to
 * mp3, wav or aac with FFmpeg. A main-looper handler keeps the seek bar in step with playback by
 * reposting itself every 50 ms while the player is playing. Saving first shows a video ad, and the
 * conversion runs in adCloseCallBack, writing to a randomly named file whose extension is the
 * chosen format. onPause stores the playback position and onResume restores it, and onDestroy
 * clears pending handler messages before releasing the player.
 */
package com.lu.lu.ping.activity.audio

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.SeekBar

import com.lu.lu.ping.App
import com.lu.lu.ping.R
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.FileUtils
import com.lu.lu.ping.util.MediaUtils
import com.lu.lu.ping.util.MyRxFFmpegSubscriber

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import kotlinx.android.synthetic.main.activity_fun_transform.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class TransformActivity : BaseFunActivity() {
    /**
     * Playback position in milliseconds, saved by onPause and sought back to by onResume; it
     * starts at 0.
     */
    private var msec = 0
    val modelMediaPlayer = MediaPlayer()
    /**
     * start() sends a message, handleMessage updates the bar and posts the runnable 50 ms later,
     * and the runnable calls start() again; the loop ends once the player stops playing, so the
     * play button has to call start() again.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (modelMediaPlayer.isPlaying) {
                sb_audio.progress = modelMediaPlayer.currentPosition
                tv_start_time.text = MediaUtils.formatTime(sb_audio.progress)
                postDelayed(runnable, 50)
            }
        }

        private val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }
    }

    /**
     * Output extension, which also picks the FFmpeg target format; it stays mp3 until another
     * radio button is checked.
     */
    private var format = "mp3"
    override fun getContentViewId(): Int = R.layout.activity_fun_transform

    override fun init() {
        initTopBar(topBar, "音频格式转换")
        // Stops setup when loading fails, so the player never gets a data source.
        if (!loadAudio()) {
            return
        }
        initView()
        showAd(bannerView)
    }

    private fun initView() {
        modelMediaPlayer.setDataSource(mAudio.path)
        modelMediaPlayer.isLooping = false
        modelMediaPlayer.prepare()
        modelMediaPlayer.setOnPreparedListener {
            tv_end_time.text = MediaUtils.formatTime(modelMediaPlayer.duration)
            sb_audio.max = modelMediaPlayer.duration
        }
        modelMediaPlayer.setOnCompletionListener {
            ib_play.setImageResource(R.mipmap.ic_play)
        }
        ib_play.setOnClickListener {
            if (modelMediaPlayer.isPlaying) {
                ib_play.setImageResource(R.mipmap.ic_play)
                modelMediaPlayer.pause()
            } else {
                ib_play.setImageResource(R.mipmap.ic_pause)
                modelMediaPlayer.start()
                mHandler.start()
            }
        }
        sb_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            // Seeks only when the drag ends, not on every progress change.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                modelMediaPlayer.seekTo(sb_audio.progress)
                tv_start_time.text = MediaUtils.formatTime(sb_audio.progress)
            }

        })

        // Any other checked id keeps the current format.
        rg_format.setOnCheckedChangeListener { radioGroup, id ->
            format = when (id) {
                R.id.rb_format1 -> "mp3"
                R.id.rb_format3 -> "wav"
                R.id.rb_format4 -> "aac"
                else -> format
            }
        }
    }

    override fun doSave() {
        showVideoAd()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        showLoadingC("处理中...")
        // With wav checked this gives audioPath/<random name>.wav, and FFmpeg infers the output
        // format from that extension.
        val outFilePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + "." + format
        val commandParams = RxFFmpegCommandList()
        // Builds the minimal command -i <input> <output>, with no codec options.
        commandParams.append("-i")
        commandParams.append(mAudio.path)
        commandParams.append(outFilePath)
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
                .setListener(object : MyRxFFmpegSubscriber.Listener {
                    override fun onSuccess(outputPath: String?) {
                        hideLoading()
                        //发送更新相册的广播
                        MediaUtils.refreshSystemMedia(this@TransformActivity, outFilePath)
                        toast("音频已保存~")
                        finish()
                    }

                    override fun onFail(errorMsg: String?, outputPath: String?) {
                        hideLoading()
                        // Removes the output from the media store and from disk, so a failed run
                        // leaves no partial file.
                        MediaUtils.deleteAudio(this@TransformActivity, outFilePath)
                        FileUtils.delFile(outFilePath)
                        showNormalTip(topBar, "处理失败，可能格式不支持或已处理过！")
                    }

                })
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandParams.build()).safeSubscribe(myRxFFmpegSubscriber)
    }

    override fun onResume() {
        super.onResume()
        // Restores the position saved in onPause, which is 0 on the first resume.
        modelMediaPlayer.seekTo(msec)
    }

    override fun onPause() {
        // The position is stored on every pause, so a pause from the button is not lost.
        msec = modelMediaPlayer.currentPosition
        if (modelMediaPlayer.isPlaying) {
            ib_play.setImageResource(R.mipmap.ic_play)
            modelMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Drops pending polls first, so handleMessage never reads a released player.
        mHandler.removeCallbacksAndMessages(null)
        modelMediaPlayer.release()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, model: MediaModel) {
            // Passes the model as an intent extra under the key audioModel.
            context.startActivity<TransformActivity>("audioModel" to model)
        }
    }
}
