/*
 * Saves a picked folder as the download directory and republishes its path.
 */
package app.torrent.main

import java.io.File
import com.github.angads25.filepicker.controller.DialogSelectionListener

class FileChooserCallback(val viewModel: SettingsViewModel) : DialogSelectionListener  {
    override fun onSelectedFilePaths(filePaths: Array<out String>) {
        // Only the first selected path is kept, so an empty selection throws.
        viewModel.sharedPrefs.downloadDir = File(filePaths[0].toString())
        viewModel.downloadPath.value = viewModel.sharedPrefs.downloadDir.getPath()
    }
}
