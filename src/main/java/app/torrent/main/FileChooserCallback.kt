package app.torrent.main

import java.io.File

class FileChooserCallback(val viewModel: SettingsViewModel) : a.c.a.g.a  {
    override fun a(filePaths: Array<out String>) {
        // Only the first chosen path is kept; an empty array throws here.
        viewModel.sharedPrefs.downloadDir = File(filePaths[0].toString())
        // Publishes the path string, the same form registerBus publishes on load.
        viewModel.downloadPath.a(viewModel.sharedPrefs.downloadDir.getPath())
    }
}
