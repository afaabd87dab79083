/*
 * Checks the main screen's side menu: opening and closing it, Home and Favourites filtering the
 * rows, Settings and Premium in the second container, rate, share, exit and the delayed banner.
 * Every screen comes from Launch.main, which takes the same path as a start on a phone. row joins
 * both menu lists and picks the one LeftMenuItem with the given tag, so tags 0 to 6 must each
 * appear exactly once. click then idles one second of looper time so fragment transactions and
 * animations can settle.
 */
package com.valdavia.torrentstream.ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.google.android.gms.ads.AdView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.ads.data.TorrentModel
import app.torrent.main.PremiumFragment
import app.torrent.main.SettingsFragment
import app.ui.alertdialog.AlertDialogFragment
import com.google.gson.Gson
import com.valdavia.torrentstream.Launch
import com.valdavia.torrentstream.Launch.app
import com.valdavia.torrentstream.Launch.idle
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.component.LeftMenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The main screen's side menu, each row as ACMain and its view model HomeFragment join them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest {

    /**
     * The top list comes before the lower one. The cast throws on any child that is not a
     * LeftMenuItem, and single throws on a missing or repeated tag.
     */
    private fun row(main: ACMain, index: Int): LeftMenuItem =
        listOf(R.id.llLeftMenu, R.id.llLeftMenuBottom).flatMap { id ->
            main.findViewById<LinearLayout>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        }.map { it as LeftMenuItem }.single { it.tag == index }

    /**
     * The title is read from the fragment in container_main, which changes with the selected tab.
     */
    private fun title(main: ACMain) = main.supportFragmentManager.findFragmentById(R.id.container_main)!!
        .requireView().findViewById<TextView>(R.id.tvTitle).text.toString()

    private fun click(main: ACMain, index: Int) {
        row(main, index).performClick()
        idle(1)
    }

    /** Lets the animation run, then draws a frame as the phone does: MotionLayout takes its progress when drawn. */
    private fun frame(main: ACMain) {
        idle(1)
        // A 10×10 bitmap is enough, because only the draw pass matters, not the pixels.
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun burgerBackAndContentOpenAndCloseTheMenu() {
        val main = Launch.main()
        val menu = main.findViewById<MotionLayout>(R.id.mlContent)
        assertEquals(0f, menu.progress)
        // The burger opens the menu to progress 1. Back with the menu open closes it instead of
        // leaving the screen, and back with it closed opens it again. Tapping the content card
        // closes it, and the activity must never finish along the way.
        main.findViewById<View>(R.id.ivBurger).performClick(); frame(main)
        assertEquals(1f, menu.progress)
        main.onBackPressed(); frame(main)
        assertEquals(0f, menu.progress)
        main.onBackPressed(); frame(main)
        assertEquals(1f, menu.progress)
        main.findViewById<View>(R.id.cvContent).performClick(); frame(main)
        assertEquals(0f, menu.progress)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun homeAndFavouritesFilterTheRows() {
        // Two stopped torrents, of which only the first is a favourite. They are saved before the
        // start so the main screen builds both rows.
        app.component.sharedPrefsProvider.get().savedTorrents = arrayListOf(
            TorrentModel().apply { url = "magnet:?xt=urn:btih:1"; isStopping = true; isFavorite = true },
            TorrentModel().apply { url = "magnet:?xt=urn:btih:2"; isStopping = true }
        ).mapTo(ArrayList()) { Gson().toJson(it) }
        val main = Launch.main()
        val rows = main.findViewById<LinearLayout>(R.id.llTorrent)
        assertEquals(2, rows.childCount)
        // Tags 0 to 6 must all be present across the two lists, seven rows in all.
        assertEquals(7, (0..6).map { row(main, it) }.size)

        click(main, 1)
        assertEquals("Favorites", title(main))
        // Favourites hides the non-favourite row with GONE rather than removing it, so the list
        // still has two children.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { rows.getChildAt(it).visibility })
        // The selected tab follows the row clicked, here 1.
        assertEquals(1, main.viewModel.selectedTab.value)

        click(main, 0)
        assertEquals("Home", title(main))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), (0..1).map { rows.getChildAt(it).visibility })
    }

    @Test
    fun favouritesWithNoFavouriteShowTheirEmptyText() {
        val main = Launch.main()
        // With nothing saved, tab 1 shows the favourites empty text instead of the Home one.
        click(main, 1)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llEmpty).visibility)
        assertEquals(app.getString(R.string.desct_torrent_favorite_empty),
            main.findViewById<TextView>(R.id.tvEmpty).text.toString())
    }

    @Test
    fun settingsAndPremiumOpenInTheOtherContainer() {
        val main = Launch.main()
        // Row 2 puts a SettingsFragment in container and makes container visible. It also makes
        // container_main INVISIBLE and shows the toolbar with the settings title.
        click(main, 2)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is SettingsFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.container).visibility)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.container_main).visibility)
        assertEquals(View.VISIBLE, main.toolbarView!!.visibility)
        assertEquals(app.getString(R.string.settings), main.toolbarView!!.findViewById<TextView>(R.id.tvTitle).text.toString())

        click(main, 3)
        // Row 3 swaps PremiumFragment into the same container and sets the selected tab to 3.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is PremiumFragment)
        assertEquals(3, main.viewModel.selectedTab.value)

        // Rows 4 to 6 leave the selected tab as it is.
        click(main, 5)
        assertEquals(3, main.viewModel.selectedTab.value)
    }

    @Test
    fun rateOpensTheStoreAppOrElseTheWebPage() {
        val main = Launch.main()
        click(main, 4)
        // Activity checks are off by default, so any start succeeds and the market: URI is the one
        // started.
        assertEquals("market://details?id=${app.packageName}", shadowOf(main).nextStartedActivity.dataString)

        // With activities checked, no store app takes market:, so the web page is opened.
        val browser = ComponentName("test.browser", "test.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        // With checks on, a start with no matching activity fails. The market: intent then has no
        // taker, and the https filter added for the browser takes the web link instead.
        shadowOf(app).checkActivities(true)
        click(main, 4)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}",
            shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun shareStartsTheChooserWithTheStoreLink() {
        val main = Launch.main()
        click(main, 5)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose text is the store web link for this package.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bannerComesFiveSecondsAfterStartUnlessPremiumOrSwitchedOff() {
        // Each call starts a fresh splash and main screen, waits six seconds and counts the views
        // in the ad container. It then takes the activity down before the next start.
        fun banners(): Int {
            val main = Launch.next<ACMain>(Launch.splash())
            idle(6)
            return main.get().findViewById<ViewGroup>(R.id.rlAdView).childCount.also { main.pause().stop().destroy() }
        }
        val main = Launch.next<ACMain>(Launch.splash())
        val ads = main.get().findViewById<ViewGroup>(R.id.rlAdView)
        // At four seconds nothing is shown. One more second adds a single AdView carrying the
        // debug unit ID.
        idle(4)
        assertEquals(0, ads.childCount)
        idle(1)
        assertEquals(app.component.adsManagerProvider.get().debugBannerId, (ads.children.single() as AdView).adUnitId)
        main.pause().stop().destroy()

        val prefs = app.component.sharedPrefsProvider.get()
        // Turning banners off, or buying premium with banners on, must leave the container empty.
        prefs.isActiveBanner = false
        assertEquals(0, banners())
        prefs.isActiveBanner = true
        prefs.setPurchased(true)
        assertEquals(0, banners())
    }

    @Test
    fun exitAsksAndRunInBackgroundKeepsTheApp() {
        val main = Launch.main()
        // Row 6 asks with the exit message, the exit label and the power icon. The negative button
        // closes the dialog and the activity keeps running.
        click(main, 6)
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        val view = dialog.requireView()
        assertEquals(app.getString(R.string.desct_exit), view.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertEquals(app.getString(R.string.exit), view.findViewById<TextView>(R.id.btnPositive).text.toString())
        assertEquals(R.drawable.ic_power, shadowOf(view.findViewById<ImageView>(R.id.imType).drawable).createdFromResId)
        view.findViewById<View>(R.id.btnNegative).performClick(); idle()
        assertTrue(main.supportFragmentManager.fragments.none { it is AlertDialogFragment })
        assertTrue(!main.isFinishing)

        // A dialog given no content shows the bare frame and can still be cancelled.
        AlertDialogFragment().show(main.supportFragmentManager, null); idle()
        val bare = main.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        // The bare dialog must stay cancelable and actually be showing.
        assertTrue(bare.isCancelable && bare.dialog!!.isShowing)
    }
}
