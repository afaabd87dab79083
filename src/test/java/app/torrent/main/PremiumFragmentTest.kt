/*
 * Drives the app from its launcher intent through the splash to the main screen, opens Premium
 * from the side menu and presses Buy on the silver card with no store to answer. After each step
 * that posts work, the test idles the main looper so that work runs before the next step. It then
 * expects the buy-error toast and a stored premium flag that is still false.
 */
package app.torrent.main

import android.os.Looper
import android.view.View
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.ui.main.ACMain
import com.valdavia.torrentstream.ui.main.ACSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** From the app's start to the Premium screen; with no store a Buy answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class PremiumFragmentTest {

    @Test
    fun buyWithoutStoreShowsTheError() {
        val app = RuntimeEnvironment.getApplication() as App
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // setup() runs create, start and resume. Idling afterwards lets the splash post the start
        // of the next screen, which is then read from its shadow and brought up as ACMain.
        val splash = Robolectric.buildActivity(ACSplash::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(ACMain::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // findViewWithTag searches the whole window and compares tags with equals, so the Int 3
        // only matches a view tagged with the Int 3, not with a String.
        main.window.decorView.findViewWithTag<View>(3).performClick() // menu row 3: Premium
        shadowOf(Looper.getMainLooper()).idle()
        // Silver is picked before Buy, and the assertions read the latest toast and the stored
        // flag straight after the click.
        main.findViewById<View>(R.id.cvSilver).performClick()
        main.findViewById<View>(R.id.btnBuy).performClick()

        assertEquals(main.getString(R.string.error_info_buy), ShadowToast.getTextOfLatestToast())
        assertFalse(app.component.sharedPrefsProvider.get().isPremium())
    }
}
