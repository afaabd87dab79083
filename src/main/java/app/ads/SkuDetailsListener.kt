/*
 * Handles the SKU-details reply. On OK with a non-empty list, it replaces the repo's detail list
 * with only the entries whose SKU appears in the repo's SKU list.
 */
package app.ads

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

class SkuDetailsListener(private val manager: BillingRepo) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        when (billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A null or empty list, or a code other than OK, keeps the previous detail list.
                if (skuDetailsList?.isNotEmpty() == true) {
                    // A new list is assigned before filtering, so entries do not pile up across
                    // responses.
                    this.manager.skuDetailList = arrayListOf()

                    skuDetailsList.forEach { skuDetails ->
                        if (this.manager.skuList.contains(skuDetails.sku)) {
                            this.manager.skuDetailList?.add(skuDetails)
                        }
                    }
                }
            }
        }
    }
}
