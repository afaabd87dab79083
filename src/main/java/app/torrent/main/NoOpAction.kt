package app.torrent.main

import app.ui.alertdialog.AlertDialogAction
import e.l.d.c

class NoOpAction : AlertDialogAction() {

    /**
     * Choosing this action changes no state.
     */
    override fun apply(activity: c) {
        //nothing
    }
}
