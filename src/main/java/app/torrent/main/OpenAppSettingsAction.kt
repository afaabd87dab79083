/*
 * Dialog action that opens the system application-details settings screen for this app's own
 * package, started as a new task from the application context.
 */
package app.torrent.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment

class OpenAppSettingsAction(val host: TorrentViewModel) : AlertDialogAction() {

    override fun apply(target: DialogFragment) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", host.app.applicationContext.packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        host.app.applicationContext.startActivity(intent)
    }
}
