/*
 * Overrides only the layout id; everything else comes from BaseActivity, typed with the
 * SubtitleFragment view model.
 */
package com.valdavia.torrentstream.ui.other

import app.base.BaseActivity
import app.torrent.main.SubtitleFragment
import com.valdavia.torrentstream.R

/**
 * Hosts the player; its view model places the PlayerFragment into the container.
 */
class ACPlayer : BaseActivity<SubtitleFragment>() {

    override fun getLayoutId(): Int = R.layout.ac_player
}
