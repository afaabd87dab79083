/*
 * Handles a file-picker selection by copying the first chosen file into a torrentList folder under
 * the app's data directory, named with a timestamp. The result callback sets the torrent item's
 * URL to a file URI, either of the copy or of the original path if copying failed. It then calls
 * showAddFragment, so the add screen is shown on both paths.
 */
package app.torrent.main

import com.github.angads25.filepicker.controller.DialogSelectionListener
import app.torrent.main.TorrentListFragment as FRMainVM
import android.net.Uri
import app.model.AddFilesParams
import app.model.ResultCallback
import app.model.TorrentAddContent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar

class TorrentFileHandler(
    private val viewModel: FRMainVM,
    private val torrentItem: TorrentAddContent
) : DialogSelectionListener {
    override fun onSelectedFilePaths(filePath: Array<String>) {

        // An empty selection throws here, before the try block, so it is not caught.
        val pathDownload = filePath[0].toString()
        val onResult = object : ResultCallback<AddFilesParams> {
            override fun onResult(params: AddFilesParams) {
                // On failure, the item points at the picked file itself instead of a private copy.
                if (params.hasError) {
                    torrentItem.torrentUrl = Uri.fromFile(File(pathDownload)).toString()
                } else {
                    torrentItem.torrentUrl = Uri.fromFile(File(params.path)).toString()
                }

                viewModel.showAddFragment(torrentItem)
            }

        }
        var source: FileInputStream? = null
        var target: FileOutputStream? = null
        try {
            val dirTorrentListPath = viewModel.app.applicationContext.applicationInfo.dataDir +
                    "/torrentList"

            val dirTorrentList = File(dirTorrentListPath)

            if (!dirTorrentList.exists()) {
                dirTorrentList.mkdirs()
            }
            // The timestamp includes milliseconds, so each name is unique per millisecond of
            // selection time.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val currentTime = sdf.format(Calendar.getInstance().time)
            val torrentPathTarget = "$dirTorrentListPath/$currentTime.torrent"

            source = FileInputStream(pathDownload)
            target = FileOutputStream(torrentPathTarget)

            // The file is copied in 1 KB chunks. read returns -1 at end of stream, which fails
            // count > 0 and ends the loop.
            val buffer = ByteArray(1024)
            var count = source.read(buffer)
            while (count > 0) {
                if (count != -1) {
                    target.write(buffer, 0, count)
                    count = source.read(buffer)
                }
            }

            source.close()
            target.flush()
            target.close()

            // Reached only after both streams are closed, so the copy is complete when the
            // callback runs.
            onResult.onResult(
                AddFilesParams(
                    path = torrentPathTarget
                )
            )
        } catch (e: Exception) {
            onResult.onResult(
                AddFilesParams(
                    hasError = true
                )
            )
        } finally {
            // Closes streams left open when an exception interrupts the copy.
            source?.close()
            target?.close()
        }
    }
}
