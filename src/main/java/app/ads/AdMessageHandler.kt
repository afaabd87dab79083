/*
 * Handles messages on the given looper; a message with code 1 makes the ads manager try to show an
 * interstitial.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.os.Message

class AdMessageHandler(private val manager: AdsManager, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> manager.showInterstitialAd()
        }
    }
}
