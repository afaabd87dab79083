/*
 * Builds one player per view model from the launch extras and keeps LiveData for the screen:
 * spinner visibility, title, download rate and whether a subtitle is on. registerBus creates the
 * player, then calls loadSubtitle with null, so the first item has no subtitle. changeSubtitle
 * later stores the picked file in subtitle and calls loadSubtitle again, which replaces the item
 * at the current position. Rate updates arrive as bus events matched against the file path, and
 * onCleared releases the player.
 */
package app.player.subtitle

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.ads.AdsManager
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import app.base.BaseViewModel
import app.event.EventMessage
import app.ui.alertdialog.AlertType
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.MimeTypes
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.other.extensions.showAlertDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Plays the file named by the CONTENT_BUNDLE_KEY_* extras, follows its download rate and loads the
 * chosen subtitle file.
 */
class FRPlayerVM(
    val app: App,
    val strings: ResourceHelper,
    val adManager: AdsManager,
    val sharedPrefs: SharedPrefs
) : BaseViewModel() {

    /** A subtitle file; it is shown only while [isSelected]. */
    class Subtitle(val uri: Uri, val isSelected: Boolean = false)

    /**
     * Holds the file Uri built from the extras; it is null when CONTENT_BUNDLE_KEY_URI is missing.
     */
    class ViewData(val uri: Uri?)

    var viewData: ViewData? = null
    var subtitle: Subtitle? = null
    /**
     * Created only in registerBus; while it is null, loadSubtitle returns without doing anything.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    val isRewarded = MutableLiveData<Boolean>()
    val progressRate = MutableLiveData<Int>()
    val progressBarVisibility = MutableLiveData<Int>()
    val title = MutableLiveData<String>()
    /**
     * Posted only after the first item is set and prepared, so observers receive a player that is
     * already loading.
     */
    val player = MutableLiveData<Player>()
    val isSubtitleSelected = MutableLiveData<Boolean>()

    override fun registerBus(savedInstanceState: Bundle?) {
        super.registerBus(savedInstanceState)
        // Repeated registerBus calls keep the existing player and its position instead of building
        // a second one.
        if (exoPlayer != null) return
        val extras = extras ?: return
        // The extra is a plain file system path, so it is wrapped as a file Uri; onEventReceived
        // later compares event tags against this Uri's path.
        viewData = ViewData(extras.getString("CONTENT_BUNDLE_KEY_URI")?.let { Uri.fromFile(File(it)) })
        title.value = extras.getString("CONTENT_BUNDLE_KEY_NAME")
        // Bundle.getInt gives 0 when the rate extra is absent.
        progressRate.value = extras.getInt("CONTENT_BUNDLE_KEY_RATE")

        exoPlayer = SimpleExoPlayer.Builder(app).build().apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // Only buffering shows the spinner; idle, ready and ended all hide it.
                    progressBarVisibility.value = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
                }

                // The file may not be playable here: go back, or hand it to another player.
                override fun onPlayerError(error: ExoPlaybackException) {
                    showAlertDialog(
                        message = error.message ?: "",
                        type = AlertType.NONE,
                        cancelable = false,
                        firstButtonTextRes = R.string.general_abort,
                        firstButtonListener = GoBackAction(this@FRPlayerVM),
                        secondButtonTextRes = R.string.general_ok,
                        secondButtonListener = OpenVideoAction(this@FRPlayerVM)
                    )
                }
            })
            // Set before the first prepare in loadSubtitle, so playback starts as soon as the item
            // is ready.
            playWhenReady = true
        }
        // A null subtitle gives a first item without subtitles; the position is still 0 here, so
        // playback starts at the beginning.
        loadSubtitle(null)
        player.value = exoPlayer
    }

    /** Reloads the video at its position, with the subtitle when one is selected. */
    fun loadSubtitle(subtitle: Subtitle?) {
        val exoPlayer = exoPlayer ?: return
        val item = MediaItem.Builder().setUri(viewData?.uri)
        if (subtitle != null && subtitle.isSelected) {
            // The format is chosen from the extension, ignoring case: "Movie.ASS" gives SSA,
            // "a.vtt" gives VTT, and any other or missing extension falls back to SubRip.
            val mimeType = when (subtitle.uri.path?.substringAfterLast('.')?.lowercase()) {
                "vtt" -> MimeTypes.TEXT_VTT
                "ssa", "ass" -> MimeTypes.TEXT_SSA
                else -> MimeTypes.APPLICATION_SUBRIP
            }
            item.setSubtitles(listOf(MediaItem.Subtitle(subtitle.uri, mimeType, null, C.SELECTION_FLAG_DEFAULT)))
        }
        // Passing currentPosition keeps the playback point when a subtitle is added or swapped;
        // prepare then loads the replaced item.
        exoPlayer.setMediaItem(item.build(), exoPlayer.currentPosition)
        exoPlayer.prepare()
        // A null subtitle, or one not marked selected, reports false.
        isSubtitleSelected.value = subtitle?.isSelected == true
    }

    /** Lets the user pick a subtitle file, which is then loaded and selected. */
    fun changeSubtitle() {
        val properties = DialogProperties()
        // These are exactly the extensions that loadSubtitle maps to a format.
        properties.extensions = arrayOf("srt", "vtt", "ssa", "ass")
        val dialog = FilePickerDialog(activity, properties)
        // Only the first picked path is used; it is marked selected so that loadSubtitle attaches
        // it.
        dialog.setDialogSelectionListener { files ->
            val chosen = Subtitle(Uri.fromFile(File(files[0])), true)
            subtitle = chosen
            loadSubtitle(chosen)
        }
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(item: EventMessage<*>) {
        // Events are keyed by "TorrentDownloadRate" plus the file path, so rates for other files
        // are ignored. For example, a path of /x/movie.mkv expects the tag
        // TorrentDownloadRate/x/movie.mkv. The value must be an Int, or the cast throws.
        if (item.tag == "TorrentDownloadRate" + viewData?.uri?.path) progressRate.value = item.value as Int
    }

    // A premium user, or one who has just earned the reward, has no use for the reward button.
    override fun onResumeHook() {
        isRewarded.value = sharedPrefs.isPremium() || adManager.rewardEarned
    }

    override fun onCleared() {
        super.onCleared()
        // Frees the player's resources once the view model is cleared.
        exoPlayer?.release()
    }
}
