/*
 * Passes a reward the user earned from a rewarded ad to the shared AdsManager, setting its flag
 * and storing the reward's amount.
 */
package app.ads

import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback

class RewardedAdListener(private val manager: AdsManager) : RewardedAdCallback() {
    override fun onUserEarnedReward(reward: RewardItem) {
        // The reward skips as many interstitial timer ticks as it is worth.
        manager.rewardEarned = true
        manager.rewardCount = reward.amount
    }
}

