/*
 * Dialog action that stops the torrent stream, then posts a DeletedTorrent event carrying the
 * current torrent model.
 */
package app.torrent.main

import androidx.fragment.app.DialogFragment
import app.event.EventMessage
import app.ui.alertdialog.AlertDialogAction

class TorrentDeletedHandler(val viewModel : TorrentViewModel )
    : AlertDialogAction() {
    override fun apply(target: DialogFragment) {
        viewModel.stopTorrentStream()
        viewModel.eventBus.post(EventMessage("DeletedTorrent", viewModel.torrentModel))
    }
}
