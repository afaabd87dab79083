package app.torrent.main

import androidx.fragment.app.DialogFragment
import app.event.EventMessage
import app.ui.alertdialog.AlertDialogAction

class TorrentDeletedHandler(val fragment : TorrentViewModel )
    : AlertDialogAction() {
    override fun apply(f: DialogFragment) {
        // The stream is stopped before the deletion event carrying its model is posted.
        fragment.stopTorrentStream()
        fragment.eventBus.post(EventMessage("DeletedTorrent", fragment.torrentModel))
    }
}
