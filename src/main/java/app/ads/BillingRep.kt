/*
 * Connects to Google Play Billing when constructed. Once the client is ready, it queries details
 * for three in-app product ids and the purchase history, passing each result to its own listener
 * object. New purchases arrive in onPurchasesUpdated, where each one is acknowledged and the
 * outcome goes to billingListener and SharedPrefs. setupBillingClient builds and connects a
 * client, a successful setup calls checkReady, a lost connection rebuilds the client, and
 * checkReady posts a delayed runnable while the client is not ready.
 */
package app.ads

import app.model.BillingParams
import app.model.ProgressState
import app.model.ResultCallback

import android.os.Handler
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App

class BillingRepo(val app: App, private val sharedPrefs: SharedPrefs) : PurchasesUpdatedListener {

    val prefs get() = sharedPrefs

    lateinit var billingClient: BillingClient

    var skuDetailList: ArrayList<SkuDetails>? = null

    /**
     * Clears the subscription flag and cached product details before connecting, so within this
     * class the flag only becomes true again after an acknowledgement succeeds.
     */
    init {
        sharedPrefs.isInSubscription = false
        sharedPrefs.skuDetails = null
        setupBillingClient()
    }

    /**
     * Purchases are acknowledged only on an OK result with a non-null list. A cancel by the user
     * reports nothing, and any other outcome, including OK with a null list, reports one error.
     * For example, two purchases give two acknowledge calls and up to two separate SUCCESS or
     * ERROR callbacks, one per purchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult != null && billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            val productIdList = arrayListOf<String>()
            for (purchase in purchases) {
                val build = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                val acknowledgePurchaseResponseListener =
                    AcknowledgePurchaseResponseListener { billingResult ->
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            sharedPrefs.isInSubscription = true
                            productIdList.addAll(purchase.skus)
                            billingListener?.onResult(BillingParams(ProgressState.SUCCESS, R.string.buy_success))
                        } else {
                            billingListener?.onResult(BillingParams(ProgressState.ERROR, R.string.error_info_buy_error))
                        }
                    }
                val billingClient = this@BillingRepo.billingClient
                billingClient.acknowledgePurchase(build, acknowledgePurchaseResponseListener)
            }
            // the list is filled as the acknowledgements come back
            if (sharedPrefs.isSponsor)
                sharedPrefs.sponsorNames = productIdList
        } else if (billingResult == null || billingResult.responseCode != BillingResponseCode.USER_CANCELED) {
            billingListener?.onResult(BillingParams(ProgressState.ERROR, R.string.error_info_buy_error))
        }
    }

    var billingListener: ResultCallback<BillingParams>? = null
    /**
     * Alias of billingListener; setting either one replaces the single listener that receives
     * purchase results.
     */
    var listener: ResultCallback<BillingParams>? get() = billingListener; set(value) { billingListener = value }

    /**
     * Set once by checkReady so the product and history queries run only once per instance; it is
     * never cleared here, even after a reconnect.
     */
    var isReady = false

    private fun setupBillingClient() {
        Log.d("##bil", "#setupBillingClient")
        billingClient = BillingClient.newBuilder(app.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billingClient.let {
            it.startConnection(object : BillingClientStateListener {
                // Each disconnect builds a fresh client, replaces billingClient and starts a new
                // connection on it.
                override fun onBillingServiceDisconnected() {
                    setupBillingClient()
                    Log.d("##bil", "#onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        Log.d("##bil", "#billingResult.responseCode == OK")
                        checkReady()
                    } else {
                        Log.d("##bil", "#billingResult.responseCode != OK")
                    }
                }
            })
        }
    }

    val skuList = listOf("ts_platinum", "ts_silver", "ts_broze")

    fun checkReady() {
        // There are three cases: if the client is connected and the queries have not run, they run
        // now; if it is not connected, a runnable is posted for 5000 ms later; if the queries
        // already ran, nothing happens.
        if (billingClient.isReady && !isReady) {
            isReady = true
            val skuListParams = SkuDetailsParams.newBuilder()
                .setSkusList(ArrayList(skuList))
                .setType("inapp")
                .build()

            billingClient.querySkuDetailsAsync(skuListParams, SkuDetailsListener(this))

            billingClient.queryPurchaseHistoryAsync("inapp", PurchaseQueryListener(this))

            Log.d("##bil", "#isReady == true")
        } else if (!isReady) {
            // client not connected yet, try again later
            Handler().postDelayed(BillingRetryRunnable(this), 5000)
        }
    }
}
