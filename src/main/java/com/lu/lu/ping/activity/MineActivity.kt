/*
 * Lists four settings icons and opens a screen for the tapped row: feedback, about us, or one of
 * two rule pages shown through PrivacyActivity.
 */
package com.lu.lu.ping.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.lu.lu.ping.R
import com.lu.lu.ping.adapter.MineAdapter
import com.lu.lu.ping.base.BaseActivity

import kotlinx.android.synthetic.main.activity_mine.*

import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {
    override fun getContentViewId() = R.layout.activity_mine

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.setTitle("个人中心")
        // The order of these icons must match the positions handled in the click listener below,
        // or rows open the wrong screen.
        val mData = arrayListOf(
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement
        )
        val mineAdapter = MineAdapter(mData)
        mineAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity<FeedbackActivity>()
                1 -> startActivity<AboutUsActivity>()
                // The second argument picks the rule page: 0 for the privacy policy row and 1 for
                // the user agreement row.
                2 -> PrivacyActivity.showRule(this, 0)
                3 -> PrivacyActivity.showRule(this, 1)
            }
        }
        recycler_more.layoutManager = LinearLayoutManager(mActivity)
        recycler_more.adapter = mineAdapter
    }
}
