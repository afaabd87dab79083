/*
 * Maps each numeric action code to one change on the player screen: subtitle text size, foreground
 * and background colour, the subtitle settings panel, rewarded ads, subtitle switching and the
 * video resize mode. PlayerFragment creates one instance per clickable view, so the code a view is
 * given fixes what its clicks do. Most branches write the fragment's views or style fields
 * directly and then call applySubtitleStyle, so the fragment holds the shared style state and this
 * class only changes it. A code outside 0 to 14 matches no branch and the click does nothing.
 */
package app.player.subtitle

import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import app.ads.RewardedAdListener
import app.ui.alertdialog.AlertType
import com.valdavia.torrentstream.other.extensions.showAlertDialog
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.valdavia.torrentstream.R
import kotlinx.android.synthetic.main.fr_player.*

// Handles every click of the player screen; [action] tells which view was clicked
internal class ClickListener(val action: Int, val fragment: PlayerFragment) : View.OnClickListener {

    // The clicked view argument is never read; the branch depends only on action.
    override fun onClick(view: View?) {

        when (action) {

            0 -> {
                // The size label is the only record of the current size, so it is read back,
                // parsed and bumped. For example, label 20 gives 21, which is written back and
                // applied as 21sp.
                val size = fragment.tvSubtitleSize.text.toString().toInt() + 1
                fragment.tvSubtitleSize.text = size.toString()
                fragment.simpleExoPlayerView.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            }
            1 -> {
                // The three check icons act as a single choice with exactly one shown. The colour
                // is copied from the tapped card, so the layout defines the actual colour values.
                fragment.ivColorWhite.visibility = View.VISIBLE
                fragment.ivColorYellow.visibility = View.INVISIBLE
                fragment.ivColorGreen.visibility = View.INVISIBLE
                fragment.fontForegroundColor = fragment.cvColorWhite.cardBackgroundColor.defaultColor
                fragment.applySubtitleStyle()
            }
            2 -> {
                fragment.ivColorWhite.visibility = View.INVISIBLE
                fragment.ivColorYellow.visibility = View.VISIBLE
                fragment.ivColorGreen.visibility = View.INVISIBLE
                fragment.fontForegroundColor = fragment.cvColorYellow.cardBackgroundColor.defaultColor
                fragment.applySubtitleStyle()
            }
            3 -> {
                fragment.ivColorWhite.visibility = View.INVISIBLE
                fragment.ivColorYellow.visibility = View.INVISIBLE
                fragment.ivColorGreen.visibility = View.VISIBLE
                fragment.fontForegroundColor = fragment.cvColorGreen.cardBackgroundColor.defaultColor
                fragment.applySubtitleStyle()
            }
            4 -> {
                // The transparent background comes from the Color constant rather than from the
                // card, unlike the black option below.
                fragment.ivBackTrans.visibility = View.VISIBLE
                fragment.ivBackBlack.visibility = View.INVISIBLE
                fragment.fontBackgroundColor = Color.TRANSPARENT
                fragment.applySubtitleStyle()
            }
            5 -> {
                fragment.ivBackTrans.visibility = View.INVISIBLE
                fragment.ivBackBlack.visibility = View.VISIBLE
                fragment.fontBackgroundColor = fragment.cvBackBlack.cardBackgroundColor.defaultColor
                fragment.applySubtitleStyle()
            }
            6 -> {
                val adManager = fragment.viewModel.adManager
                Log.d("##ad", "#showRewardedAd")
                // The flag is cleared before any showing, so it starts false for this ad. The ad
                // is shown only for a non-premium user with ads enabled and a loaded ad; otherwise
                // the click changes nothing else.
                adManager.rewardEarned = false
                if (!adManager.adState.isPremium() && adManager.adState.isAdEnabled()) {
                    val rewardedAd = adManager.rewardedAd
                    if (rewardedAd != null && rewardedAd.isLoaded) {
                        val listener = RewardedAdListener(adManager)
                        rewardedAd.show(adManager.host.activity, listener)
                    }
                }
            }
            7 -> {
                // With a subtitle selected, this row opens the settings panel and hides the top
                // bar; with none selected, it goes straight to choosing a subtitle.
                if (fragment.isSelectedSubTitle) {
                    fragment.rlSubtitleSetting.visibility = View.VISIBLE
                    fragment.llTop.visibility = View.GONE
                } else fragment.viewModel.changeSubtitle()
            }
            8 -> {
                fragment.viewModel.changeSubtitle()
            }
            9 -> {
                val viewModel = fragment.viewModel
                // This step requires viewModel.subtitle to be non-null, or the !! throws. It
                // builds a fresh Subtitle from only the current uri, stores and loads it, then
                // closes the panel.
                val subtitle = FRPlayerVM.Subtitle(viewModel.subtitle!!.uri)
                viewModel.subtitle = subtitle
                viewModel.loadSubtitle(subtitle)
                fragment.rlSubtitleSetting.visibility = View.INVISIBLE
                fragment.llTop.visibility = fragment.controllerVisibility
            }
            10 -> {
                fragment.resetSubtitleSettings()
            }
            11 -> {
                val viewModel = fragment.viewModel
                // Shows a cancelable dialog whose second button runs OpenWebsiteAction with the
                // view model.
                viewModel.showAlertDialog(
                    messageRes = R.string.desct_convert_subtitle,
                    type = AlertType.NONE,
                    iconRes = R.drawable.ic_planet,
                    cancelable = true,
                    secondButtonTextRes = R.string.go_web_site,
                    secondButtonListener = OpenWebsiteAction(viewModel)
                )
            }
            12 -> {
                // llTop is restored to the controller's last reported visibility rather than
                // VISIBLE, so it matches whether the controls are currently shown.
                fragment.rlSubtitleSetting.visibility = View.INVISIBLE
                fragment.llTop.visibility = fragment.controllerVisibility
            }
            13 -> {
                // Cycles fit -> fixed height -> fill -> zoom -> fit
                val mode = when (fragment.simpleExoPlayerView.resizeMode) {
                    // Any mode not listed here, zoom included, falls through to the else branch
                    // and becomes fit.
                    RESIZE_MODE_FIT -> RESIZE_MODE_FIXED_HEIGHT
                    RESIZE_MODE_FIXED_HEIGHT -> RESIZE_MODE_FILL
                    RESIZE_MODE_FILL -> RESIZE_MODE_ZOOM
                    else -> RESIZE_MODE_FIT
                }
                fragment.simpleExoPlayerView.resizeMode = mode
                // The label names the new mode, with fit shown as the orginal string. A mode not
                // covered leaves the label empty.
                val title = when (mode) {
                    RESIZE_MODE_FIXED_HEIGHT -> fragment.getString(R.string.fixed)
                    RESIZE_MODE_FILL -> fragment.getString(R.string.fill)
                    RESIZE_MODE_ZOOM -> fragment.getString(R.string.zoom)
                    RESIZE_MODE_FIT -> fragment.getString(R.string.orginal)
                    else -> ""
                }
                fragment.tvResizeMode.text = title
            }

            14 -> {
                // Same as the increase action, e.g. 20 becomes 19sp; it stops at 1sp.
                val size = (fragment.tvSubtitleSize.text.toString().toInt() - 1).coerceAtLeast(1)
                fragment.tvSubtitleSize.text = size.toString()
                fragment.simpleExoPlayerView.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            }
        }
    }
}
