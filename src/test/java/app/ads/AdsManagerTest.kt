/*
 * Checks AdsManager's ad gating under Robolectric. A purchased user gets no interstitial, no
 * rewarded ad and no handler. An earned reward holds back the interstitial for as many timer ticks
 * as its amount. Interstitial load failures stop being retried after four.
 */
package app.ads

import android.os.Looper
import com.google.android.gms.ads.rewarded.RewardItem
import com.valdavia.torrentstream.base.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val prefs = SharedPrefs(app)
    private val manager = AdsManager(app, prefs, ResourceHelper(app))

    @Test
    fun premiumUserGetsNoAds() {
        prefs.setPurchased(true)
        manager.init()
        assertNull(manager.interstitialAd)
        assertNull(manager.rewardedAd)
        assertNull(manager.handler)
    }

    @Test
    fun rewardSkipsInterstitialTicks() {
        // init is not called in this test, so the handler is set by hand to give the timer task
        // somewhere to post message 1.
        manager.handler = AdMessageHandler(manager, Looper.getMainLooper())
        RewardedAdListener(manager).onUserEarnedReward(object : RewardItem {
            override fun getType() = "ticks"
            override fun getAmount() = 2
        })
        assertTrue(manager.rewardEarned)
        val task = AdRewardTimerTask(manager)
        // With a reward amount of 2, the first two runs post nothing and the third posts message
        // 1.
        task.run()
        task.run()
        assertFalse(manager.handler!!.hasMessages(1))
        task.run()
        assertTrue(manager.handler!!.hasMessages(1))
    }

    @Test
    fun failedInterstitialIsRetriedAtMostFourTimes() {
        val listener = InterstitialAdListener(manager)
        repeat(6) { listener.onAdFailedToLoad(2) }
        assertEquals(4, manager.interstitialRetryCount)
    }
}
