/*
 * Lists local audio files in a four-column grid, lets the user pick some, and opens the next
 * editing screen. The int extra under paramsPosition sets both how many items may be checked and
 * which screen "确定" opens. The list loads only after storage permission is granted. If permission
 * is refused, the empty view offers a button to the permission settings, and the list reloads when
 * the user comes back with permission granted. One MediaPlayer previews items, and the adapter's
 * play position mirrors it: -1 means nothing is playing.
 */
package com.lu.lu.ping.activity.audio

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import com.lu.lu.ping.adapter.PickerAudioAdapter
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.MediaUtils
import kotlinx.android.synthetic.main.activity_picker_audio.*
import org.jetbrains.anko.startActivity

/**
 * 选择音频界面
 */
class PickerAudioActivity : AdActivity(), PickerAudioAdapter.Listener {

    /**
     * One player serves every item, so starting a preview replaces the previous one. It is
     * released in onDestroy and cannot be reused after that.
     */
    private val mMediaPlayer = MediaPlayer()
    /**
     * Screen code read from the intent; -1 when the extra is absent.
     */
    private var flag = 0
    private lateinit var adapter: PickerAudioAdapter

    companion object {
        const val paramsPosition = "position"
        const val pickerAudio = "pickerAudio"

        @JvmStatic
        fun show(context: Context, position: Int) {
            context.startActivity<PickerAudioActivity>(paramsPosition to position)
        }
    }


    override fun getContentViewId() = R.layout.activity_picker_audio

    override fun init() {
        topBar.setTitle("选择音频")
        topBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        topBar.addRightTextButton("确定", R.id.top_bar_right_text)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        sure()
                    }
                })
        showSecondPage_SmallBanner(bannerView)

        flag = intent.getIntExtra(paramsPosition, -1)
        // Examples: flag 4 allows 2 checked items, 6 allows 10, and any other value, including -1,
        // allows 1.
        val selectMaxCount = when (flag) {
            4 -> 2
            6 -> 10
            else -> 1
        }
        adapter = PickerAudioAdapter(ArrayList(), selectMaxCount).setListener(this)
        recycler_audio.layoutManager = GridLayoutManager(this, 4)
        recycler_audio.adapter = adapter
        (recycler_audio.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        XXPermissions.with(this).permission(Permission.Group.STORAGE).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                // Partial permission is handled the same as a denial.
                if (all) {
                    loadData()
                } else {
                    noPermission()
                }
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                super.onDenied(permissions, never)
                noPermission()
            }
        })
    }

    private fun loadData() {
        MediaUtils.loadAudios(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>?) {
                // The list may be null; isEmpty then switches between the grid and the empty view
                // based on the adapter's count.
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    private fun isEmpty() {
        if (adapter.itemCount > 0) {
            empty_view.hide()
        } else {
            empty_view.show("暂无本地音频！", "")
        }
    }

    private fun noPermission() {
        empty_view.show(false, "未授予访问存储权限，无法获取本地音频", null, "去授权", object : View.OnClickListener {
            override fun onClick(p0: View?) {
                XXPermissions.startPermissionActivity(this@PickerAudioActivity, Permission.Group.STORAGE)
            }
        })
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Checks permission again and reloads if storage access is now granted, showing a loading
        // message meanwhile.
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            empty_view.show(true, "正在加载...", null, null, null)
            loadData()
        }
    }

    private fun sure() {
        if (adapter.checkData.isEmpty()) {
            showNormalTip(topBar, "请选择音频！")
            return
        } else {
            // Only flags 2 and 3 open a next screen, and each passes only the first checked item.
            // For other flags the activity just finishes.
            when (flag) {
                2 -> {
                    CutterActivity.show(this, adapter.checkData[0])
                }
                3 -> {
                    TransformActivity.show(this, adapter.checkData[0])
                }
            }
        }
        // Reached only when at least one item is checked.
        finish()
    }


    /**
     * playPosition is the index currently playing. Example: item 3 playing and item 3 tapped →
     * pause, position set to -1, return. Item 3 playing and item 5 tapped → pause, reset, load 5,
     * start, position set to 5.
     */
    override fun onPlay(model: MediaModel, playPosition: Int, position: Int) {
        try {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
                if (playPosition == position) {
                    adapter.updatePlayPosition(-1)
                    return
                }
            }
            mMediaPlayer.reset()
            mMediaPlayer.setDataSource(model.path)
            mMediaPlayer.isLooping = false
            // prepare blocks until the file is ready. Bad paths or formats throw here and show
            // "播放失败！" instead of starting.
            mMediaPlayer.prepare()
            mMediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    // Clears the highlight when a preview ends by itself.
                    adapter.updatePlayPosition(-1)
                }
            })
            mMediaPlayer.start()
            adapter.updatePlayPosition(position)
        } catch (e: Exception) {
            showNormalTip(topBar, "播放失败！")
            e.printStackTrace()
        }

    }

    override fun onPause() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
            // Reset drops the data source. The next tap in onPlay prepares again from scratch, and
            // the highlight is cleared to match.
            mMediaPlayer.reset()
            adapter.updatePlayPosition(-1)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the native player resources are freed while the
        // activity closes.
        mMediaPlayer.release()
        super.onDestroy()
    }

}
