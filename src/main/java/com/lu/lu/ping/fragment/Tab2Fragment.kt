/*
 * Two menu buttons each open PickerAudioActivity after showVideoAd. A click saves the pressed view
 * in clickView, and fragmentAdClose matches it to call show with 2 or 3.
 */
package com.lu.lu.ping.fragment

import android.view.View
import com.lu.lu.ping.R
import com.lu.lu.ping.activity.audio.PickerAudioActivity
import com.lu.lu.ping.ad.AdFragment
import kotlinx.android.synthetic.main.fragment_tab2.*

class Tab2Fragment : AdFragment() {
    // This is null before any click, so a close then opens nothing, and it is never cleared
    // afterwards.
    private var clickView: View? = null
    override fun getLayoutId(): Int = R.layout.fragment_tab2

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        qibMenu1.setOnClickListener {
            clickView = it
            showVideoAd()
        }

        qibMenu2.setOnClickListener {
            clickView = it
            showVideoAd()
        }
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        if (clickView == qibMenu1){
            PickerAudioActivity.show(requireContext(),2)
        }else if (clickView == qibMenu2){
            PickerAudioActivity.show(requireContext(),3)
        }
    }


}
