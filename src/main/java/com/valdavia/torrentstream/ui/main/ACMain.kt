/*
 * Hosts the main screen: a slide-in left menu driven by a motion layout's progress, a content area
 * and a delayed ad banner. The view model supplies menu items, which become clickable LeftMenuItem
 * views tagged with their index. A click dispatches on that index to favorites, settings, premium,
 * store rating, sharing or an exit dialog. The isFavorite LiveData switches which container is
 * visible, and selectedTab records the position and closes the menu. Menu state is read from
 * progress alone, where 1 means open and 0 means closed.
 */
package com.valdavia.torrentstream.ui.main

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.valdavia.torrentstream.BuildConfig
import com.valdavia.torrentstream.R
import app.base.BaseActivity
import com.valdavia.torrentstream.component.LeftMenuItem
import app.ui.toolbar.ToolbarParams
import app.torrent.main.HomeFragment as ACMainVM
import app.torrent.main.SettingsFragment
import app.torrent.main.PremiumFragment
import app.torrent.main.MenuRefreshTask
import app.torrent.main.RunBackgroundListener
import app.torrent.main.ExitDialogListener
import app.ui.alertdialog.AlertType
import app.event.EventMessage
import app.model.MenuItemParams
import com.valdavia.torrentstream.other.extensions.navigate
import com.valdavia.torrentstream.other.extensions.observe
import com.valdavia.torrentstream.other.extensions.showAlertDialog
import kotlinx.android.synthetic.main.ac_main.*

class ACMain : BaseActivity<ACMainVM>(), View.OnClickListener {

    private var selectedMenuPosition: Int? = null

    companion object {
        fun getContentBundleKey(): String {
            return "CONTENT_BUNDLE_INTENT_URL"
        }


    }

    override fun setListeners() {
        // The toolbar is hidden here; on this screen, ivBurger toggles the menu instead.
        applyProperties(ToolbarParams(visible = false))

        ivBurger.setOnClickListener(this)

        // Runs 5000 ms after the listeners are set, on the current thread's looper; the childCount
        // check keeps a second run from adding another banner.
        Handler().postDelayed({
            if (rlAdView.childCount == 0) {
                val adsRepository = viewModel.adsRep
                var adView: AdView? = null
                // The banner is only built for non-premium users with banners enabled
                if (!adsRepository.preferences.isPremium()) {
                    if (adsRepository.preferences.isBannerEnabled) {
                        adView = AdView(this)
                        adView.adSize = AdSize.SMART_BANNER
                        // Debug builds use the debug unit id, and every other build type uses the
                        // normal one.
                        adView.adUnitId =
                                if (BuildConfig.BUILD_TYPE == "debug") adsRepository.debugBannerId
                                else adsRepository.bannerId
                        MobileAds.initialize(adsRepository.app.applicationContext)
                        adView.loadAd(AdRequest.Builder().build())
                    }
                }
                // adView stays null for premium users or when banners are disabled, so the
                // container is left empty.
                if (adView != null) {
                    rlAdView.addView(adView)
                }
            }
        }, 5000)

        // Tapping the content area while the menu is fully open closes it.
        cvContent.setOnClickListener {
            if (isMenuOpened()) {
                closeMenu()
            }
        }

    }

    override fun setReceivers() {
        // Rebuilds the whole menu whenever the item list changes; a null list would throw here.
        observe(viewModel.menuItems) { setUpMenu(it!!) }

        // true shows container_main and the banner and hides the toolbar and the fragment
        // container; false reverses each of these.
        observe(viewModel.isFavorite) { isFavorite ->
            if (isFavorite!!) {
                container_main.visibility = View.VISIBLE
                toolbarView?.visibility = View.GONE
                container.visibility = View.INVISIBLE
                rlAdView.visibility = View.VISIBLE
            } else {
                container_main.visibility = View.INVISIBLE
                toolbarView?.visibility = View.VISIBLE
                container.visibility = View.VISIBLE
                rlAdView.visibility = View.INVISIBLE
            }
        }

        observe(viewModel.selectedTab) { tabIndex ->
            selectedMenuPosition = tabIndex
            if (isMenuOpened()) {
                closeMenu()
            }
        }
    }

