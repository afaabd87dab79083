/*
 * Keeps the manager's interstitial loaded. After the ad is closed a new one is requested, and a
 * failed load is retried while the manager's retry count is under 4; the other callbacks only log.
 */
package app.ads

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

class InterstitialAdListener(private val manager: AdsManager) : AdListener() {
    override fun onAdClosed() {
        Log.d("##ad", "#InterstitialAd#onAdClosed")
        // Reloading right after close lets the next timer-triggered show find isLoaded true.
        manager.interstitialAd?.loadAd(AdRequest.Builder().build())
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        Log.d("##ad", "#InterstitialAd#onAdFailedToLoad")
        // The counter lives on the manager and the manager never resets it, so it is shared by
        // every load and at most four failed loads are ever retried.
        if (manager.interstitialRetryCount < 4) {
            manager.interstitialAd?.loadAd(AdRequest.Builder().build())
            manager.interstitialRetryCount++
        }
    }

    override fun onAdLeftApplication() {
        Log.d("##ad", "#InterstitialAd#onAdLeftApplication")
    }

    override fun onAdOpened() {
        Log.d("##ad", "#InterstitialAd#onAdOpened")
    }

    override fun onAdLoaded() {
        Log.d("##ad", "#InterstitialAd#onAdLoaded")
    }

    override fun onAdClicked() {
        Log.d("##ad", "#InterstitialAd#onAdClicked")
    }

    override fun onAdImpression() {
        Log.d("##ad", "#InterstitialAd#onAdImpression")
    }
}
