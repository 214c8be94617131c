/*
 * Gates app entry on the privacy dialog. When showPrivacy returns false, LauncherActivity starts
 * at once. Otherwise the dialog's buttons decide: positive opens LauncherActivity and negative
 * does not. In every case this activity finishes.
 */
package com.lu.lu.ping.activity

import com.lu.lu.ping.R
import com.lu.lu.ping.base.BaseActivity
import com.lu.lu.ping.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    override fun init() {

        if (!PrivacyDialog.showPrivacy(this,object : PrivacyDialog.OnClickBottomListener {
               override fun onPositiveClick() {
                   startActivity<LauncherActivity>()
                   finish()
               }

               override fun onNegativeClick() {
                   finish()
               }
           })) {
            startActivity<LauncherActivity>()
            finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_start
    }
}
