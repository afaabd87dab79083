/*
 * Dialog action that navigates back through the host's navigator, and does nothing when that
 * navigator is null.
 */
package app.player.subtitle

import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment

class GoBackAction(val host: FRPlayerVM) : AlertDialogAction() {

    override fun apply(target: DialogFragment) {
        host.navigator?.navigateBack()
    }
}
