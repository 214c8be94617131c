/*
 * Shows the fragment_blank layout and wires up no widgets or listeners.
 */
package com.lu.lu.ping.fragment

import com.lu.lu.ping.R
import com.lu.lu.ping.base.BaseFragment

/**
 * A simple [Fragment] subclass.
 */
class BlankFragment : BaseFragment() {
    override fun getLayoutId(): Int =R.layout.fragment_blank
    override fun initKotlinWidget() {

    }
}
