/*
 * Plays one video, hosts an editing fragment below it, and on request clips a time range of that
 * video into a new file. init needs loadVideoPath to succeed before any view is touched, or the
 * screen closes. initView wires the player and the play button, then turnFun shows the single
 * EditingFragment, and adCloseCallBack shows it again. doClipSave writes the clip through EpEditor
 * and closes the screen on success.
 */
package com.lu.lu.ping.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo

import android.content.Context
import android.view.View
import android.widget.Toast

import com.lu.lu.ping.App
import com.lu.lu.ping.R
import com.lu.lu.ping.base.BaseFragment
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.fragment.EditingFragment
import com.lu.lu.ping.util.ImageUtils

import kotlinx.android.synthetic.main.activity_editv.*

import org.jetbrains.anko.startActivity

class EditvActivity : BaseFunActivity() {
    private var editingFragment: EditingFragment? = null

    private var currentFragment: BaseFragment? = null

    private var clickPosition = 0
    private var isInitCrop = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var x = 0f
    private var y = 0f
    private var w = 0f
    private var h = 0f

    override fun init() {
        topBar.setTitle("视频编辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // The return after finish keeps initView from running when the path is bad.
        val hasPath = loadVideoPath()
        if (!hasPath) {
            Toast.makeText(this, "视频地址有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        initView()
        showSecondPage_SmallBanner(bannerView)
    }

    private fun initView() {
        video_view.setVideoPath(videoPath)
        video_view.setOnPreparedListener {
            // Once prepared, the player is moved to 100 ms.
            video_view.seekTo(100)
        }
        // At the end of playback isPlaying is false, so the start icon returns and the next tap
        // calls start.
        video_view.setOnCompletionListener {
            ib_play.setImageResource(R.mipmap.start_icon)
        }
        ib_play.setOnClickListener {
            // The icon follows the player state: pausing shows the start icon, starting shows the
            // stop icon.
            if (video_view.isPlaying) {
                video_view.pause()
                ib_play.setImageResource(R.mipmap.start_icon)
            } else {
                video_view.start()
                ib_play.setImageResource(R.mipmap.stop_icon)
            }
        }
        turnFun()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        turnFun()
    }

    private fun turnFun() {
        // Created once and reused, so a call after an ad closes shows the same instance instead of
        // adding a second one.
        if (editingFragment == null)
            editingFragment = EditingFragment(mMediaModel)
        updateFragment(editingFragment!!)
    }

    private fun updateFragment(fragment: BaseFragment) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // FragmentManager rejects adding a fragment that is already added, so a known fragment is
        // only shown.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_vedio_edit, fragment)
        }
        // Any earlier fragment other than the target is hidden, so only one stays visible in
        // fl_vedio_edit.
        currentFragment?.let {
            if (it != fragment)
                transaction.hide(it)
        }
        currentFragment = fragment
        transaction.commit()
        // commit runs later, not at once, and the container becomes visible 100 ms after it is
        // posted.
        fl_vedio_edit.postDelayed({
            fl_vedio_edit.visibility = View.VISIBLE
        }, 100)
    }

    override fun getContentViewId() = R.layout.activity_editv

    override fun onPause() {
        // Pausing here keeps the icon in step with a player that stops when the screen leaves
        // view.
        if (video_view.isPlaying) {
            video_view.pause()
            ib_play.setImageResource(R.mipmap.start_icon)
        }
        super.onPause()
    }

    //视频编辑页裁剪保存
    fun doClipSave(
        startTime: Float,
        endTime: Float
    ) {
        showProgressDialog()
        val path = App.getContext().videoPath
        val timeStamp = ImageUtils.getTimeStamp()
        // The source extension is kept: for a source ending in clip.mp4 the target is the video
        // folder plus vid_<timestamp>.mp4.
        val endName = videoPath.substring(videoPath.lastIndexOf("."))
        val targetPath = "${path}/vid_${timeStamp}$endName"
        val epVideo = EpVideo(videoPath)
        // The second argument is a length, so a start of 2.0 and an end of 5.5 give 3.5.
        epVideo.clip(startTime, endTime - startTime)
        // The parent's listener gets the target path, and only success is overridden here, which
        // closes this screen.
        EpEditor.exec(epVideo, EpEditor.OutputOption(targetPath), getOnEditorListener(targetPath, object : SaveListener {
            override fun success() {
                finish()
            }
        }))
    }

    companion object {
        fun start(context: Context, model: MediaModel?) {
            // The model is sent under the key MediaModel, and the side that reads it must use the
            // same key.
            context.startActivity<EditvActivity>("MediaModel" to model)
        }
    }
}
