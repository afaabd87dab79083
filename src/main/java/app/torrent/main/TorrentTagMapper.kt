/*
 * Returns the favorite flag of the TorrentModel stored in a view's tag.
 */
package app.torrent.main

import android.view.View
import app.ads.data.TorrentModel

object TorrentTagMapper : kotlin.Function1<View, Boolean> {
    override fun invoke(view: View): Boolean {
        return (view.tag as TorrentModel).isFavorite
    }
}
