/*
 * Sets up and shows ads for users who have not purchased. init loads an interstitial and, if
 * allowed, a rewarded ad, then starts a repeating timer whose task posts to a main-looper handler,
 * and that handler calls showInterstitialAd. The interstitial listener and the rewarded callback
 * reload on close or failure, limited by retry counters kept here. rewardCount is a countdown that
 * the timer task drains before it triggers a show. Purchase status, ad toggles and timing come
 * from SharedPrefs.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.valdavia.torrentstream.BuildConfig
import com.valdavia.torrentstream.base.App
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class AdsManager @Inject constructor(
    val app: App,
    private val prefs: SharedPrefs,
    val strings: ResourceHelper
) {
    val preferences get() = prefs
    val adState get() = prefs
    val host get() = app
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null
    private var rewardedLoadCallback: RewardedAdLoadCallback? = null
    var handler: Handler? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Timer ticks left before a show; AdRewardTimerTask lowers it by one per tick and keeps it at
     * 0 or above, and init sets it to 0.
     */
    var rewardCount: Int = 0
    var rewardEarned: Boolean = false

    var interstitialRetryCount: Int = 0
    private var rewardedRetryCount: Int = 0

    /**
     * Debug builds pick the test unit IDs and all other build types the prod ones, for
     * interstitial and rewarded ads.
     */
    private var testBannerId = "ca-app-pub-3940256099942544/6300978111"
    private var prodBannerId = "YOUR_BANNER_AD_UNIT_ID"
    val debugBannerId get() = testBannerId
    val bannerId get() = prodBannerId
    private var testInterstitialId = "ca-app-pub-3940256099942544/1033173712"
    private var prodInterstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    private var testRewardId = "ca-app-pub-3940256099942544/5224354917"
    private var prodRewardId = "YOUR_REWARDED_AD_UNIT_ID"


    fun init() {
        this.rewardCount = 0
        // Purchased users get no SDK configuration, no loads and no timer, though rewardCount is
        // still cleared first.
        if (this.prefs.isPurchased()) return

        Log.d("##ad", "#initAd")

        val testDeviceIds = when (BuildConfig.BUILD_TYPE) {
            "debug" -> listOf("YOUR_TEST_DEVICE_ID")
            else -> emptyList()
        }

        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()

        MobileAds.setRequestConfiguration(configuration)

        if (!this.prefs.isPurchased()) {
            if (this.prefs.adsEnabled) {
                this.interstitialAd = InterstitialAd(this.app.applicationContext)
                this.interstitialAd?.adUnitId =
                    if (BuildConfig.BUILD_TYPE == "debug") this.testInterstitialId else this.prodInterstitialId
                this.interstitialAd?.loadAd(AdRequest.Builder().build())
                this.interstitialAd?.adListener = InterstitialAdListener(this)
            }
        }

        if (!this.prefs.isPurchased() && this.prefs.isRewardedAllowed()) {
            initRewardedAd()
        }

        Log.d("##ad", "#initTimer")
        // The timer starts before the handler is assigned, so a tick that fires in between finds a
        // null handler and posts nothing.
        resetTimer()
        this.handler = AdMessageHandler(this, Looper.getMainLooper())
    }

    /**
     * Cancelling the old timer and task first stops a repeated init from leaving two timers
     * firing. Prefs hold seconds, so an initialDelay of 30 becomes 30000 ms.
     */
    private fun resetTimer() {
        Log.d("##ad", "#resetTimer")
        this.timer?.cancel()
        this.timerTask?.cancel()
        this.timer = Timer()
        val task = AdRewardTimerTask(this)
        this.timerTask = task
        this.timer?.schedule(
            task,
            (this.prefs.initialDelay * 1000).toLong(),
            (this.prefs.intervalSeconds * 1000).toLong()
        )
    }

    fun initRewardedAd() {
        this.rewardedAd = RewardedAd(
            this.app.applicationContext,
            if (BuildConfig.BUILD_TYPE == "debug") this.testRewardId else this.prodRewardId
        )
        this.rewardedLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                Log.d("##ad", "#RewardedAd#onRewardedAdFailedToLoad")
                // Each failure reloads with the same callback, so this check runs again; the
                // counter is never reset in this class, which allows four retries over the
                // manager's lifetime.
                if (rewardedRetryCount < 4) {
                    rewardedAd?.loadAd(AdRequest.Builder().build(), rewardedLoadCallback)
                    rewardedRetryCount++
                }
            }

            override fun onRewardedAdLoaded() {
                Log.d("##ad", "#RewardedAd#onRewardedAdLoaded")
            }
        }

        this.rewardedAd?.loadAd(AdRequest.Builder().build(), this.rewardedLoadCallback)
    }

    fun showInterstitialAd() {
        Log.d("##ad", "#showInterstitialAd")
        if (this.prefs.isPurchased()) return
        if (!this.prefs.adsEnabled) return
        // Beyond purchase and the ads toggle, the app must allow or request the ad, and an ad that
        // has not loaded is skipped without notice.
        if (this.app.isAdAllowed || this.app.isAdRequested) {
            if (this.interstitialAd?.isLoaded == true) {
                this.interstitialAd?.show()
            }
        }
    }
}
