/*
 * Holds the video URI, download rate and optional video name used to watch a torrent.
 */
package app.model

data class WatchTorrentParams(
    var videoUri: String,
    var downloadRate: Int,
    var videoName: String?
)
