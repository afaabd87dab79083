/*
 * A dialog button action that ignores the dialog it belongs to and acts on the host's app.
 */
package app.torrent.main

import androidx.fragment.app.DialogFragment
import app.ui.alertdialog.AlertDialogAction

/**
 * Keeps the app running and sends it to the background, as the home key would.
 */
class RunBackgroundListener(val host: HomeFragment) : AlertDialogAction() {
    override fun apply(target: DialogFragment) {
        // Does nothing when App holds no activity. Passing true moves the task back even if this
        // activity is not the task's root.
        host.app.activity?.moveTaskToBack(true)
    }
}
