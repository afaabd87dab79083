/*
 * When the attached dialog is cancelled, passes the stored torrent item back to the view model's
 * showAddFragment.
 */
package app.torrent.main

import android.content.DialogInterface
import app.model.TorrentAddContent
import app.torrent.main.TorrentListFragment as FRMainVM

class DownloadCancelListener(
    private val viewModel: FRMainVM,
    private val torrentItem: TorrentAddContent
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        viewModel.showAddFragment(torrentItem)
    }
}
