/*
 * Records the screen through MediaProjectionHelper and copies each finished recording into the
 * app's video folder. A tap on the record button first asks for a storage permission.
 * permissionSuc then either stops a running recording or plays a video ad, and recording starts
 * only from adCloseCallBack. activityResult gets the projection result. With data it builds the
 * virtual display and starts the recorder and the chronometer. Without data it rolls the state
 * back. isRecording and clickView are the shared state that decide what each of these callbacks
 * does.
 */
package com.lu.lu.ping.activity

import android.app.Notification
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.Toast

import com.lu.lu.ping.App
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import com.lu.lu.ping.service.NotificationHelper
import com.lu.lu.ping.util.FileUtils
import com.lu.lu.ping.util.ImageUtils
import com.lu.lu.ping.util.MediaUtils
import com.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine
import com.mask.mediaprojection.interfaces.MediaRecorderCallback
import com.mask.mediaprojection.utils.MediaProjectionHelper

import kotlinx.android.synthetic.main.activity_luping.*

import java.io.File

class LuPinActivity : AdActivity() {
    override fun getContentViewId() = R.layout.activity_luping

    override fun init() {
        // Fade animations replace the default transition when this screen opens.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()
        showSecondPage_SmallBanner(bannerView)
    }

    private fun initView() {
        topBar.setTitle("录屏")
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        qib_lz.setOnClickListener {
            // The tapped view is stored so that permissionSuc and adCloseCallBack can tell which
            // control started the flow.
            clickView = it
            getPermission("android.permission.MANAGE_EXTERNAL_STORAGE")
        }
        initData()
    }

    override fun permissionSuc() {
        super.permissionSuc()
        if (clickView == qib_lz) {
            // While recording, a tap stops and resets the timer and stops the service. Otherwise an
            // ad plays first, and recording begins in adCloseCallBack.
            if (isRecording) {
                c_time.stop()
                // Setting base to the current time makes the chronometer read zero for the next
                // run.
                c_time.base = SystemClock.elapsedRealtime()
                doServiceStop()
                qib_lz.setImageResource(R.mipmap.start_lz)
            } else {
                showVideoAd()
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        if (clickView == qib_lz) {
            // doServiceStart sets isRecording before the recorder is started.
            doServiceStart()
            doMediaRecorderStart()
        }
    }

    private fun initData() {
        // Registers the builder the helper uses for its notification. The notification is ongoing,
        // uses the same text for ticker and content, and turns on all default alerts.
        MediaProjectionHelper.getInstance()
            .setNotificationEngine(object : MediaProjectionNotificationEngine {
                override fun getNotification(): Notification {
                    val string = getString(R.string.service_start)
                    return NotificationHelper.getInstance().createSystem()
                        .setOngoing(true)
                        .setTicker(string)
                        .setContentText(string)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build()
                }
            })
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null intent counts as a refusal: the flag is cleared and both the service and the
        // recorder are stopped.
        if (data != null) {
            qib_lz.setImageResource(R.mipmap.stop_lz)
            //创建虚拟显示的界面
            MediaProjectionHelper.getInstance().createVirtualDisplay(requestCode, resultCode, data, true, true)
            doMediaRecorderStart() //开始录像
            // The timer starts from zero here, after the recorder starts, not when the button was
            // tapped.
            c_time.base = SystemClock.elapsedRealtime()
            c_time.start()
        } else {
            isRecording = false
            doServiceStop()
            MediaProjectionHelper.getInstance().stopMediaRecorder()
        }
    }

    private var isRecording = false

    private fun doServiceStart() {
        isRecording = true
        MediaProjectionHelper.getInstance().startService(this)
    }

    private fun doServiceStop() {
        MediaProjectionHelper.getInstance().stopService(this)
    }

    private fun doMediaRecorderStart() {
        MediaProjectionHelper.getInstance().startMediaRecorder(object : MediaRecorderCallback() {
            override fun onSuccess(file: File) {
                super.onSuccess(file)
                println(file.absoluteFile)
                val path = App.getContext().videoPath
                val timeStamp = ImageUtils.getTimeStamp()
                // The copy is always named vid_<timestamp>.mp4 in the app's video folder, whatever
                // the recorder named the source file.
                val targetPath = "${path}/vid_${timeStamp}.mp4"
                FileUtils.copyFile(file.absolutePath, targetPath)
                // The gallery scan uses the copy's path, and the source file is deleted only after
                // the copy.
                MediaUtils.refreshSystemMedia(this@LuPinActivity, targetPath)
                // isRecording is cleared here only once a finished file arrives.
                isRecording = false
                FileUtils.delFile(file.absolutePath)
                Toast.makeText(this@LuPinActivity, "录屏已保存！", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Holds the last tapped view. It is null before the first tap, so the checks in permissionSuc
     * and adCloseCallBack fail until then.
     */
    private var clickView: View? = null
}
