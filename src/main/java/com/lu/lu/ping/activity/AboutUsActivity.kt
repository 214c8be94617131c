/*
 * Shows a fixed about screen: a title bar whose back button goes through onBackPressed, the
 * launcher icon loaded by Glide with rounded corners of radius 15, and a version label.
 */
package com.lu.lu.ping.activity

import android.annotation.SuppressLint

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lu.lu.ping.R
import com.lu.lu.ping.base.BaseActivity

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {
    override fun getContentViewId() = R.layout.activity_about_us

    @SuppressLint("SetTextI18n")
    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }

        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
            .into(iv_about_us)
        // The version is a literal, so it must be changed by hand to match the build.
        tv_app_version.text = "V1.2"
    }
}
