/*
 * Plays a local video on a loop in a TextureView, lets the user turn the preview in 90-degree
 * steps, and saves a rotated copy. The surface callback creates the MediaPlayer. Once the player
 * is prepared, the view is made square and the frame is fitted by a matrix, so a turned view stays
 * inside its original bounds. The click handler and doSave share the rotate field: it counts down
 * from 360, and doSave turns it into the angle passed to EpEditor. The player exists only between
 * surface availability and surface destruction, so each use of it checks for null first.
 */
package com.lu.lu.ping.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.Toast
import com.lu.lu.ping.App
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import com.lu.lu.ping.util.FileUtils
import com.lu.lu.ping.util.MediaUtils
import kotlinx.android.synthetic.main.activity_fun_rotate.*
import org.jetbrains.anko.startActivity
import kotlin.math.min

class RotateActivity : AdActivity(), TextureView.SurfaceTextureListener {
    private var mSurface: Surface? = null
    private var mMediaPlayer: MediaPlayer? = null
    private lateinit var videoPath: String

    override fun init() {
        topBar.setTitle(intent.getStringExtra("title"))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.qmui_dialog_edit_right_icon).setOnClickListener { doSave() }

        // The path extra is required, because a launch without it throws here; show() supplies
        // both extras.
        videoPath = intent.getStringExtra("videoPath")!!
        initView()
    }

    private fun initView() {
        texture_view.surfaceTextureListener = this
        // Clicks are ignored until a player exists. Each click turns the view 90 degrees further
        // back: rotate goes 360, 270, 180, 90, then 0, and 0 is applied to the view and at once
        // stored as 360, which looks the same.
        ib_rotate.setOnClickListener {
            if (mMediaPlayer != null) {
                rotate -= 90
                texture_view.rotation = rotate.toFloat()
                if (rotate <= 0) {
                    rotate = 360
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<RotateActivity>("videoPath" to path, "title" to title)
        }
    }

    /**
     * 旋转角度
     */
    private var rotate: Int = 360

    /**
     * MediaPlayer 更新TextureView大小与比例
     */
    private fun updateTextureViewSizeCenter() {

        //计算出控件需要的宽度和高度 以及其缩放比率
        //以最小的为控件素材（名为视图1） 以最大的为视频源（名为视图2）
        // 防止视频太大填充不满View，而View是Match_Parent,view的高度还是根据real_video确定
        val viewWidth = texture_view.width.toFloat()
        val viewHeight = texture_view.height.toFloat()
        // The view becomes a square of the shorter side. For example, a 1080x1920 view gives a
        // 1080 square, so a 90-degree turn never spills past the original bounds.
        val minWH = min(viewWidth, viewHeight)
        texture_view.layoutParams = (texture_view.layoutParams as FrameLayout.LayoutParams).apply {
            height = minWH.toInt()
            width = height
        }
        /*****************************************************这是高端分割线***********************************************************/
        val videoWidth = mMediaPlayer!!.videoWidth.toFloat()
        val videoHeight = mMediaPlayer!!.videoHeight.toFloat()

        val scaleX1 = minWH / videoWidth
        val scaleY1 = minWH / videoHeight  //视图1 (素材)相对视图2（视频源）的缩放比率

        val matrix = Matrix()
        // By default the TextureView stretches the frame to fill the view. Read right to left, the
        // pre-operations first undo that stretch back to the video's own pixel size (preScale) and
        // then centre that frame in the square (preTranslate).
        matrix.preTranslate((minWH - videoWidth) / 2, (minWH - videoHeight) / 2) //平移到视图的正中心
        matrix.preScale(videoWidth / minWH, videoHeight / minWH)                 //压缩至 1x1视图大小
        // The postScale then scales about the centre by the smaller ratio, so the whole frame
        // fits. Example: a 1080 square and a 1920x1080 video give scaleX1 0.5625 and scaleY1 1.0,
        // so 0.5625 is used and the frame shows at 1080x607.5, centred with bars above and below.
        if (scaleX1 >= scaleY1) { //整体按照最小的缩放,即视图1Y轴宽些，视图2X轴宽些
            matrix.postScale(scaleY1, scaleY1, minWH / 2, minWH / 2)
        } else {
            matrix.postScale(scaleX1, scaleX1, minWH / 2, minWH / 2)
        }
        texture_view.setTransform(matrix)
        texture_view.postInvalidate()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        // The player is built here because it needs this surface, and it lives until
        // onSurfaceTextureDestroyed.
        mSurface = Surface(surface)
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setDataSource(videoPath)
        mMediaPlayer?.setSurface(mSurface) // SurfaceView容器也是同理,代码一样的
        // 播放器准备完毕监听
        mMediaPlayer?.setOnPreparedListener {
            updateTextureViewSizeCenter()
            if (!mMediaPlayer!!.isPlaying) mMediaPlayer?.start()// 如果没有开始播放,就进行播放
        }
        // 播放完毕监听
        mMediaPlayer?.setOnCompletionListener {
            println("setOnCompletionListener")
            // Seeking back to zero on completion and starting again makes the preview loop without
            // end.
            mMediaPlayer?.seekTo(0)
            mMediaPlayer?.start()
        }
        // The listeners are attached before this blocking prepare() call.
        mMediaPlayer?.prepare()
    }

    /**
     * This is the playback position in milliseconds to resume from. Only onPause overwrites it, so
     * a resume without an earlier pause seeks to 100.
     */
    private var msec = 100
    override fun onResume() {
        super.onResume()
        if (mMediaPlayer != null && !mMediaPlayer!!.isPlaying) {
            // This acts only when a player exists and is stopped, and it resumes from the position
            // saved in onPause.
            mMediaPlayer?.seekTo(msec)
            mMediaPlayer?.start()
        }
    }


    override fun onPause() {
        if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
            msec = mMediaPlayer!!.currentPosition
            mMediaPlayer?.pause()
        }
        super.onPause()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        mSurface = null
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.stop()
            }
            // Released even when onPause has already paused it.
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_rotate
    }

    private fun doSave() {
        // Converts the counter into the angle sent to the editor. One click leaves rotate at 270,
        // which gives 90; four clicks bring it back to 360, which gives 0.
        val rotation = 360 - rotate
        // A rotation of zero means the preview matches the source, so no file is written.
        if (rotation == 0) {
            Toast.makeText(this, "未操作，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.pause()
            }
        }
        showLoading("正在处理")
        // The copy goes into the app's video directory under a random name and keeps the source's
        // extension, e.g. "clip.mp4" yields a name ending in ".mp4".
        val newPath =  App.getContext().getVideoPath() + "/video_" + FileUtils.getRandomFileName()+ videoPath.substring(videoPath.lastIndexOf("."))
        val video = EpVideo(videoPath)
        video.rotation(rotation, false)
        // Both outcomes switch to the UI thread before they touch views or finish. onProgress is
        // empty, so only the loading dialog shows that work is running.
        EpEditor.exec(video, EpEditor.OutputOption(newPath)
                , object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    hideLoading()
                    MediaUtils.refreshSystemMedia(mContext, newPath)
                    Toast.makeText(applicationContext, "保存成功~", Toast.LENGTH_SHORT).show()
                    // On success this screen is replaced by a preview of the new file, with an
                    // empty title.
                    VideoPreviwActivity.start(mContext, "", newPath)
                    finish()
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    hideLoading()
                    // On failure, any partial output is removed from the media store entries and
                    // from disk. The activity stays open, so the user can try again.
                    MediaUtils.deleteVideo(mContext, newPath)
                    MediaUtils.deletePicture(mContext, newPath)
                    FileUtils.delFile(newPath)
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Float) {

            }

        })
    }
}
