package app.player.subtitle

import app.ui.alertdialog.AlertDialogAction
import androidx.fragment.app.DialogFragment as c

class GoBackAction(val host: FRPlayerVM) : AlertDialogAction() {

    override fun apply(activity: c) {
        // Does nothing when no navigator is attached.
        host.navigator?.navigateBack()
    }
}
