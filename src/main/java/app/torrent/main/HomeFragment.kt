/*
 * Sets up the home screen when the bus is registered: reads a stream URL from the extras, passes
 * it as an argument to a MainFragment placed in the main container, then builds the menu entries
 * from a string array. Views observe menuItems, selectedTab and isFavorite. Bus events tagged from
 * the splash screen are re-posted onward to the fragment.
 */
package app.torrent.main

import com.valdavia.torrentstream.other.extensions.navigate
import android.os.Bundle
import app.base.BaseViewModel
import app.event.EventMessage
import app.model.MenuItemParams
import app.ads.AdsManager
import app.ads.ResourceHelper
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment(
    val string: ResourceHelper,
    val app: App,
    val adsRep: AdsManager,
) : BaseViewModel() {
    var streamUrl: String? = null

    val menuItems = MutableLiveData<ArrayList<MenuItemParams>>()

    val selectedTab = MutableLiveData<Int>()
    val isFavorite = MutableLiveData<Boolean>()
    override fun registerBus(savedInstanceState: Bundle?) {
        super.registerBus(savedInstanceState)

        // If extras is null, streamUrl keeps its current value. If the key is missing, getString
        // gives null, and the bundle then carries null.
        extras?.let { streamUrl = it.getString("CONTENT_BUNDLE_INTENT_URL") }
        val data = streamUrl
        val bundle = Bundle().also { it.putString("CONTENT_STREAM_URL", data) }

        MainFragment().also { it.arguments = bundle }.run {
            navigate(this, false, containerId = R.id.container_main)
        }
        // Cleared once handed off, so the URL now travels only in the fragment's arguments.
        streamUrl = null

        isFavorite.value = true
        menuItems.value = (string.getStringArrayById(R.array.main_fragment_menu_list).let {
            ArrayList<MenuItemParams>().also { list ->
                for (index in 0..it.size) {
                    when (index) {
                        0 -> list.add(MenuItemParams(it[index], R.drawable.ic_home))
                        1 -> list.add(MenuItemParams(it[index], R.drawable.ic_star))
                        2 -> list.add(MenuItemParams(it[index], R.drawable.ic_settings))
                        3 -> list.add(MenuItemParams(it[index], R.drawable.ic_diamond))
                        // The last three entries also pass true as a third argument.
                        4 -> list.add(MenuItemParams(it[index], R.drawable.ic_store,true))
                        5 -> list.add(MenuItemParams(it[index], R.drawable.ic_share,true))
                        6 -> list.add(MenuItemParams(it[index], R.drawable.ic_power,true))

                    }
                }
            }
        })
    }

    /**
     * Delivered on the main thread, so LiveData values can be set directly. Every other tag is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(item: EventMessage<*>) {
        when (item.tag) {

            "TorrentIntentSplashToMain" -> {
                eventBus.post(EventMessage("SelectFavorite", false))
                isFavorite.value = true
                // The event value is cast to String, so a non-String value throws
                // ClassCastException here.
                eventBus.post(EventMessage("TorrentIntentMainToFragment", item.value as String))
            }

        }
    }

}