    // Each view's tag is its list index, which onClick uses to pick the action, so the order of
    // menuItems decides what each entry does. MenuRefreshTask receives the built views on the UI
    // thread.
    private fun setUpMenu(menuItems: ArrayList<MenuItemParams>) {
        val menuViews = ArrayList<LeftMenuItem>()
        for (index in menuItems.indices) {
            val menuItem = menuItems[index]
            menuViews.add(
                    LeftMenuItem(
                            context = this,
                            menuItemIcon = menuItem.img,
                            menuItemText = menuItem.name,
                            needLine = menuItem.isBottomMenu
                    ).apply {
                        tag = index
                        setOnClickListener(this@ACMain)
                    })
        }
        runOnUiThread(MenuRefreshTask(this, menuViews))
    }

    fun closeMenu() {
        // Only animates from a fully open state (progress 1). Calls made mid-animation or while
        // closed do nothing, so repeated taps do not start competing animators.
        if (mlContent.progress == 1f) {
            ValueAnimator.ofFloat(1f, 0f)
                    .apply {
                        addUpdateListener {
                            mlContent.progress = animatedValue as Float
                        }
                    }
                    .setDuration(300)
                    .start()
        }
    }

    // Back never takes the default path: it closes an open menu and otherwise opens it.
    override fun onBackPressed() {
        if (isMenuOpened()) {
            closeMenu()
        } else {
            openMenu()
        }
    }

    override fun onClick(v: View?) {
        if (v is LeftMenuItem) {
            // This is the tag set in setUpMenu; for example, the third item has tag 2 and opens
            // SettingsFragment.
            val position = v.tag as Int

            // Positions 0 and 1 both show the favorites container, posting SelectFavorite with
            // false and true respectively.
            if (position == 0) {
                viewModel.eventBus.post(EventMessage("SelectFavorite", false))
                viewModel.isFavorite.value = true
            } else if (position == 1) {
                viewModel.eventBus.post(EventMessage("SelectFavorite", true))
                viewModel.isFavorite.value = true
            } else if (position == 2) {
                viewModel.navigate(SettingsFragment(), false)
                viewModel.isFavorite.value = false
            } else if (position == 3) {
                viewModel.navigate(PremiumFragment(), false)
                viewModel.isFavorite.value = false
            } else if (position == 4) {

                // Tries the store app's market URI first and falls back to the web page when no
                // activity can handle it.
                try {
                    val intent = Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + viewModel.app.applicationContext.packageName)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    viewModel.app.activity?.startActivity(intent)
                } catch (anfe: android.content.ActivityNotFoundException) {
                    val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + viewModel.app.applicationContext.packageName)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    viewModel.app.activity?.startActivity(intent)
                }


            } else if (position == 5) {
                // Shares the store link as plain text through a chooser.
                val intent = Intent(Intent.ACTION_SEND)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.type = "text/plain"
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=${viewModel.app.applicationContext.packageName}"
                )
                viewModel.app.activity?.startActivity(
                        Intent.createChooser(
                                intent,
                                "Share"
                        )
                )
            } else if (position == 6) {
                viewModel.showAlertDialog(
                        messageRes = R.string.desct_exit,
                        type = AlertType.NONE,
                        iconRes = R.drawable.ic_power,
                        cancelable = true,
                        firstButtonTextRes = R.string.run_background,
                        firstButtonListener = RunBackgroundListener(viewModel),
                        secondButtonTextRes = R.string.exit,
                        secondButtonListener = ExitDialogListener(viewModel)
                )
            }

            // Only positions 0 to 3 update selectedTab, whose observer closes the menu; positions
            // 4 to 6 leave the menu as it is.
            if (position < 4)
                viewModel.selectedTab.value = position
        } else if (v?.id == R.id.ivBurger) {
            if (isMenuOpened()) {
                closeMenu()
            } else {
                openMenu()
            }
        }

    }

    fun isMenuOpened(): Boolean {
        // The comparison is exact, so while an animation is running (progress between 0 and 1) the
        // menu is not reported as opened.
        return mlContent.progress == 1f
    }

    fun openMenu() {
        // Mirrors closeMenu: it animates progress from 0 to 1 over 300 ms, but only when the menu
        // is fully closed.
        if (mlContent.progress == 0f) {
            ValueAnimator.ofFloat(0f, 1f)
                    .apply {
                        addUpdateListener {
                            mlContent.progress = animatedValue as Float
                        }
                    }
                    .setDuration(300)
                    .start()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_main
    }

}
