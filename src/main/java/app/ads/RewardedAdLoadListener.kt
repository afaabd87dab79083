package app.ads

import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback

class RewardedAdLoadListener(private val manager: AdsManager) : RewardedAdCallback() {
    override fun onUserEarnedReward(reward: RewardItem) {
    }
}
