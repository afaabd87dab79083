package app.torrent.main

import ads.mediation.loader.ih1
import android.os.Bundle
import app.base.BaseViewModel
import app.event.EventMessage
import app.model.MenuItemParams
import app.ads.AdsManager
import app.ads.ResourceHelper
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import e.o.q
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * View model for the main screen. On registration it places FRMain in the main container and
 * publishes the side-menu entries.
 */
class HomeFragment(
    val string: ResourceHelper,
    val app: App,
    val adsRep: AdsManager,
) : BaseViewModel() {
    var streamUrl: String? = null

    val menuItems = q<ArrayList<MenuItemParams>>()

    val selectedTab = q<Int>()
    val isFavorite = q<Boolean>()
    override fun registerBus(savedInstanceState: Bundle?) {
        super.registerBus(savedInstanceState)

        // The incoming URL is read once, passed to FRMain under "CONTENT_STREAM_URL", then
        // cleared, so a later registration does not replay it.
        intent?.let { streamUrl = it.getString("CONTENT_BUNDLE_INTENT_URL") }
        val data = streamUrl
        val bundle = Bundle().also { it.putString("CONTENT_STREAM_URL", data) }

        FRMain().also { it.f(bundle) }.run {
            // 108 is the mask of the parameters left at their default values
            ih1.a(this@HomeFragment, this, false, false, false, R.id.container_main, null, null, 108)
        }
        streamUrl = null

        isFavorite.a(true)
        menuItems.a(string.getStringArrayById(R.array.main_fragment_menu_list).let {
            ArrayList<MenuItemParams>().also { list ->
                for (index in 0..it.size) {
                    when (index) {
                        0 -> list.add(MenuItemParams(it[index], R.drawable.ic_home))
                        1 -> list.add(MenuItemParams(it[index], R.drawable.ic_star))
                        2 -> list.add(MenuItemParams(it[index], R.drawable.ic_settings))
                        3 -> list.add(MenuItemParams(it[index], R.drawable.ic_diamond))
                        4 -> list.add(MenuItemParams(it[index], R.drawable.ic_store,true))
                        5 -> list.add(MenuItemParams(it[index], R.drawable.ic_share,true))
                        6 -> list.add(MenuItemParams(it[index], R.drawable.ic_power,true))

                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(item: EventMessage<Unit>) {
        when (item.tag) {

            "TorrentIntentSplashToMain" -> {
                eventBus.b(EventMessage("SelectFavorite", false))
                isFavorite.a(true)
                // The value must be a String, otherwise the cast throws.
                eventBus.b(EventMessage("TorrentIntentMainToFragment", item.value as String))
            }

        }
    }

}
