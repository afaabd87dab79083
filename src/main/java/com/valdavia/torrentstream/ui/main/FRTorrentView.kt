/*
 * Shows a single torrent and connects its screen to TorrentViewModel in both directions.
 * setListeners turns clicks into view-model calls: play/pause, delete confirmation on swipe,
 * watching or opening the content, and favourites. setReceivers observes the view model's LiveData
 * fields and copies each value into a text, icon or progress-bar colour. Some fields are written
 * here and read back by these observers, such as favoriteListener after a favourite click. Others
 * decide what a click does, such as the torrent model's isStream and isBufferingCompleted flags.
 */
package com.valdavia.torrentstream.ui.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.event.EventMessage
import app.model.ResultCallback
import app.model.WatchTorrentParams
import app.ui.alertdialog.AlertType
import com.valdavia.torrentstream.R
import app.base.BaseFragment
import kotlinx.android.synthetic.main.fr_torrent_view.*
import app.torrent.main.TorrentViewModel
import app.torrent.main.NoOpAction
import app.torrent.main.OpenAppSettingsAction
import app.torrent.main.TorrentDeletedHandler
import com.valdavia.torrentstream.other.extensions.showAlertDialog

class FRTorrentView : BaseFragment<TorrentViewModel>() {
    companion object{
        /**
         * Returns a fixed key string, so every caller gets the same value.
         */
        fun getBundleKey(): String {
            return "CONTENT_BUNDLE_TORRENT"
        }
    }
    /**
     * Holds the last value from runAnimateListener, which is assigned in the observer below.
     */
    var isRunAnimate:Boolean = false
    override fun setListeners() {
        btnPlayPause.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                viewModel.toggleTorrentStream()
            }
        })
        // A swipe only opens a confirmation dialog. Deletion runs in TorrentDeletedHandler when
        // the second button is pressed, while the abort button runs NoOpAction.
        swipeView.swipeViewClickListener = (object: ResultCallback<Unit>{
            override fun onResult(result: Unit) {
                viewModel.showAlertDialog(
                    messageRes = R.string.desct_torrent_delete,
                    type = AlertType.DELETE,
                    firstButtonTextRes = R.string.general_abort,
                    firstButtonListener = NoOpAction(),
                    secondButtonTextRes = R.string.general_ok,
                    secondButtonListener = TorrentDeletedHandler(viewModel)
                )
            }

        })

        btnWatch.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // When torrentModel is null, the click does nothing. Inside the inner apply, the
                // torrent model's members are used as its receiver.
                viewModel.apply {
                    torrentModel?.apply {
                        if(isStream){
                            // A streaming torrent can be watched only after buffering completes;
                            // before that, a long toast explains why nothing opens.
                            if(isBufferingCompleted){
                                videoUri?.let {
                                    eventBus.post(
                                        EventMessage(
                                            tag = "WatchTorrent",
                                            value = WatchTorrentParams(it, progress, videoName)
                                        )
                                    )
                                }
                                // This check runs even when videoUri is null and no event was
                                // posted. If the torrent is unfinished and stopping, its stream is
                                // toggled.
                                if(!isFinish && isStopping){
                                    viewModel.toggleTorrentStream()
                                }
                            }else{
                                Toast.makeText(
                                    viewModel.app.applicationContext,
                                    viewModel.strings.getStringById(R.string.desct_buffer_not_completed),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }else {
                            // Non-stream torrents hand streamUrl to another app through
                            // ACTION_VIEW with any MIME type; NEW_TASK is set on the
                            // intent.
                            val intent = Intent().setDataAndType(Uri.parse(streamUrl),
                                "*/*"
                            )
                                .setAction(Intent.ACTION_VIEW)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // With no current activity, the intent is not started.
                            viewModel.app.currentActivity?.startActivity(intent)
                        }
                    }
                }
            }

        })

        btnFavorite.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                viewModel.torrentModel?.apply {
                    // Flips the flag, saves it through updateTorrentModel, then publishes the new
                    // value so the favorite observer swaps the star icon.
                    isFavorite = !isFavorite
                    viewModel.updateTorrentModel()
                    viewModel.favoriteListener.value = isFavorite
                }


            }

        })

        tvState.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the permission error state offers the way to the settings
                if(tvState.text == getString(R.string.error_click_me)) {
                  viewModel.showAlertDialog(
                      messageRes = R.string.desct_error_permission_clickme,
                      secondButtonTextRes = R.string.go_settings,
                      secondButtonListener = OpenAppSettingsAction(viewModel),
                      iconRes = R.drawable.ic_settings,
                      cancelable = true
                  )
                }
            }

        })



    }

    override fun setReceivers() {
        // Each true value plays peekAnimation on the swipe view; a false value only updates
        // isRunAnimate.
        viewModel.runAnimateListener.observe(this@FRTorrentView, Observer { value ->
            isRunAnimate = value!!
            if(isRunAnimate){
                swipeView.peekAnimation()
            }
        })

        viewModel.titleListener.observe(this@FRTorrentView, Observer { title ->
            title?.let {
                tvTitle.text = it
            }
        })


        viewModel.sizeListener.observe(this@FRTorrentView, Observer { status ->
            status?.let {
                tvSize.text = it
            }
        })

        viewModel.peersListener.observe(this@FRTorrentView, Observer { status ->
            status?.let {
                tvPeers.text = it
            }
        })

        viewModel.favoriteListener.observe(this@FRTorrentView, Observer { value ->
            if(value!!){
                btnFavorite.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_star))
            }else{
                btnFavorite.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_star_gray))
            }
        })


        viewModel.remainingTimeListener.observe(this@FRTorrentView, Observer { value ->
            tvRemaining.text = value
        })

        // The same value drives the bar and the label, with the percent sign placed first, so 42
        // is shown as "%42".
        viewModel.progressListener.observe(this@FRTorrentView, Observer { value ->
            value?.let {
                progress.setProgress(it)
                tvPercent.setText("%"+it.toString())
            }
        })
        // Enabled progress is drawn blue and disabled progress dark gray; either replaces a red
        // colour set by errorListener.
        viewModel.progressEnableListener.observe(this@FRTorrentView, Observer { value ->
            if(value!!){
                progress.setReachBarColor(
                    ContextCompat.getColor(
                    requireContext(),R.color.cp_blue))
            }else{
                progress.setReachBarColor(ContextCompat.getColor(
                    requireContext(),R.color.cp_dark_gray))
            }
        })
        viewModel.stateListener.observe(this@FRTorrentView, Observer { status ->
            tvState.text = status
        })
        // Any error event paints the bar red, whatever its payload, until progressEnableListener
        // emits again.
        viewModel.errorListener.observe(this@FRTorrentView, Observer {
            progress.setReachBarColor(ContextCompat.getColor(
                requireContext(),R.color.cp_red))
        })
        viewModel.downloadListener.observe(this@FRTorrentView, Observer { status ->
            tvDownload.text = status
        })
        viewModel.uploadListener.observe(this@FRTorrentView, Observer { status ->
            tvUpload.text = status
        })



        // A finished torrent shows the checked icon and its play button stops taking clicks.
        // Otherwise the icon shows play while isStopping is true and pause when it is false.
        viewModel.playButtonListener.observe(this@FRTorrentView, Observer { button ->
            button!!.apply {
                if(isFinish){
                    btnPlayPause.setImageResource(R.drawable.ic_checked)
                    btnPlayPause.isClickable = false
                }else{
                    btnPlayPause.setImageResource(
                       if(isStopping) R.drawable.ic_play
                        else R.drawable.ic_pause)
                }

            }
        })

        // These icons follow the same branches as the watch click handler. For streams, a coloured
        // player icon appears once buffering completes and a gray one before that; for other
        // torrents, a document icon appears because the click opens them in another app.
        viewModel.watchButtonListener.observe(this@FRTorrentView, Observer { button ->
            button!!.apply {
                if(isStream){
                    btnWatch.setImageResource(
                        if(isBufferingCompleted) R.drawable.ic_video_player
                        else R.drawable.ic_video_player_gray)
                }else{
                    btnWatch.setImageResource(R.drawable.ic_document)
                }

            }
        })


    }

    override fun shouldClearMenu(): Boolean {
        return false
    }

    /**
     * Names the layout whose views the synthetic imports reach, such as btnWatch and progress.
     */
    override fun getLayoutId(): Int {
        return R.layout.fr_torrent_view
    }

}
