/*
 * Dialog action whose apply does nothing, for buttons that need no side effect.
 */
package app.torrent.main

import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment

class NoOpAction : AlertDialogAction() {

    override fun apply(target: DialogFragment) {
        //nothing
    }
}
