/*
 * Builds TorrentViewModel by hand over the application, SharedPrefs and ResourceHelper, and feeds
 * it a stopped model through the extras bundle. Each view model gets its own EventBus, with the
 * test registered on it as a subscriber. The tests call streamListener as the engine would, then
 * read the values the view model's listeners hold. Every EventMessage the view model posts lands
 * in posted, so its tags and payloads can be checked.
 */
package app.torrent.main

import android.os.Bundle
import android.os.Looper
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import app.ads.data.TorrentModel
import app.event.EventMessage
import app.helper.TorrentState
import app.model.PlayButtonParams
import app.model.WatchButtonParams
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The row's view model: what it shows for the engine's reports, and play/pause. */
@RunWith(RobolectricTestRunner::class)
class TorrentViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Collects, in delivery order, every message the view model's bus hands to on.
     */
    private val posted = ArrayList<EventMessage<*>>()

    @Subscribe
    fun on(message: EventMessage<*>) {
        posted += message
    }

    /**
     * A new EventBus per view model keeps posts from other view models out of posted. eventBus and
     * extras are set before registerBus reads the bundle.
     */
    private fun viewModel(model: TorrentModel) = TorrentViewModel(app, SharedPrefs(app), ResourceHelper(app)).apply {
        eventBus = EventBus()
        eventBus.register(this@TorrentViewModelTest)
        extras = Bundle().apply { putSerializable("CONTENT_BUNDLE_TORRENT", model) }
        registerBus(extras)
    }

    private fun stopped() = TorrentModel().apply {
        url = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567"
        path = app.filesDir.path
        isStopping = true
    }

    @Test
    fun stateTextAndProgressColourFollowTheEngineState() {
        val vm = viewModel(stopped())
        val texts = listOf(R.string.state_checking_files, R.string.state_downloading_metadata,
            R.string.state_downloading, R.string.state_finished, R.string.state_seeding,
            R.string.state_allocating, R.string.state_checking_resume_data)
        // texts is indexed by ordinal, so it must follow TorrentState's declaration order.
        // DOWNLOADING at index 2, for example, must show state_downloading.
        for (state in TorrentState.values()) {
            vm.streamListener.updateState(state)
            assertEquals(app.getString(texts[state.ordinal]), vm.stateListener.value)
            // Only DOWNLOADING, FINISHED and SEEDING enable the progress colour; the other four
            // states disable it.
            val active = state == TorrentState.DOWNLOADING || state == TorrentState.FINISHED || state == TorrentState.SEEDING
            assertEquals(active, vm.progressEnableListener.value)
        }
        // A null state shows the unknown-track text and leaves progress enabled.
        vm.streamListener.updateState(null)
        assertEquals(app.getString(R.string.exo_track_unknown), vm.stateListener.value)
        assertEquals(true, vm.progressEnableListener.value)
    }

    @Test
    fun playPauseStartsAndStopsTheEngine() {
        // Set before the first toggle, so the engine that the toggle starts reads the loopback
        // address.
        System.setProperty("torrentstream.acceptor", "127.0.0.1")
        val model = stopped()
        val vm = viewModel(model)
        // The stream exists after registerBus but has no session until it is started. The play
        // button starts in its stopped form.
        assertNull(vm.torrentStream!!.torrentSession)
        assertEquals(PlayButtonParams(false, true), vm.playButtonListener.value)

        // The first toggle starts a session. Idling lets its first state, metadata download, reach
        // stateListener.
        vm.toggleTorrentStream()
        shadowOf(Looper.getMainLooper()).idle()
        val session = vm.torrentStream!!.torrentSession!!
        assertEquals(app.getString(R.string.state_downloading_metadata), vm.stateListener.value)
        assertEquals(PlayButtonParams(false, false), vm.playButtonListener.value)

        // The second toggle pauses the same session, drops its listener, shows "-" and sets
        // isStopping. Each toggle posts one UpdateTorrentModel carrying the very model object that
        // was passed in.
        vm.toggleTorrentStream()
        assertTrue(session.isPaused())
        assertNull(session.listener)
        assertEquals("-", vm.stateListener.value)
        assertEquals(PlayButtonParams(false, true), vm.playButtonListener.value)
        assertTrue(model.isStopping)
        assertEquals(listOf("UpdateTorrentModel", "UpdateTorrentModel"), posted.map { it.tag })
        assertSame(model, posted.last().value)
    }

    @Test
    fun bufferReadyEnablesWatchingAndIsSavedOnce() {
        val model = stopped()
        val vm = viewModel(model)
        assertEquals(WatchButtonParams(true, false), vm.watchButtonListener.value)

        // Reported twice, yet posted holds one message: once the buffer flag is set, a repeat
        // report is not saved again.
        vm.streamListener.onBufferingCompleted()
        vm.streamListener.onBufferingCompleted()
        assertTrue(model.isBufferingCompleted)
        assertEquals(WatchButtonParams(true, true), vm.watchButtonListener.value)
        assertEquals(1, posted.size)
    }
}
