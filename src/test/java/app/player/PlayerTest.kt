/*
 * Drives the player screen under Robolectric, from the main screen's Watch event through
 * ACPlayer's PlayerFragment, with ExoPlayer playing a generated WAV file. The helpers build the
 * file, open the player from the bus event and its started intent, advance the looper until a
 * condition holds and fetch the single alert dialog's buttons. The tests then check title and
 * rate, playback to the end, the error dialog, the subtitle controls, the resize modes and the
 * reward button.
 */
package app.player

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import app.ads.SharedPrefs
import app.event.EventMessage
import app.model.WatchTorrentParams
import app.player.subtitle.FRPlayerVM
import app.player.subtitle.PlayerFragment
import app.ui.alertdialog.AlertDialogFragment
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.ui.main.ACMain
import com.valdavia.torrentstream.ui.other.ACPlayer
import kotlinx.android.synthetic.main.fr_player.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.DataOutputStream
import java.io.File
import java.time.Duration

/** A streamed file opens in the player from the main screen's list. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** A real WAV file: one second of 8 kHz 16-bit mono silence (little-endian RIFF header). */
    private fun wav(name: String = "clip.wav"): File {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
        val data = 16000
        DataOutputStream(file.outputStream()).use { out ->
            fun int(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun short(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); int(36 + data); out.writeBytes("WAVEfmt "); int(16)
            short(1); short(1); int(8000); int(16000); short(2); short(16)
            out.writeBytes("data"); int(data); out.write(ByteArray(data))
        }
        return file
    }

    /** The row's Watch button posts this on the main screen; the player opens with its intent. */
    private fun watch(file: File): PlayerFragment {
        val main = Robolectric.buildActivity(ACMain::class.java).setup().get()
        // Rate 40 and title clip come back as the player's tvRate "%40" and tvTitle.
        main.viewModel.eventBus.post(EventMessage("WatchTorrent", WatchTorrentParams(file.path, 40, "clip")))
        looper.idle()
        // Robolectric only records the started intent, so the player activity is built from it by
        // hand.
        val intent = shadowOf(main).nextStartedActivity
        val player = Robolectric.buildActivity(ACPlayer::class.java, intent).setup().get()
        return player.supportFragmentManager.findFragmentById(R.id.container) as PlayerFragment
    }

    /** ExoPlayer works on its own threads against Robolectric's clock: let both run. */
    private fun runUntil(done: () -> Boolean) {
        // Runs at most 300 rounds of 50 ms looper time, about 15 s on that clock, with short real
        // sleeps for ExoPlayer's threads. On timeout it returns quietly, and the assertion that
        // follows fails.
        repeat(300) {
            if (done()) return
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    private fun alertButton(fragment: PlayerFragment, id: Int): View {
        looper.idle()
        // single() fails unless exactly one AlertDialogFragment is attached.
        val dialog = fragment.requireActivity().supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        return dialog.requireView().findViewById(id)
    }

    @Test
    fun watchPlaysTheFileAndFollowsTheRate() {
        // '#' and '%' are part of a file's name, not a URI's fragment or escape.
        val file = wav("Episode #2 100%.wav")
        val fragment = watch(file)
        val player = fragment.simpleExoPlayerView.player!!
        assertEquals("clip", fragment.tvTitle.text)
        assertEquals("%40", fragment.tvRate.text)

        runUntil { player.playbackState == Player.STATE_READY }
        assertEquals(1000L, player.duration)
        // The loading progressBar is hidden once the player is ready.
        assertEquals(View.GONE, fragment.progressBar.visibility)
        runUntil { player.playbackState == Player.STATE_ENDED }
        assertEquals(Player.STATE_ENDED, player.playbackState)

        // The event name ends in the file path, so the rate reaches only the player of that file.
        // It updates both the label and the progress bar.
        fragment.viewModel.eventBus.post(EventMessage("TorrentDownloadRate" + file.path, 55))
        assertEquals("%55", fragment.tvRate.text)
        assertEquals(55, fragment.progress.progress)
    }

    @Test
    fun unplayableFileOffersAnotherPlayer() {
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "broken.mp4").apply { writeText("not a video") }
        val fragment = watch(file)
        runUntil { fragment.simpleExoPlayerView.player!!.playerError != null }

        alertButton(fragment, R.id.btnPositive).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("video/*", intent.type)
        // The file is handed to the other player as a content URI built from the app's provider
        // path, not as a file URI.
        assertEquals("content://com.valdavia.torrentstream.provider/external_files/Download/broken.mp4", intent.data.toString())
    }

    @Test
    fun subtitleSizeAndResizeMode() {
        val fragment = watch(wav())
        fragment.ivSizeIncrease.performClick()
        // The size starts at 20: one increase gives 21, two decreases give 19, and reset returns
        // it to 20.
        assertEquals("21", fragment.tvSubtitleSize.text)
        fragment.ivSizeDecrease.performClick()
        fragment.ivSizeDecrease.performClick()
        assertEquals("19", fragment.tvSubtitleSize.text)
        fragment.tvResetSubtitle.performClick()
        assertEquals("20", fragment.tvSubtitleSize.text)

        val labels = listOf(R.string.fixed, R.string.fill, R.string.zoom, R.string.orginal).map { fragment.getString(it) }
        val modes = listOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FIT
        )
        // Each click moves one step through fixed height, fill, zoom and fit, and the label
        // follows the mode.
        for (i in labels.indices) {
            fragment.llResizeMode.performClick()
            assertEquals(labels[i], fragment.tvResizeMode.text)
            assertEquals(modes[i], fragment.simpleExoPlayerView.resizeMode)
        }
    }

    @Test
    fun subtitleChooseShowAndOff() {
        val fragment = watch(wav())
        val player = fragment.simpleExoPlayerView.player!!
        // No subtitle yet: the subtitle button opens the file chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        fragment.llSubTitle.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is FilePickerDialog)

        // What the chooser hands back: the subtitle is loaded with the video.
        val srt = File(app.filesDir, "clip.srt").apply { writeText("1\n00:00:00,000 --> 00:00:01,000\nHello\n") }
        val viewModel = fragment.viewModel
        // The chooser is bypassed here. Setting the subtitle and loading it rebuilds the media
        // item with one subtitle track, and the button label turns to settings.
        viewModel.subtitle = FRPlayerVM.Subtitle(Uri.fromFile(srt), true)
        viewModel.loadSubtitle(viewModel.subtitle)
        assertEquals(fragment.getString(R.string.settings), fragment.tvSubtitle.text)
        assertEquals(1, player.currentMediaItem!!.playbackProperties!!.subtitles.size)

        // With a subtitle, the button opens the settings panel; "off" closes it and drops the subtitle.
        fragment.llSubTitle.performClick()
        assertEquals(View.VISIBLE, fragment.rlSubtitleSetting.visibility)
        fragment.tvOffSubtitle.performClick()
        // The panel is hidden as INVISIBLE, not GONE, and the media item is rebuilt without
        // subtitles.
        assertEquals(View.INVISIBLE, fragment.rlSubtitleSetting.visibility)
        assertEquals(fragment.getString(R.string.off), fragment.tvSubtitle.text)
        assertEquals(0, player.currentMediaItem!!.playbackProperties!!.subtitles.size)
    }

    @Test
    fun rewardButtonIsForNonPremiumUsers() {
        val fragment = watch(wav())
        assertEquals(View.VISIBLE, fragment.llRewAds.visibility)
        // No ad can load here: the click only clears the earned flag.
        val ads = fragment.viewModel.adManager
        ads.rewardEarned = true
        fragment.llRewAds.performClick()
        assertFalse(ads.rewardEarned)

        // A second watch after the purchase builds a player whose reward button is GONE.
        SharedPrefs(app).setPurchased(true)
        assertEquals(View.GONE, watch(wav()).llRewAds.visibility)
    }

    @Test
    fun convertSubtitleOpensTheWebPage() {
        val fragment = watch(wav())
        fragment.tvConvertSubtitle.performClick()
        // The convert link asks first in an alert, and only its positive button starts the web
        // page's intent.
        alertButton(fragment, R.id.btnPositive).performClick()
        assertEquals(Uri.parse("https://subtitletools.com/convert-text-files-to-utf8-online"), shadowOf(app).nextStartedActivity.data)
    }
}
