/*
 * Backs the premium screen with two LiveData values: the SKU details copied from BillingRepo, and
 * the SKUs already bought as SharedPrefs stores them. registerBus fills both when the screen
 * registers. After that, billing results arrive through onResult. A success re-reads the stored
 * purchases, and both success and error show the message resource as a long toast. This class only
 * reads the stored list and never writes it, so the screen changes on success only if the list
 * already holds the new SKU.
 */
package app.torrent.main

import com.android.billingclient.api.SkuDetails
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import app.ads.BillingRepo
import app.ads.ResourceHelper
import app.ads.SharedPrefs
import com.valdavia.torrentstream.base.App
import app.base.BaseViewModel
import app.model.BillingParams
import app.model.ProgressState
import app.model.ResultCallback
import androidx.lifecycle.MutableLiveData

/**
 * This class is set as the billing listener when the buy button is clicked, so onResult receives
 * every flow result.
 */
class PremiumViewModel(val app: App, val strings: ResourceHelper,
                  val sharedPrefs: SharedPrefs,
                  val billingRep: BillingRepo) : BaseViewModel(), ResultCallback<BillingParams> {

    /**
     * Stays null until refreshPurchases finds a premium user with a non-empty stored list. After
     * that, it is only replaced by another non-empty list.
     */
    var purchasedSkus: MutableLiveData<ArrayList<String>?> = MutableLiveData()

    /**
     * This class sets it only in registerBus, so it is not refreshed when a purchase finishes.
     */
    var skuDetails: MutableLiveData<ArrayList<SkuDetails>?> = MutableLiveData()

    override fun registerBus(extras: Bundle?) {
        super.registerBus(extras)
        // Copies the repository's detail list as it is now, which may be null.
        skuDetails.value = billingRep.skuDetailList
        refreshPurchases()
    }

    // Publishes the stored purchased SKUs when there are any
    fun refreshPurchases() {
        // Publishes only for premium users with a non-empty stored list. Otherwise the previous
        // value stays.
        if (sharedPrefs.isPremium()) {
            sharedPrefs.purchasedSkuList?.let { list ->
                if (list.isNotEmpty()) purchasedSkus.value = sharedPrefs.purchasedSkuList
            }
        }
    }

    /**
     * SUCCESS and ERROR both need a message; a null one throws at the !!. START ignores it.
     */
    override fun onResult(params: BillingParams) {
        // The message is a string resource id, turned into text through ResourceHelper.
        when (params.progress) {
            ProgressState.START -> Log.d("billing", "#start")
            ProgressState.SUCCESS -> {
                // Refreshing here lets the screen mark the newly bought tier as purchased.
                refreshPurchases()
                // The toast uses the application context, so it does not depend on which activity
                // is in front.
                Toast.makeText(app.applicationContext,
                        strings.getStringById(params.message!!), Toast.LENGTH_LONG).show()
            }
            ProgressState.ERROR -> {
                // Unlike SUCCESS, an error does not re-read purchases, so the screen keeps the
                // list it last received.
                Log.d("billing", "#error")
                Toast.makeText(app.applicationContext,
                        strings.getStringById(params.message!!), Toast.LENGTH_LONG).show()
            }
        }
    }
}
