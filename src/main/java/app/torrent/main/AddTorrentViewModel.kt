/*
 * Reads the torrent content being added from the screen's extras when the bus is registered and
 * publishes it through live data for the view to observe.
 */
package app.torrent.main

import android.os.Bundle
import app.ads.ResourceHelper
import com.valdavia.torrentstream.base.App
import app.base.BaseViewModel
import app.model.TorrentAddContent
import androidx.lifecycle.MutableLiveData

class AddTorrentViewModel(
    val app: App,
    val strings: ResourceHelper) : BaseViewModel() {

    val torrentLiveData = MutableLiveData<Unit>()
    val addContentLiveData = MutableLiveData<TorrentAddContent>()
    val errorLiveData = MutableLiveData<String>()
    var addContent: TorrentAddContent?= null

    override fun registerBus(viewState: Bundle?) {
        super.registerBus(viewState)
        extras?.let {
            // Requires the extras to hold this key, because a null value fails the cast to a
            // non-null type.
            addContent = it.getSerializable("CONTENT_TORRENT_ADD") as TorrentAddContent
            addContentLiveData.value = addContent
        }
    }
}
