/*
 * Each of four buttons opens an activity only after the ad step is done. A click stores the
 * pressed view in clickView and calls showVideoAd. fragmentAdClose then compares clickView with
 * each button and starts the matching activity.
 */
package com.lu.lu.ping.fragment

import android.content.Intent
import android.view.View
import com.lu.lu.ping.R
import com.lu.lu.ping.activity.LuPinActivity
import com.lu.lu.ping.activity.MulpActivity
import com.lu.lu.ping.activity.PickerVideoActivity
import com.lu.lu.ping.ad.AdFragment
import kotlinx.android.synthetic.main.fragment_tab1.*

class Tab1Fragment : AdFragment() {
    // This stays null until a click, so a fragmentAdClose before any click starts nothing. It is
    // never cleared, so each later close reopens the last choice.
    private var clickView: View? = null
    override fun getLayoutId(): Int = R.layout.fragment_tab1

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        kaishi.setOnClickListener{
            clickView = it
            showVideoAd()

        }
        qib_wdlp.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        qib_spjj.setOnClickListener {
            clickView = it
            showVideoAd()
        }
        qib_spxz.setOnClickListener {
            clickView = it
            showVideoAd()
        }
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        if (clickView == kaishi){
            startActivity(Intent(mActivity, LuPinActivity::class.java))
        }else if (clickView == qib_wdlp){
            startActivity(Intent(mActivity,MulpActivity::class.java))
        }else if (clickView == qib_spjj){
            startActivity(Intent(mActivity, PickerVideoActivity::class.java))
        }else if (clickView == qib_spxz){
            // This opens the same picker as qib_spjj, set apart only by the extra type 1.
            startActivity(Intent(mActivity, PickerVideoActivity::class.java).putExtra("type", 1))
        }
    }

}
