/*
 * Dialog action that opens a fixed subtitle-to-UTF-8 conversion web page in whichever app handles
 * ACTION_VIEW for that URL, started as a new task.
 */
package app.player.subtitle

import android.content.Intent
import android.net.Uri
import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment

class OpenWebsiteAction(val host: FRPlayerVM) : AlertDialogAction() {

    override fun apply(target: DialogFragment) {
        val url = "https://subtitletools.com/convert-text-files-to-utf8-online"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        host.app.applicationContext.startActivity(intent)
    }
}
