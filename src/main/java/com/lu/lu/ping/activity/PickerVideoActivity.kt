/*
 * Shows the device's videos in a three-column grid once all-files storage access is granted, lets
 * the user pick one, and hands it to an editing or rotation screen. init builds the list and asks
 * for permission. A grant leads to loadVideos filling the adapter. A refusal leaves an empty view
 * whose button opens the app's system settings, and onResume re-checks the permission when the
 * user comes back. The adapter reports each selection through updateCheck, which shows or hides
 * the confirm button, and that button's click runs turnFun, which launches the target screen and
 * closes the picker.
 */
package com.lu.lu.ping.activity

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lu.lu.ping.R
import com.lu.lu.ping.ad.AdActivity
import com.lu.lu.ping.adapter.PickerVideoAdapter
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.MediaUtils
import kotlinx.android.synthetic.main.activity_picker_video.*

class PickerVideoActivity: AdActivity(),PickerVideoAdapter.Listener {

    private lateinit var adapter: PickerVideoAdapter
    // Set only when the settings screen is opened from the denial view, so onResume re-checks the
    // permission once on return rather than on every resume.
    private var turnSystemPermission = false

    //目标类型(0=视频剪辑,1=旋转)
    private var type = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_picker_video
    }

    override fun init() {
        topBar.setTitle("所有视频")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        type = intent.getIntExtra("type",0)
        adapter = PickerVideoAdapter(arrayListOf()).setListener(this)
        recycler_picker_video.layoutManager = GridLayoutManager(this, 3)
        recycler_picker_video.adapter = adapter
        (recycler_picker_video.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ib_picker_video.setOnClickListener {
            turnFun()
        }
        getPermission()

        showSecondPage_SmallBanner(bannerView)
    }

    // Null means nothing is selected, and then the confirm button stays hidden.
    private var checkModel: MediaModel? = null
    override fun updateCheck(item: MediaModel?) {
        checkModel = item
        ib_picker_video.visibility = if(checkModel!=null) View.VISIBLE else View.GONE
    }


    private fun getPermission(){
        // Only one permission is requested, so a partial grant (allGranted false) is handled the
        // same as a denial.
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(object :
            OnPermissionCallback {

            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (!allGranted) {
                    noPermission()
                }else {
                    loadVideos()
                }
            }
            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                noPermission()
            }
        })
    }

    private fun noPermission(){
        empty_view.show(false,"未授予权限，无法访问媒体库！",null,"打开权限"){
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
            // The flag is raised after the settings screen is launched, so the next onResume
            // belongs to the return from that screen.
            turnSystemPermission = true
        }
    }

    override fun onResume() {
        super.onResume()
        if(turnSystemPermission) {
            turnSystemPermission = false

            // If the user came back without granting, nothing changes and the empty view keeps its
            // permission message.
            if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                empty_view.show(true)
                loadVideos()
            }
        }
    }

    private fun loadVideos(){
        MediaUtils.loadVideos(this,object : MediaUtils.LoadMediaCallback{
            override fun callback(list: ArrayList<MediaModel>?) {
                adapter.setNewInstance(list)

                // The empty state is chosen from the adapter's count after the new list is set,
                // not from the callback's list.
                if(adapter.itemCount > 0){
                    empty_view.hide()
                }else{
                    empty_view.show(false,"暂无视频",null,null,null)
                }
            }
        })
    }

    private fun turnFun(){
        // The confirm button is only visible while checkModel is set, so this block normally runs.
        checkModel?.apply {
            when(type){
                0->{
                    // The whole MediaModel is passed here, while the rotation screen gets only its
                    // path and a title.
                    EditvActivity.start(this@PickerVideoActivity,this)
                }
                1->{
                    RotateActivity.show(this@PickerVideoActivity,path,"视频旋转")
                }
            }
        }
        // finish runs whichever branch is taken, so a type other than 0 or 1 just closes the
        // picker.
        finish()
    }
}
