/*
 * start either forwards the link to an already open main screen and closes the splash, or fetches
 * remote config. The fetch completion goes through VersionListFetchListener to
 * AppHolderListener.onResult. That method starts ads, then either opens the main screen or shows
 * the update dialog. url is the only state carried from start to openMain, which passes it on in
 * the bundle.
 */
package app.torrent.main

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ads.AdsManager
import app.ads.BillingRepo
import app.ads.SettingsHolder
import app.ads.SharedPrefs
import app.ads.VersionListFetchListener
import app.base.BaseViewModel
import app.event.EventMessage
import app.model.ResultCallback
import app.model.VersionCheckModel
import app.ui.alertdialog.AlertDialogAction
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import com.valdavia.torrentstream.other.extensions.showAlertDialog
import com.valdavia.torrentstream.ui.main.ACMain

/**
 * View model of the splash. Building it sets up billing (through billingRepo); start() runs the
 * version check, which also stores the ad switches, then starts the ads and opens the main screen
 * with the link the app was opened with.
 */
class AppHolder(
    val app: App,
    val billingRepo: BillingRepo,
    val settings: SettingsHolder,
    val adsManager: AdsManager,
    val sharedPrefs: SharedPrefs
) : BaseViewModel() {
    /**
     * Set by start and read by openMain; it stays null when the app was opened without a link.
     */
    var url: String? = null

    fun start(url: String?) {
        this.url = url
        // A running main screen takes the link over the bus instead (HomeFragment).
        if (app.activity is ACMain) {
            // A null url posts nothing, but the splash still finishes.
            url?.let { eventBus.post(EventMessage("TorrentIntentSplashToMain", it)) }
            activity?.finish()
            return
        }
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The fetch completes asynchronously, and start does nothing more; everything after it
        // runs from the listener.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(VersionListFetchListener(settings, remoteConfig, AppHolderListener(this)))
    }

    fun openMain() {
        // A null url is still put under the content key, so the main screen then receives no link.
        navigator?.navigateTo(ACMain::class, Bundle().also { it.putString(ACMain.getContentBundleKey(), url) })
        activity?.finish()
    }

    /**
     * Hears the version check. When an update is out it asks whether to open the store page;
     * as that dialog's other button it goes on to the main screen.
     */
    class AppHolderListener(val appHolder: AppHolder) : AlertDialogAction(), ResultCallback<VersionCheckModel?> {
        override fun onResult(result: VersionCheckModel?) {
            // Ads start before either branch, so they are initialised whether or not the update
            // dialog follows.
            appHolder.adsManager.init()
            // VersionListFetchListener hands "update needed" over as the second field.
            if (result?.clear_data == true) {
                appHolder.showAlertDialog(
                    messageRes = R.string.desct_update,
                    cancelable = false,
                    firstButtonTextRes = R.string.general_abort,
                    firstButtonListener = this,
                    secondButtonTextRes = R.string.general_ok,
                    secondButtonListener = OpenStoreListener(this)
                )
            } else {
                appHolder.openMain()
            }
        }

        /**
         * Runs for the abort button, so declining the update still reaches openMain, which
         * finishes the splash.
         */
        override fun apply(target: DialogFragment) {
            appHolder.openMain()
        }
    }
}
