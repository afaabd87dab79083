/*
 * A plain, mutable, Serializable record. The fields set when a torrent is added default to an
 * empty url and path with streaming on. The fields filled in by the download start at zero, false
 * or null. The read-only properties below only forward to fields under other names.
 */
package app.ads.data

import java.io.Serializable

/**
 * One saved torrent: what was added (url, folder, stream or not) and what its download has shown so
 * far. Kept as JSON in SharedPrefs.savedTorrents and passed to the row in its bundle.
 */
class TorrentModel : Serializable {
    var url: String = ""
    var path: String = ""
    var isStream: Boolean = true
    var isFavorite: Boolean = false
    var name: String? = null
    var size: String? = null
    var progress: Int = 0
    var filePath: String? = null
    var torrentFileUri: String? = null
    var isBufferingCompleted: Boolean = false
    var isStopping: Boolean = false
    var isFinished: Boolean = false

    // The row reads the video file and its name under these names; a torrent that
    // is not streamed hands over its file, or its folder while the file is not known yet.
    val videoUri: String? get() = filePath
    val videoName: String? get() = name
    val isFinish: Boolean get() = isFinished
    val streamUrl: String get() = filePath ?: path
}
