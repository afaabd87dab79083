package app.torrent.main

import android.os.Bundle
import app.ads.ResourceHelper
import com.valdavia.torrentstream.base.App
import app.base.BaseViewModel
import com.valdavia.torrentstream.other.extensions.TorrentAddContent

class AddTorrentViewModel(
    val app: App,
    val strings: ResourceHelper) : BaseViewModel() {

    val torrentLiveData = e.o.q<Unit>()
    val addContentLiveData = e.o.q<TorrentAddContent>()
    val errorLiveData = e.o.q<String>()
    var addContent: TorrentAddContent?= null

    override fun registerBus(viewState: Bundle?) {
        super.registerBus(viewState)
        extras?.let {
            // If extras lack this key, getSerializable returns null and the non-null cast throws.
            addContent = it.getSerializable("CONTENT_TORRENT_ADD") as TorrentAddContent
            addContentLiveData.a(addContent)
        }
    }
}
