/*
 * Handles the purchase-history reply from the billing client. On an OK response with a list, it
 * checks each record's SKUs against the repo's SKU list, stores whether any matched, and saves the
 * matched SKUs when the user counts as purchased. Other response codes or a null list leave the
 * prefs as they were.
 */
package app.ads

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener

class PurchaseQueryListener(private val manager: BillingRepo) : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseHistoryList: MutableList<PurchaseHistoryRecord>?
    ) {
        when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> if (purchaseHistoryList != null) {
                var isPurchased = false

                // A SKU found in several records is added once per record, so this list can hold
                // duplicates.
                val purchasedSkus = mutableListOf<String>()
                purchaseHistoryList.forEach { record ->
                    this.manager.skuList.forEach { sku ->
                        if (record.skus.contains(sku)) {
                            isPurchased = true
                            purchasedSkus.add(sku)
                        }
                    }
                }
                // An OK reply with no matching record writes false, clearing an earlier purchased
                // flag.
                this.manager.prefs.setPurchased(isPurchased)

                // When the flag is false, the stored SKU list is left as it was.
                if (this.manager.prefs.isPurchased()) {
                    this.manager.prefs.purchasedSkus = purchasedSkus
                }
            }
        }
    }
}
