/*
 * Seeds saved torrents as Gson JSON strings in SharedPrefs, starts the app from its launcher and
 * works on the FRTorrentView rows that MainFragment hosts. The helpers click a view and then idle
 * the main looper, confirm the one open AlertDialogFragment, and read the saved list back into
 * models. start must run first, because it assigns the lateinit main that the other helpers use.
 * The last two tests run the real torrent engine on local files and poll for up to ten seconds,
 * idling the looper every 50 ms so the engine's main-thread posts reach the row.
 */
package app.torrent.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ads.SharedPrefs
import app.ads.data.TorrentModel
import app.ui.alertdialog.AlertDialogFragment
import bt.torrent.maker.TorrentBuilder
import com.google.gson.Gson
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.ui.main.ACMain
import com.valdavia.torrentstream.ui.main.ACSplash
import com.valdavia.torrentstream.ui.main.FRTorrentView
import com.valdavia.torrentstream.ui.other.ACPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** From the app's start: the saved torrents' rows, their buttons and watching. */
@RunWith(RobolectricTestRunner::class)
class TorrentRowTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val prefs get() = SharedPrefs(app)

    @Before
    fun loopback() {
        // Set before every test, so any engine a row starts reads the loopback address from this
        // system property.
        System.setProperty("torrentstream.acceptor", "127.0.0.1")
    }

    /**
     * Makes a stopped model with a 40-character info hash built by repeating one character: 'a'
     * gives forty a's after btih:, so each character gives a different torrent. change runs last
     * and may override any of these defaults.
     */
    private fun torrent(hash: Char, change: TorrentModel.() -> Unit) = TorrentModel().apply {
        url = "magnet:?xt=urn:btih:" + hash.toString().repeat(40)
        path = app.filesDir.path
        isStopping = true
        change()
    }

    /** Saves the torrents, starts the app from its launcher and returns the main screen's rows. */
    private fun start(vararg torrents: TorrentModel): List<FRTorrentView> {
        // The list is written before the splash is built, so the main screen creates one row per
        // saved entry.
        prefs.savedTorrents = torrents.mapTo(ArrayList()) { Gson().toJson(it) }
        val splash = Robolectric.buildActivity(ACSplash::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main = Robolectric.buildActivity(ACMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The rows are child fragments of MainFragment. The watch test indexes them in the order
        // the torrents were passed in.
        return main.supportFragmentManager.fragments.first { it is MainFragment }
            .childFragmentManager.fragments.filterIsInstance<FRTorrentView>()
    }

    private lateinit var main: ACMain

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun Fragment.click(id: Int) {
        requireView().findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun confirmDialog() {
        // single() throws unless exactly one confirmation dialog is open, so a missing or doubled
        // dialog fails here.
        main.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
            .requireView().findViewById<android.view.View>(R.id.btnPositive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * !! fails when nothing is stored. Each JSON entry is parsed back into a TorrentModel so its
     * fields can be compared.
     */
    private fun saved() = prefs.savedTorrents!!.map { Gson().fromJson(it, TorrentModel::class.java) }

    @Test
    fun savedRowShowsItsTorrentAndIsStarredAndDeleted() {
        val row = start(torrent('a') {
            name = "Movie"
            size = "3.0 MB"
            progress = 40
        }).single()
        assertEquals("Movie", row.text(R.id.tvTitle))
        assertEquals("3.0 MB", row.text(R.id.tvSize))
        // A progress of 40 is shown with the percent sign in front, as %40.
        assertEquals("%40", row.text(R.id.tvPercent))

        row.click(R.id.btnFavorite)
        assertTrue(saved().single().isFavorite)

        // Swiped open, the delete button asks first; OK removes the row and the saved torrent.
        row.click(R.id.rightView)
        confirmDialog()
        // The row view must be removed from llTorrent and the stored list must become empty.
        assertEquals(0, main.findViewById<LinearLayout>(R.id.llTorrent).childCount)
        assertEquals(emptyList<TorrentModel>(), saved())
    }

    @Test
    fun watchWaitsForTheBufferThenOpensThePlayerOrAnotherApp() {
        // Row 'a' has no completed buffer. Row 'b' has a completed buffer and a video path. Row
        // 'c' is not a stream and points at a zip file.
        val rows = start(
            torrent('a') {},
            torrent('b') {
                name = "Movie"
                filePath = app.filesDir.path + "/movie.mp4"
                isBufferingCompleted = true
            },
            torrent('c') {
                isStream = false
                filePath = app.filesDir.path + "/file.zip"
            })

        rows[0].click(R.id.btnWatch)
        // Watching before the buffer is ready only shows this toast.
        assertEquals(app.getString(R.string.desct_buffer_not_completed), ShadowToast.getTextOfLatestToast())

        rows[1].click(R.id.btnWatch)
        // nextStartedActivity takes the intent off the queue, so each check sees only the activity
        // that the latest click started.
        val player = shadowOf(main).nextStartedActivity
        assertEquals(ACPlayer::class.java.name, player.component!!.className)
        assertEquals(app.filesDir.path + "/movie.mp4", player.getStringExtra("CONTENT_BUNDLE_KEY_URI"))
        assertEquals("Movie", player.getStringExtra("CONTENT_BUNDLE_KEY_NAME"))

        rows[2].click(R.id.btnWatch)
        val other = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, other.action)
        // A non-stream file goes out as a VIEW intent whose data is the stored file path.
        assertEquals(app.filesDir.path + "/file.zip", other.data.toString())
        // Watching restarted the stopped torrent; pause it again.
        rows[1].click(R.id.btnPlayPause)
    }

    @Test
    fun torrentFinishedBetweenProgressTicksCanBeWatched() {
        val folder = File(app.filesDir, "done").apply { mkdirs() }
        // The .torrent is built over one 200,000-byte file that already sits in its folder, so
        // checking finds every piece present and the torrent finishes without any download.
        val video = File(folder, "movie.wav").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        val torrentFile = File(app.filesDir, "movie.torrent")
        torrentFile.writeBytes(TorrentBuilder().rootPath(folder.toPath()).addFile(video.toPath()).build())
        val row = start(torrent('a') {
            url = Uri.fromFile(torrentFile).toString()
            path = folder.path
            isStopping = false
        }).single()
        // No progress tick comes before the end: the whole file is there from the start.
        row.viewModel.torrentStream!!.progressTimerTask!!.cancel()
        // The loop waits until the model reports finished, idling the looper between checks, or
        // until ten seconds pass.
        val end = System.currentTimeMillis() + 10_000
        while (row.viewModel.torrentModel?.isFinished != true && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Watch must open the player on the video's own path even though no progress tick ran.
        row.click(R.id.btnWatch)
        val player = shadowOf(main).nextStartedActivity
        assertEquals(ACPlayer::class.java.name, player.component!!.className)
        assertEquals(video.path, player.getStringExtra("CONTENT_BUNDLE_KEY_URI"))
    }

    @Test
    fun failingTorrentOffersTheAppSettings() {
        val row = start(torrent('a') {
            // A file URL for a missing path makes the engine fail, and the row's state then shows
            // the error_click_me text, which the loop waits for.
            url = "file:///missing/movie.torrent"
            isStopping = false
        }).single()
        val end = System.currentTimeMillis() + 10_000
        while (row.text(R.id.tvState) != app.getString(R.string.error_click_me) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Clicking the error state asks first. Confirming must start the application-details
        // settings screen.
        row.click(R.id.tvState)
        confirmDialog()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
