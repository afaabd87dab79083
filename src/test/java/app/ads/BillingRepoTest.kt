/*
 * Feeds BillingRepo's Play Billing callbacks with hand-built results and JSON products, with no
 * store connection. It checks which SKU details the repo keeps, what it stores in SharedPrefs and
 * which BillingParams it reports to its listener. Only tier SKUs count: ts_silver and ts_platinum
 * pass, while a product named coins is dropped.
 */
package app.ads

import app.model.BillingParams
import app.model.ProgressState
import app.model.ResultCallback
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.valdavia.torrentstream.R
import com.valdavia.torrentstream.base.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingRepoTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val prefs = SharedPrefs(app)
    private val repo = BillingRepo(app, prefs)
    private val results = mutableListOf<BillingParams>()

    init {
        // Every BillingParams the repo reports is appended here in order, so a test can compare
        // the whole sequence of results.
        repo.listener = object : ResultCallback<BillingParams> {
            override fun onResult(result: BillingParams) { results.add(result) }
        }
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
    /**
     * Builds minimal product JSON that SkuDetails, PurchaseHistoryRecord and Purchase all accept.
     * Only productId varies, and the token is derived from it, so each SKU gets its own token.
     */
    private fun json(sku: String) = """{"productId":"$sku","type":"inapp","price":"1,99 €","purchaseToken":"token-$sku"}"""

    @Test
    fun skuDetailsKeepOnlyTheThreeTiers() {
        val listener = SkuDetailsListener(repo)
        // One OK answer carries a tier SKU and a non-tier SKU, and the kept list becomes just
        // ts_silver.
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), mutableListOf(SkuDetails(json("ts_silver")), SkuDetails(json("coins"))))
        assertEquals(listOf("ts_silver"), repo.skuDetailList?.map { it.sku })
        // an empty or failed answer keeps the list
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), mutableListOf())
        listener.onSkuDetailsResponse(result(BillingResponseCode.ERROR), null)
        assertEquals(listOf("ts_silver"), repo.skuDetailList?.map { it.sku })
    }

    @Test
    fun purchaseHistoryDecidesPremium() {
        val listener = PurchaseQueryListener(repo)
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK),
            mutableListOf(PurchaseHistoryRecord(json("ts_platinum"), ""), PurchaseHistoryRecord(json("coins"), "")))
        assertTrue(prefs.isPremium())
        assertEquals(listOf("ts_platinum"), prefs.purchasedSkuList)
        // A failed history query leaves the premium flag as the last OK answer set it.
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_UNAVAILABLE), null)
        assertTrue(prefs.isPremium())
        // a history without any tier clears the flag but keeps the stored list
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), mutableListOf(PurchaseHistoryRecord(json("coins"), "")))
        assertFalse(prefs.isPremium())
        assertEquals(listOf("ts_platinum"), prefs.purchasedSkuList)
    }

    @Test
    fun purchaseUpdatesWithoutStoreStayUnpaid() {
        // A cancelled purchase reports nothing and a plain error reports one ERROR. The OK
        // purchase then adds a second, identical ERROR because its acknowledgement cannot succeed,
        // so two equal results are expected and premium stays off.
        repo.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        assertTrue(results.isEmpty())
        repo.onPurchasesUpdated(result(BillingResponseCode.ERROR), null)
        // an OK purchase is acknowledged first; with no store the acknowledgement fails
        repo.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(Purchase(json("ts_silver"), "")))
        val error = BillingParams(ProgressState.ERROR, R.string.error_info_buy_error)
        assertEquals(listOf(error, error), results)
        assertFalse(prefs.isPremium())
    }
}
