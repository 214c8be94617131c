/*
 * Base screen for audio-editing pages. It reads one audio model or a list of them from the
 * launching intent, and if they are missing it shows a toast and closes. It also wires the top
 * bar: back goes to doOnBackPressed, and "保存" calls the subclass's doSave once storage permissions
 * are granted. On destroy it disposes any FFmpeg subscriber stored in myRxFFmpegSubscriber.
 */
package com.lu.lu.ping.activity.audio

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.MyPermissionsUtils
import com.lu.lu.ping.util.MyRxFFmpegSubscriber
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

abstract class BaseFunActivity : AdActivity() {

    /**
     * Disposed in onDestroy if set; null means there is nothing to dispose.
     */
    protected var myRxFFmpegSubscriber: MyRxFFmpegSubscriber? = null

    //传递过来的音频信息
    protected val mAudios: ArrayList<MediaModel> = ArrayList()
    /**
     * Only set when loadAudio returns true; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mAudio: MediaModel

    protected fun loadAudio(): Boolean {
        var serializable = intent.getSerializableExtra(AUDIO_MODEL)
        // The file must still exist on disk, so a model whose path has been deleted is treated as
        // an error.
        if (serializable != null && serializable is MediaModel && File(serializable.path).exists()) {
            mAudio = serializable
            return true
        }
        Toast.makeText(this, "音频错误或不存在！", Toast.LENGTH_SHORT).show()
        // The caller should stop its setup on false, because the activity is already finishing.
        finish()
        return false
    }


    protected fun loadAudios(): Boolean {
        var serializable = intent.getSerializableExtra(AUDIO_MODELS)
        // An empty list fails, but elements that are not MediaModel are skipped silently. A list
        // holding none can still return true with mAudios empty, and each call appends to mAudios
        // rather than replacing it.
        if (serializable != null && serializable is ArrayList<*> && serializable.isNotEmpty()) {
            for (item in serializable) {
                if (item is MediaModel) {
                    mAudios.add(item)
                }
            }
            return true
        }
        Toast.makeText(this, "音频错误或不存在！", Toast.LENGTH_SHORT).show()
        finish()
        return false
    }

    protected fun initTopBar(topBar: QMUITopBarLayout, title: String?) {
        topBar.setTitle(title)
        topBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                doOnBackPressed()
            }
        })
        topBar.addRightTextButton("保存", R.id.top_bar_right_text)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // doSave runs only once both read and write storage permissions are held.
                        MyPermissionsUtils.requestPermissionsTurn(this@BaseFunActivity, object : MyPermissionsUtils.HavePermissionListener {
                            override fun havePermission() {
                                doSave()
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                })
    }


    protected fun showAd(bannerView: ViewGroup) {
        showSecondPage_SmallBanner(bannerView)
    }



    protected abstract fun doSave()

    override fun onDestroy() {
        // Disposed before super so the FFmpeg callbacks stop before the activity is torn down.
        myRxFFmpegSubscriber?.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmField
        val AUDIO_MODEL = "audioModel"
        @JvmField
        val AUDIO_MODELS = "audioModels"
    }

}
