package com.valdavia.torrentstream

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui.alertdialog.AlertDialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.ui.main.ACMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 1: the app starts from its launcher activity (the splash) and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app get() = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() = FirebaseRemoteConfig.setSource(null)

    /** Starts the activity the intent resolves to, as the system would, and lets it work. */
    @Suppress("UNCHECKED_CAST")
    private fun startSplash(intent: Intent): Activity {
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent.setClassName(app, name))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    private fun openMain(splash: Activity): ACMain {
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ACMain::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(ACMain::class.java, next).setup().get()
        assertSame(main, app.activity)
        return main
    }

    @Test
    fun launcherOpensMain() {
        val main = openMain(startSplash(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        assertNull(main.intent.getStringExtra(ACMain.getContentBundleKey()))
    }

    @Test
    fun viewIntentHandsLinkToMain() {
        val magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=test"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(magnet)).setPackage(app.packageName)
        val main = openMain(startSplash(intent))
        assertEquals(magnet, main.intent.getStringExtra(ACMain.getContentBundleKey()))
    }

    @Test
    fun newerVersionAsksFirstAndStoresAdSwitches() {
        val config = File.createTempFile("remote", ".properties").apply {
            writeText("version_list=[{\"version_code\":9}]\nis_active_banner=false\nad_timer_second=30\n")
            deleteOnExit()
        }
        FirebaseRemoteConfig.setSource(config)
        val splash = startSplash(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(app.component.cacheProvider.get().isActiveBanner)
        assertEquals(30, app.component.cacheProvider.get().adTimerSecond)

        // "Later" goes on to the main screen.
        val dialog = (splash as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<AlertDialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.btnNegative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        openMain(splash)
    }
}
