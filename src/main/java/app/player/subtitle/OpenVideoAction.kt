/*
 * Dialog action that leaves the player screen and hands the current video file to an external
 * viewer. The file path from the view data is wrapped in a FileProvider content URI under the
 * package's ".provider" authority and sent with an ACTION_VIEW intent.
 */
package app.player.subtitle

import android.content.Intent
import androidx.core.content.FileProvider
import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment
import java.io.File

class OpenVideoAction(val host: FRPlayerVM) : AlertDialogAction() {

    override fun apply(target: DialogFragment) {
        host.navigator?.navigateBack()

        val context = host.app.applicationContext
        val authority = host.app.packageName + ".provider"
        val path = host.viewData?.uri?.path
        val file = File(path)
        val contentUri = FileProvider.getUriForFile(context, authority, file)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(contentUri, "video/*")
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        host.app.applicationContext.startActivity(intent)
    }
}
