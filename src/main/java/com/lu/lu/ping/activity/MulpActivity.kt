/*
 * Shows the app's recorded videos in a list and lets the user play, rename or delete each one.
 * init sets up the top bar, banner and empty list, then asks for storage permission. A full grant
 * runs loadVideos, which fills both listData and the adapter from the app's video folder. Item
 * buttons look up listData by adapter position, so the two must always hold the same items. A
 * missing permission shows a button that opens system settings, and onResume checks the permission
 * again when the user comes back.
 */
package com.lu.lu.ping.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lu.lu.ping.App
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import com.lu.lu.ping.adapter.WdAdapter
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.FileUtils
import com.lu.lu.ping.util.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import kotlinx.android.synthetic.main.activity_mulp.*

import java.util.Locale

/**
 * 关闭广告后，直接分享文件
 */

class MulpActivity : AdActivity(){
    /**
     * Created empty in initxc and filled with each loadVideos result.
     */
    private lateinit var adapter: WdAdapter
    private val sharePath :String? = null

    /**
     * Assigned only in the loadVideos callback; the click handlers index into it with adapter
     * positions, so it must be the same list the adapter shows.
     */
    lateinit var  listData : ArrayList<MediaModel>

    override fun getContentViewId(): Int {
        return R.layout.activity_mulp
    }

    /**
     * initxc must run before getPermission, because a grant calls loadVideos, which needs the
     * adapter already attached.
     */
    override fun init() {
        topbar.setTitle("我的录屏")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        showSecondPage_SmallBanner(findViewById<FrameLayout>(R.id.bannerView))
        initxc()
        getPermission()
    }

    private fun initxc() {

        adapter = WdAdapter(ArrayList())
        rv_xc.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rv_xc.adapter = adapter
        (rv_xc.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


     /**
      * Results arrive through a callback, and the empty check reads itemCount after
      * setNewInstance. For example, a folder with no videos gives itemCount 0, so the empty view
      * shows its "no recordings" message.
      */
     fun loadVideos() {
         MediaUtils.loadVideos(this@MulpActivity, App.getContext().videoPath) {
             listData =  it
             adapter.setNewInstance(it)
             if (adapter.itemCount > 0){
                 empty_view.hide()
             }else{
                 empty_view.show(false, "暂无录屏", null,null,  null)

             }
         }
        // Only these three child views report clicks; the when below branches on which one was
        // tapped.
        adapter.addChildClickViewIds(R.id.iv_play, R.id.iv_edit, R.id.iv_del)

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_del -> {
                    QMUIDialog.MessageDialogBuilder(this@MulpActivity)
                            .setMessage("确认删除本视频？")
                            .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                            .addAction("确定", QMUIDialogAction.ActionListener { dialog, index ->
                                dialog.dismiss()
                                // The position comes from the click, but the path is read only
                                // after confirmation, from whatever listData holds at that moment.
                                delfile(listData.get(position).path)
                            })
                            .show()
                }
                R.id.iv_edit -> {
                    val path = listData.get(position).path
                    showinput(path)
                }
                R.id.iv_play -> {
                    val data = listData[position]
                    // Passes the item's display name and file path to the preview screen.
                    VideoPreviwActivity.start(mActivity, data.name,data.path)

                }
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        FileUtils.shareFile(this,sharePath)
    }

    fun delfile(st : String){
        FileUtils.delFile(st)
        // Reload after deleting so listData and the adapter positions stay in step.
        loadVideos()
    }

    /**
     * A partial grant (all is false) is handled the same way as a denial.
     */
    private fun getPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            loadVideos()
                        } else {
                            noPermission()
                        }
                    }
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        noPermission()
                    }
                })
    }

    private fun noPermission() {
        empty_view.show(false, "未授予权限，无法访问媒体库！", null, "打开权限", View.OnClickListener {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package",
                    packageName, null)
            startActivity(intent)

            // Set so that onResume, which runs when the user comes back from settings, checks the
            // permission again.
            turnSystemPermission = true

        })
    }



    private var turnSystemPermission = false

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so later resumes that did not come from settings skip the
        // check.
        if(turnSystemPermission){
            turnSystemPermission = false
            // Only READ_EXTERNAL_STORAGE is checked here, not the whole storage group requested
            // earlier.
            if(XXPermissions.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                empty_view.show(true)
                loadVideos()

            }
        }
    }

    fun showinput(path: String) {
        val builder = QMUIDialog.EditTextDialogBuilder(this)
        builder.setTitle("修改名称")
                .setPlaceholder("在此输入名称")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() })
                .addAction("确定", QMUIDialogAction.ActionListener { dialog, index ->
                    val text = builder.editText.text
                    // On empty input the dialog stays open, because dismiss is only called in the
                    // non-empty branch.
                    if (text != null && text.length > 0) {
                        // Keeps the old extension, lowercased. For example, "/v/rec.MP4" renamed
                        // to "clip" gives suffix "mp4" and the new name "clip.mp4".
                        var suffix = path.substring(path.lastIndexOf(".")+1,path.length).lowercase(Locale.ROOT)
                        val pathNew = FileUtils.changeFileName(path,"${text}.${suffix}")
                        dialog.dismiss()

                        // Refresh and reload happen only when changeFileName returned a non-empty
                        // path.
                        if (!TextUtils.isEmpty(pathNew)){
                            MediaUtils.refreshSystemMedia(this,pathNew)
                            // loadVideos is posted to the main looper and runs 1000 ms after the
                            // media refresh call.
                            Handler(Looper.getMainLooper()).postDelayed({
                                loadVideos()
                            },1000)

                        }

                    } else {
                        Toast.makeText(applicationContext, "输入内容不能为空", Toast.LENGTH_SHORT).show()
                    }
                })
                .show()
    }

}
