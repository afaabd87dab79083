/*
 * When its dialog action is applied, opens this app's store listing through the market: scheme. It
 * falls back to the web listing if no activity can handle that scheme. The package name is read
 * from the application context, so the link always points to the running app.
 */
package app.torrent.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment

class OpenStoreListener(private val host: AppHolder.AppHolderListener) : AlertDialogAction() {
    override fun apply(target: DialogFragment) {
        host.appHolder.run {
            try {
                // If activity is null, nothing is started and no exception is raised.
                app.activity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.applicationContext.packageName)
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                app.activity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id="
                                    + app.applicationContext.packageName
                        )
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
