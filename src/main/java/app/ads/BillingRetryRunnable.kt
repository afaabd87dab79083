/*
 * Calls checkReady on the billing repo again each time it runs, logging first.
 */
package app.ads

import android.util.Log

class BillingRetryRunnable(private val billingManager: BillingRepo) : Runnable {
    override fun run() {
        Log.d("##bil", "#isReady != true postDelayed")
        this.billingManager.checkReady()
    }
}
