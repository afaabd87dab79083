/*
 * Finishes the host's activity when there is one, then ends the whole process; any exception
 * thrown along the way is swallowed.
 */
package app.torrent.main

import androidx.fragment.app.DialogFragment
import app.ui.alertdialog.AlertDialogAction

class ExitDialogListener(val host: HomeFragment) : AlertDialogAction() {
    override fun apply(dialog: DialogFragment) {
        try {
            host.app.activity?.run {
                this.finish()
            }
            System.exit(0)
        } catch (e: Exception) {
        }
    }
}
