/*
 * Starts the app through Launch and checks which screen the splash opens and what it passes on.
 * openedMain is the shared check: the splash must be finishing, and the activity it started is
 * brought up as ACMain and must be the instance App holds as current. Two tests load remote config
 * from a temporary properties file through FirebaseRemoteConfig.setSource. tearDown sets the
 * source back to null so the next test starts without one.
 */
package com.valdavia.torrentstream

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.alertdialog.AlertDialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valdavia.torrentstream.Launch.app
import com.valdavia.torrentstream.ui.main.ACMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app starts from its launcher activity (the splash) and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = FirebaseRemoteConfig.setSource(null)

    private fun openedMain(splash: Activity): ACMain {
        assertTrue(splash.isFinishing)
        val main = Launch.next<ACMain>(splash).get()
        // assertSame checks identity, so App must hold this exact activity instance.
        assertSame(main, app.activity)
        return main
    }

    @Test
    fun launcherOpensMain() {
        val main = openedMain(Launch.splash())
        // A plain launch passes no link under the content key.
        assertNull(main.intent.getStringExtra(ACMain.getContentBundleKey()))
        // the side menu's seven rows, and the list's empty state in container_main
        assertEquals(listOf(4, 3), listOf(R.id.llLeftMenu, R.id.llLeftMenuBottom).map { main.findViewById<ViewGroup>(it).childCount })
        val list = main.supportFragmentManager.findFragmentById(R.id.container_main)!!.requireView()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.llEmpty).visibility)
        assertEquals(app.getString(R.string.desct_torrent_add_empty), list.findViewById<TextView>(R.id.tvEmpty).text.toString())
    }

    @Test
    fun viewIntentHandsLinkToMain() {
        val magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=test"
        val main = openedMain(Launch.splash(Launch.viewIntent(magnet)))
        // The whole VIEW data, dn parameter included, must reach ACMain unchanged.
        assertEquals(magnet, main.intent.getStringExtra(ACMain.getContentBundleKey()))
    }

    @Test
    fun newerVersionAsksFirstAndStoresAdSwitches() {
        val config = File.createTempFile("remote", ".properties").apply {
            // version_list holds an entry with version_code 9, which the test treats as newer than
            // the app. The banner switch and the 30-second ad timer are stored even though the
            // splash stops at its dialog.
            writeText("version_list=[{\"version_code\":9}]\nis_active_banner=false\nad_timer_second=30\n")
            deleteOnExit()
        }
        FirebaseRemoteConfig.setSource(config)
        val splash = Launch.splash()

        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        val prefs = app.component.sharedPrefsProvider.get()
        assertFalse(prefs.isActiveBanner)
        assertEquals(30, prefs.adTimerSecond)

        // The dialog's other button goes on to the main screen.
        val dialog = (splash as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<AlertDialogFragment>().single()
        // The negative button goes on. Launch.idle runs the posted start before openedMain reads
        // it.
        dialog.requireView().findViewById<View>(R.id.btnNegative)!!.performClick()
        Launch.idle()
        openedMain(splash)
    }

    @Test
    fun configWithoutVersionListStillOpensMain() {
        val config = File.createTempFile("remote", ".properties").apply {
            // With no version_list the splash goes straight on, and the banner switch is still
            // stored.
            writeText("is_active_banner=false\n")
            deleteOnExit()
        }
        FirebaseRemoteConfig.setSource(config)
        openedMain(Launch.splash())
        assertFalse(app.component.sharedPrefsProvider.get().isActiveBanner)
    }
}
