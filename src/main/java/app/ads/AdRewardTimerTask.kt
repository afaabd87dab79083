/*
 * Runs on each timer tick. While the reward countdown is above zero it lowers the countdown by
 * one; once it reaches zero, every tick posts a code-1 message that asks for an interstitial.
 */
package app.ads

import android.util.Log
import java.util.TimerTask
import kotlin.math.max

class AdRewardTimerTask(private val manager: AdsManager) : TimerTask() {
    override fun run() {
        Log.d("##ad", "#rewardCount=${this.manager.rewardCount}")
        if (manager.rewardCount == 0) {
            // Until the manager has a handler, msg is null and the tick posts nothing.
            val msg = manager.handler?.obtainMessage(1, null)
            msg?.sendToTarget()
        } else {
            manager.rewardCount--
            manager.rewardCount = max(manager.rewardCount, 0)
        }
    }
}
