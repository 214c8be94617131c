/*
 * Lets the user pick a section of one video on a crop seek bar and passes it to the hosting
 * EditvActivity. initKotlinWidget reads the model from the arguments and wires up the bar, labels
 * and buttons. Confirming stores start and end and calls showVideoAd, and fragmentAdClose then
 * passes them to doClipSave.
 */
package com.lu.lu.ping.fragment

import android.net.Uri
import android.os.Bundle
import com.lu.lu.ping.R
import com.lu.lu.ping.activity.EditvActivity
import com.lu.lu.ping.ad.AdFragment
import com.lu.lu.ping.entity.MediaModel
import com.lu.lu.ping.util.ThisUtils
import kotlinx.android.synthetic.main.fragment_editing.*

class EditingFragment() : AdFragment() {
    private lateinit var activity: EditvActivity
    private lateinit var mMediaModel: MediaModel

    // The model goes into the arguments, so a fragment that the system re-creates still has it.
    constructor(mMediaModel: MediaModel) : this() {
        arguments = Bundle().apply { putSerializable("MediaModel", mMediaModel) }
    }

    private var start: Float=0f
    private var optime: Float=0f
    private var end: Float=0f
    override fun initKotlinWidget() {
        // The cast throws if any other activity hosts this fragment.
        activity = requireActivity() as EditvActivity
        mMediaModel = requireArguments().getSerializable("MediaModel") as MediaModel
        video_crop_seek_bar.setVideoUri(Uri.parse(mMediaModel.path))
        video_crop_seek_bar.setCropMaxInterval(mMediaModel.durationV)
        optime = (video_crop_seek_bar.rightSlideSecond / 1000f)
        video_crop_seek_bar.setOnSectionChange { _, _ ->
            val leftSlideSecond: Long = video_crop_seek_bar.leftSlideSecond
            val rightSlideSecond: Long = video_crop_seek_bar.rightSlideSecond
            // The labels change only for a valid section: with durationV 10000, a right value of
            // 10001 or 0 leaves the old text.
            if (leftSlideSecond < mMediaModel.durationV && rightSlideSecond > 0L && rightSlideSecond <= mMediaModel.durationV) {
                tv_start_time.text = ThisUtils.formatTime(leftSlideSecond)
                tv_end_time.text = ThisUtils.formatTime(rightSlideSecond)
            }
        }

        iv_del.setOnClickListener {
            // Cancelling closes the whole activity, not just this fragment.
            activity.finish()

        }
        iv_sure.setOnClickListener {
            // These are stored before the ad because fragmentAdClose reads them once it closes.
            start = (video_crop_seek_bar.leftSlideSecond / 1000f)
            end = (video_crop_seek_bar.rightSlideSecond / 1000f)
            showVideoAd()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_editing
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        activity.doClipSave(start,end)
    }
}
