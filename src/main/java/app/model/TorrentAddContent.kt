/*
 * Serializable pair of a torrent URL, empty by default, and a stream flag, true by default.
 */
package app.model

import java.io.Serializable

data class TorrentAddContent(
    var torrentUrl: String = "",
    var isStream: Boolean = true
) : Serializable
