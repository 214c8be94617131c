/*
 * Lets the user choose a range of an audio file by dragging two handles along a track view,
 * preview that range, and save it as a new mp3 with FFmpeg. Handle positions are turned into the
 * millisecond offsets startTime and endTime. The preview handler and the export command both read
 * these offsets. One MediaPlayer, prepared in initView, plays the preview, and a main-thread
 * handler checks it every 50 ms until the end offset is passed. Saving first shows a video ad, and
 * the FFmpeg cut runs only in adCloseCallBack.
 */
package com.lu.lu.ping.activity.audio

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.lu.lu.ping.App
import com.lu.lu.ping.R
import com.lu.lu.ping.entity.AudioBgEvent
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.FileUtils
import com.lu.lu.ping.util.MediaUtils
import com.lu.lu.ping.util.MyRxFFmpegSubscriber
import com.qmuiteam.qmui.arch.SwipeBackLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import kotlinx.android.synthetic.main.activity_fun_cutter.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CutterActivity : BaseFunActivity() {
    /**
     * Playback position in ms stored by onPause and sought back to by onResume; it is 0 until the
     * first pause.
     */
    private var msec: Int = 0
    /**
     * The right handle's x right after layout: the furthest right it may go, and the divisor used
     * to turn both handles' x into time.
     */
    private var rightCutX: Float = 0f
    /**
     * The left handle's x right after layout, used as its leftmost limit.
     */
    private var leftCutX: Float = 0f
    internal val modelMediaPlayer = MediaPlayer()
    /**
     * Start of the selected range in ms; 0 until the left handle is dragged.
     */
    internal var startTime = 0
    /**
     * End of the selected range in ms; set to the full duration once the player is prepared.
     */
    internal var endTime = 0

    // Polls playback and stops it once the cut end is reached
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // While the player is playing and before endTime, this schedules itself again 50 ms later
        // through runnable. Otherwise it pauses, rewinds to startTime and shows the play icon
        // again.
        override fun handleMessage(msg: Message) {
            if (modelMediaPlayer.isPlaying && modelMediaPlayer.currentPosition < endTime) {
                postDelayed(runnable, 50)
            } else {
                if (modelMediaPlayer.isPlaying) {
                    modelMediaPlayer.pause()
                }
                modelMediaPlayer.seekTo(startTime)
                ib_play.setImageResource(R.mipmap.ic_play)
            }
        }

        fun start() {
            sendEmptyMessage(0)
        }

        // Sends each repeat back through start(), so every check runs in handleMessage.
        private val runnable: Runnable = Runnable { start() }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_cutter
    }

    override fun init() {
        initTopBar(topBar, "裁剪")
        // When the content root is a SwipeBackLayout, swipe-back is turned off; the cast is
        // repeated because the check only tests the type.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }
        // The view, player and ad are set up only when loadAudio returns true.
        if (loadAudio()) {
            initView()
            showAd(bannerView)
        }
    }

    private fun initView() {
        modelMediaPlayer.setDataSource(mAudio.path)
        modelMediaPlayer.isLooping = false
        modelMediaPlayer.prepare()
        modelMediaPlayer.setOnPreparedListener {
            tv_end_time.text = MediaUtils.formatTime(modelMediaPlayer.duration)
            endTime = modelMediaPlayer.duration
            tv_cut_time.text = MediaUtils.formatInterval("裁剪时长：", endTime / 1000, startTime / 1000)
        }
        modelMediaPlayer.setOnCompletionListener {
            ib_play.setImageResource(R.mipmap.ic_play)
        }

        // Posted so it runs after layout, when the handle's width is known. Insetting the track by
        // half a handle width lines up each handle's centre with a track end.
        iv_cutter_left.post {
            var params = iv_cutter_audio.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = iv_cutter_left.width / 2
            params.marginEnd = iv_cutter_left.width / 2
            iv_cutter_audio.layoutParams = params

            params = v_cutter_audio_bg.layoutParams as RelativeLayout.LayoutParams
            params.height = iv_cutter_audio.height
            params.marginStart = iv_cutter_left.width / 2
            params.marginEnd = iv_cutter_left.width / 2
            v_cutter_audio_bg.layoutParams = params

            params = v_cutter_audio_bg_cut.layoutParams as RelativeLayout.LayoutParams
            params.height = iv_cutter_audio.height
            // The cut overlay starts half a handle to the left; its x is set again on every
            // left-handle drag.
            params.marginStart = -iv_cutter_left.width / 2
            params.marginEnd = iv_cutter_left.width / 2
            v_cutter_audio_bg_cut.layoutParams = params

            leftCutX = iv_cutter_left.x
            rightCutX = iv_cutter_right.x
        }

        // Captured by the listener. event.x is relative to the handle, which moves with the
        // finger, so x minus the down point gives the step for each move.
        var lastLeftX = 0f
        iv_cutter_left.setOnTouchListener { _, event ->
            val x = event.x
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    lastLeftX = event.x
                }
                event.action == MotionEvent.ACTION_MOVE -> {
                    val move = x - lastLeftX
                    // Keeps the handle between its starting x and the right handle's left edge.
                    if (iv_cutter_left.x + move < leftCutX) {
                        iv_cutter_left.x = leftCutX
                    } else if (iv_cutter_left.x + move > iv_cutter_right.x - iv_cutter_left.width) {
                        iv_cutter_left.x = iv_cutter_right.x - iv_cutter_left.width
                    } else {
                        iv_cutter_left.x += move
                    }
                    v_cutter_audio_bg_cut.x = iv_cutter_left.x + iv_cutter_left.width / 2
                    val lp = v_cutter_audio_bg_cut.layoutParams as RelativeLayout.LayoutParams
                    lp.width = (iv_cutter_right.x - iv_cutter_left.x).toInt()
                    v_cutter_audio_bg_cut.layoutParams = lp
                    // Example: rightCutX 800, handle x 200 and duration 60000 give startTime 200 /
                    // 800 * 60000 = 15000 ms.
                    startTime = if (iv_cutter_left.x == 0f) 0 else (iv_cutter_left.x / rightCutX * modelMediaPlayer.duration).toInt()
                    tv_start_time.text = MediaUtils.formatTime(startTime)
                    tv_cut_time.text = MediaUtils.formatInterval("裁剪时长：", endTime / 1000, startTime / 1000)
                    // Seeks now so the next preview starts at the new start.
                    modelMediaPlayer.seekTo(startTime)
                }
            }

            return@setOnTouchListener true
        }

        var lastRightX = 0f
        iv_cutter_right.setOnTouchListener { _, event ->
            val x = event.x
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    lastRightX = event.x
                }
                event.action == MotionEvent.ACTION_MOVE -> {
                    val move = x - lastRightX
                    // Keeps the handle between its starting x and the left handle's right edge.
                    if (iv_cutter_right.x + move > rightCutX) {
                        iv_cutter_right.x = rightCutX
                    } else if (iv_cutter_right.x + move < iv_cutter_left.x + iv_cutter_left.width) {
                        iv_cutter_right.x = iv_cutter_left.x + iv_cutter_left.width
                    } else {
                        iv_cutter_right.x += move
                    }
                    val lp = v_cutter_audio_bg_cut.layoutParams as RelativeLayout.LayoutParams
                    lp.width = (iv_cutter_right.x - iv_cutter_left.x).toInt()
                    v_cutter_audio_bg_cut.layoutParams = lp
                    // Example: rightCutX 800, handle x 600 and duration 60000 give 60000 - (200 /
                    // 800 * 60000) = 45000 ms. At the far right it is exactly the duration.
                    endTime = if (iv_cutter_right.x == rightCutX) modelMediaPlayer.duration else modelMediaPlayer.duration - ((rightCutX - iv_cutter_right.x) / rightCutX * modelMediaPlayer.duration).toInt()

                    tv_end_time.text = MediaUtils.formatTime(endTime)

                    // Both offsets are passed as whole seconds, end first.
                    tv_cut_time.text = MediaUtils.formatInterval("裁剪时长：", endTime / 1000, startTime / 1000)
                }
            }
            return@setOnTouchListener true
        }

        ib_play.setOnClickListener {
            // Posts AudioBgEvent with ids 0 and 1 and false on every click, before play or pause.
            EventBus.getDefault().post(AudioBgEvent(0, false))
            EventBus.getDefault().post(AudioBgEvent(1, false))
            if (modelMediaPlayer.isPlaying) {
                ib_play.setImageResource(R.mipmap.ic_play)
                modelMediaPlayer.pause()
            } else {
                ib_play.setImageResource(R.mipmap.ic_pause)
                modelMediaPlayer.start()
                // Starts the polling that stops the preview at endTime.
                mHandler.start()
            }
        }
    }

    override fun doSave() {
        // Only the ad is shown here; the cut itself runs in adCloseCallBack.
        showVideoAd()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()

        showLoadingC("裁剪中...")
        // Output goes to the app's audio folder under a random name, so earlier results are not
        // overwritten.
        val outFilePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        val list = RxFFmpegCommandList()
        // Times are truncated to whole seconds. Example: startTime 15500 and endTime 45000 give
        // -ss 15 -t 29.
        list.append("-ss").append((startTime / 1000).toString())
                .append("-t").append(((endTime - startTime) / 1000).toString())
                .append("-i").append(mAudio.path)
                .append(outFilePath)

        // Kept in the inherited field myRxFFmpegSubscriber.
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)
                .setListener(object : MyRxFFmpegSubscriber.Listener {
                    // Works with outFilePath rather than outputPath: it refreshes the media store
                    // for it, then closes the screen.
                    override fun onSuccess(outputPath: String?) {
                        hideLoading()
                        MediaUtils.refreshSystemMedia(this@CutterActivity, outFilePath)
                        Toast.makeText(this@CutterActivity, "音频已保存~", Toast.LENGTH_SHORT).show()
                        finish()
                    }

                    // Removes the media entry and the partial file; the screen stays open so the
                    // user can try again.
                    override fun onFail(errorMsg: String?, outputPath: String?) {
                        hideLoading()
                        MediaUtils.deleteAudio(this@CutterActivity, outFilePath)
                        FileUtils.delFile(outFilePath)
                        showNormalTip(topBar, "剪辑失败，可能格式不支持或已处理过！")

                    }
                })

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(list.build())
                .safeSubscribe(myRxFFmpegSubscriber)

    }

    override fun onResume() {
        super.onResume()
        modelMediaPlayer.seekTo(msec)
    }

    override fun onPause() {
        // The position is saved on every pause, so onResume seeks back to where the player stands.
        msec = modelMediaPlayer.currentPosition
        if (modelMediaPlayer.isPlaying) {
            ib_play.setImageResource(R.mipmap.ic_play)
            modelMediaPlayer.pause()
        }
        EventBus.getDefault().post(AudioBgEvent(0, false))
        EventBus.getDefault().post(AudioBgEvent(1, false))
        super.onPause()
    }

    override fun onDestroy() {
        // Drops pending polls before release, so the handler never reads a released player.
        mHandler.removeCallbacksAndMessages(null)
        modelMediaPlayer.release()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, model: MediaModel) {
            // Passes the model under the key "audioModel".
            context.startActivity<CutterActivity>("audioModel" to model)
        }
    }

}
