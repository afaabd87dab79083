/*
 * Hosts the video player screen. It binds the view model's live data to views and wires each
 * clickable control to a ClickListener with a fixed action code. It also keeps the subtitle style
 * state those listeners change. The two colour fields take effect only when applySubtitleStyle
 * builds a style from them. controllerVisibility mirrors the player controller so the top bar can
 * be restored when the subtitle panel closes, and subtitle settings go back to their defaults each
 * time the view is created.
 */
package app.player.subtitle

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import app.base.BaseFragment
import com.valdavia.torrentstream.other.extensions.observe
import app.ui.toolbar.ToolbarParams
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.valdavia.torrentstream.R
import kotlinx.android.synthetic.main.fr_player.*

class PlayerFragment() : BaseFragment<FRPlayerVM>() {
    override fun getLayoutId(): Int
        = R.layout.fr_player
    override fun getToolbarProperties(): ToolbarParams
        = ToolbarParams(visible = false)

    // Assigned only in onViewCreated, so it is null before then.
    var exoProgress: DefaultTimeBar? = null
    // Kept in step with the isSubtitleSelected observer; action 7 reads it to choose between
    // opening the panel and changing the subtitle.
    var isSelectedSubTitle: Boolean = false
    // Starts INVISIBLE until the controller first reports a change.
    var controllerVisibility = View.INVISIBLE

    // These defaults match what resetSubtitleSettings sets.
    var fontForegroundColor = Color.WHITE
    var fontBackgroundColor = Color.TRANSPARENT

    override fun initViews() {
        simpleExoPlayerView
            .setControllerVisibilityListener(object : PlayerControlView.VisibilityListener {
                override fun onVisibilityChange(visibility: Int) {
                    // Stored even while the panel is open, so closing the panel can restore the
                    // top bar correctly.
                    controllerVisibility = visibility
                    // The top bar follows the controller only while the subtitle settings are closed
                    if (rlSubtitleSetting.visibility != View.VISIBLE) llTop.visibility =
                        visibility
                }
            })
        // Each code must match a branch in ClickListener; note that increase uses 0 and decrease
        // uses 14.
        llSubTitle.setOnClickListener(ClickListener(7, this))
        tvChangeSubtitle.setOnClickListener(ClickListener(8, this))
        tvOffSubtitle.setOnClickListener(ClickListener(9, this))
        tvResetSubtitle.setOnClickListener(ClickListener(10, this))
        tvConvertSubtitle.setOnClickListener(ClickListener(11, this))

        ivSubtitleClose.setOnClickListener(ClickListener(12, this))
        llResizeMode.setOnClickListener(ClickListener(13, this))
        ivSizeDecrease.setOnClickListener(ClickListener(14, this))
        ivSizeIncrease.setOnClickListener(ClickListener(0, this))

        cvColorWhite.setOnClickListener(ClickListener(1, this))
        cvColorYellow.setOnClickListener(ClickListener(2, this))
        cvColorGreen.setOnClickListener(ClickListener(3, this))

        cvBackTrans.setOnClickListener(ClickListener(4, this))
        cvBackBlack.setOnClickListener(ClickListener(5, this))

        llRewAds.setOnClickListener(ClickListener(6, this))
    }

    override fun initData() {
        // The value is expected to be non-null; true hides the rewarded-ad button and false shows
        // it.
        observe(viewModel.isRewarded) { hasRewardsVideo ->
            if (hasRewardsVideo!!) {
                llRewAds.visibility = View.GONE
            } else {
                llRewAds.visibility = View.VISIBLE
            }

        }

        observe(viewModel.progressRate) { rate ->
            rate?.let {
                progress.progress = it
                // Shows the rate after a percent sign, e.g. 42 becomes %42.
                tvRate.text = "%$it"
            }
        }

        observe(viewModel.progressBarVisibility) {
            // The observed value is a View visibility constant and is passed through unchanged; it
            // must be non-null.
            progressBar.visibility = it!!
        }

        observe(viewModel.title) { title ->
            tvTitle.text = title
        }

        observe(viewModel.player) { player ->
            simpleExoPlayerView.setPlayer(player)
        }

        observe(viewModel.isSubtitleSelected) { flag ->
            tvSubtitle.text = if (flag!!) getString(R.string.settings) else getString(R.string.off)
            // Stored so ClickListener action 7 can decide what the subtitle row does.
            this.isSelectedSubTitle = flag
        }
    }

    // Turns off embedded styles and font sizes so the user's settings win. It then applies 20sp
    // and white on transparent, and sets the size label and check icons to match. The label must
    // read 20 because the size actions take their starting value from it.
    internal fun resetSubtitleSettings() {
        (simpleExoPlayerView).subtitleView?.setApplyEmbeddedStyles(false)
        (simpleExoPlayerView).subtitleView?.setApplyEmbeddedFontSizes(false)
        (simpleExoPlayerView).subtitleView?.setUserDefaultStyle()
        (simpleExoPlayerView).subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

        fontForegroundColor = Color.WHITE
        fontBackgroundColor = Color.TRANSPARENT
        applySubtitleStyle()

        tvSubtitleSize.text = "20"

        ivBackTrans.visibility = View.VISIBLE
        ivBackBlack.visibility = View.INVISIBLE

        ivColorWhite.visibility = View.VISIBLE
        ivColorYellow.visibility = View.INVISIBLE
        ivColorGreen.visibility = View.INVISIBLE
    }

    internal fun applySubtitleStyle() {
        // Builds a new style on every call: the chosen foreground and background, a transparent
        // window, a black outline edge and no typeface.
        simpleExoPlayerView.subtitleView?.setStyle(
            CaptionStyleCompat(
                fontForegroundColor, fontBackgroundColor,
                Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The time bar is looked up inside the player view's own layout.
        exoProgress = simpleExoPlayerView.findViewById(R.id.exo_progress)

        // Runs after super so the views exist, and restores default subtitle settings every time
        // the view is created.
        resetSubtitleSettings()
    }

}
