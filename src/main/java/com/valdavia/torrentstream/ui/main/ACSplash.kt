/*
 * Sets the view model's activity in initViews and passes the intent's data string to start in
 * initData. The string is null when the intent carries no data.
 */
package com.valdavia.torrentstream.ui.main

import app.base.BaseActivity
import app.torrent.main.AppHolder
import com.valdavia.torrentstream.R

/**
 * The launcher screen: its view model does the start-up work and opens ACMain with the link
 * (magnet or .torrent file) of the VIEW intent the app was opened with.
 */
class ACSplash : BaseActivity<AppHolder>() {

    override fun getLayoutId() = R.layout.ac_splash

    override fun initViews() {
        viewModel.activity = this
    }

    override fun initData() {
        viewModel.start(intent.dataString)
    }
}
