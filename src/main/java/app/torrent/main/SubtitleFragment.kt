/*
 * A view model that, on its first registerBus call with extras, copies the uri, rate and name from
 * those extras into a new bundle. It then navigates to a PlayerFragment carrying that bundle,
 * replacing the container's content without a back-stack entry.
 */
package app.torrent.main

import com.valdavia.torrentstream.other.extensions.navigate
import android.os.Bundle
import app.base.BaseViewModel
import app.player.subtitle.PlayerFragment
import androidx.lifecycle.MutableLiveData

class SubtitleFragment : BaseViewModel() {

    /**
     * The flag is set before the uri is checked, so a call whose extras lack a uri still uses up
     * the single attempt.
     */
    var loaded: Boolean = false
    var events: MutableLiveData<Unit> = MutableLiveData()

    override fun registerBus(bundle: Bundle?) {
        super.registerBus(bundle)
        // Reads the view model's extras property, not the bundle parameter. When the property is
        // null, the method returns before the flag is touched, so a later call that has extras can
        // still forward.
        val extras = extras ?: return
        // The loaded flag makes this forwarding run once per instance, so a repeated registerBus
        // call does not open the player a second time.
        if (!loaded) {
            loaded = true
            val uri = extras.getString("CONTENT_BUNDLE_KEY_URI")
            val rate = extras.getInt("CONTENT_BUNDLE_KEY_RATE")
            val name = extras.getString("CONTENT_BUNDLE_KEY_NAME")
            if (uri != null) {
                val data = Bundle()
                data.putString("CONTENT_BUNDLE_KEY_URI", uri)
                data.putInt("CONTENT_BUNDLE_KEY_RATE", rate)
                // Only a non-null uri opens the player, and a name must then be present too. A
                // missing rate reads as 0.
                data.putString("CONTENT_BUNDLE_KEY_NAME", name!!)
                val playerFragment = PlayerFragment()
                playerFragment.arguments = data
                navigate(playerFragment, false)
            }
        }
    }
}
