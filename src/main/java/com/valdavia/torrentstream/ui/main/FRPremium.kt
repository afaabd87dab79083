package com.valdavia.torrentstream.ui.main

import a.b.a.a.d_2
import a.b.a.a.f_2
import a.b.a.a.g_2
import a.b.a.a.o
import a.b.a.a.p
import a.b.a.a.q
import ads.mediation.loader.ih1
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.billingclient.api.ProxyBillingActivity
import com.valdavia.torrentstream.R
import app.base.BaseFragment
import com.valdavia.torrentstream.component.toolbar.ToolbarProperties
import app.model.BillingParams
import app.model.ProgressState
import e.i.f.a_2
import kotlinx.android.synthetic.main.fr_premium.*
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Lets the user pick one of three tiers and buy it. Card index 0, 1 and 2 maps to positions 0, 1
 * and 2 of billingRep.skuList throughout this class.
 */
class FRPremium : BaseFragment<FRPremiumVM>(), View.OnClickListener {

    /**
     * 0 is platin, 1 is silver, 2 is bronze. It starts at 0, but buying stays off until a card
     * click sets it.
     */
    var selectedIndex = 0

    override fun getLayoutId(): Int = R.layout.fr_premium

    override fun getToolbarProperties(): ToolbarProperties? = ToolbarProperties(R.string.fr_premium)

    override fun setListeners() {
        // Keeps the default index from being bought before any card has been chosen.
        btnBuy.setButtonEnabled(false)
        cvPlatin.setOnClickListener(this)
        cvSilver.setOnClickListener(this)
        cvBronze.setOnClickListener(this)
        btnBuy.setOnClickListener(this)
    }

    override fun setReceivers() {
        // A null list changes nothing. A SKU not among the first three is ignored. skuList needs
        // three entries, or get throws when a value reaches a missing index.
        ih1.a(this, viewModel.purchasedSkus) { skus ->
            skus?.let { list ->
                list.forEach { s ->
                    when (s) {
                        viewModel.billingRep.skuList.get(0) -> {
                            // A purchased tier can no longer be selected, so it cannot be bought
                            // twice from here.
                            cvPlatin.isEnabled = false
                            cvPlatin.isClickable = false
                            lvPlatin.setAnimation(R.raw.checked)
                            tvAmountPlatin.setText(a(R.string.purchased))
                        }
                        viewModel.billingRep.skuList.get(1) -> {
                            cvSilver.isEnabled = false
                            cvSilver.isClickable = false
                            lvSilver.setAnimation(R.raw.checked)
                            tvAmountSilver.setText(a(R.string.purchased))
                        }
                        viewModel.billingRep.skuList.get(2) -> {
                            cvBronze.isEnabled = false
                            cvBronze.isClickable = false
                            lvBronze.setAnimation(R.raw.checked)
                            tvAmountBronze.setText(a(R.string.purchased))
                        }
                    }
                }
            }
        }
        // This writes the same amount views as the purchase observer, so whichever arrives later
        // decides whether the price or the purchased label shows.
        ih1.a(this, viewModel.skuDetails) { details ->
            details?.let { list ->
                list.forEach { detail ->
                    when (detail.b()) {
                        viewModel.billingRep.skuList.get(0) -> {
                            tvAmountPlatin.setText(detail.a())
                        }
                        viewModel.billingRep.skuList.get(1) -> {
                            tvAmountSilver.setText(detail.a())
                        }
                        viewModel.billingRep.skuList.get(2) -> {
                            tvAmountBronze.setText(detail.a())
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.cvPlatin -> {
                selectedIndex = 0
                btnBuy.setButtonEnabled(true)
                cvPlatin.setCardBackgroundColor(a_2.a(E(), R.color.cp_red))
                cvSilver.setCardBackgroundColor(a_2.a(E(), R.color.cp_white))
                cvBronze.setCardBackgroundColor(a_2.a(E(), R.color.cp_white))
            }
            id == R.id.cvSilver -> {
                selectedIndex = 1
                btnBuy.setButtonEnabled(true)
                cvPlatin.setCardBackgroundColor(a_2.a(E(), R.color.cp_white))
                cvSilver.setCardBackgroundColor(a_2.a(E(), R.color.cp_red))
                cvBronze.setCardBackgroundColor(a_2.a(E(), R.color.cp_white))
            }
            id == R.id.cvBronze -> {
                selectedIndex = 2
                btnBuy.setButtonEnabled(true)
                cvPlatin.setCardBackgroundColor(a_2.a(E(), R.color.cp_white))
                cvSilver.setCardBackgroundColor(a_2.a(E(), R.color.cp_white))
                cvBronze.setCardBackgroundColor(a_2.a(E(), R.color.cp_red))
            }
            id == R.id.btnBuy -> {
                val index = selectedIndex
                val billingRep = viewModel.billingRep
                billingRep.listener = viewModel
                // A null skuDetailList gives a null skuDetail, which is reported as a missing SKU
                // below. A non-null list with no matching entry makes get(0) throw.
                val skuDetail = billingRep.skuDetailList
                        ?.filter { it.b().equals(billingRep.skuList.get(index)) }
                        ?.get(0)
                // When this check fails, no flow starts and only the ERROR result with
                // error_info_buy is reported.
                if (billingRep.billingClient.a()) {
                    // The view model only logs START.
                    billingRep.listener?.onResult(BillingParams(ProgressState.START, null))
                    // Flow parameters carry only the selected SKU
                    val flowParams = f_2()
                    flowParams.a = null
                    flowParams.b = null
                    flowParams.e = null
                    flowParams.c = null
                    flowParams.d = null
                    flowParams.f = 0
                    flowParams.g = skuDetail
                    flowParams.h = false
                    val activity = billingRep.app.currentActivity
                    val client = billingRep.billingClient as d_2
                    // The client is checked again. On failure the result is reported and nothing
                    // is launched.
                    if (!client.a()) {
                        client.a(a.b.a.a.v.o)
                    } else {
                        val details = flowParams.g
                        // A null detail yields a null type and SKU, so it is always stopped at the
                        // SKU check.
                        val skuType = if (details == null) null else details.b.optString("type")
                        val sku = details?.b()
                        val hasRewardToken = details != null && details.b.has("rewardToken")
                        if (sku == null) {
                            a.b.a.c.a_2.b("BillingClient", "Please fix the input params. SKU can't be null.")
                            client.a(a.b.a.a.v.l)
                        } else if (skuType == null) {
                            a.b.a.c.a_2.b("BillingClient", "Please fix the input params. SkuType can't be null.")
                            client.a(a.b.a.a.v.m)
                        } else if (skuType == "subs" && !client.j) {
                            a.b.a.c.a_2.b("BillingClient", "Current client doesn't support subscriptions.")
                            client.a(a.b.a.a.v.q)
                        } else {
                            // Always false, because c was set to null above. The o(...) path is
                            // therefore never taken from this screen.
                            val isSubscriptionUpdate = flowParams.c != null
                            if (isSubscriptionUpdate && !client.k) {
                                a.b.a.c.a_2.b("BillingClient", "Current client doesn't support subscriptions update.")
                                client.a(a.b.a.a.v.r)
                            } else if (!(!flowParams.h && flowParams.b == null && flowParams.a == null
                                            && flowParams.e == null && flowParams.f == 0 && flowParams.g.c() == null)
                                    && !client.l) {
                                a.b.a.c.a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.")
                                client.a(a.b.a.a.v.h)
                            } else if (hasRewardToken && !client.l) {
                                a.b.a.c.a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.")
                                client.a(a.b.a.a.v.h)
                            } else {
                                // 41 is the length of the two fixed pieces: 28 for "Constructing
                                // buy intent for " plus 13 for ", item type: ".
                                a.b.a.c.a_2.a("BillingClient",
                                        a.b.b.a.a_2.b(skuType.length + sku.length + 41,
                                                "Constructing buy intent for ", sku, ", item type: ", skuType))
                                val future: Future<*>
                                if (client.l) {
                                    val isPendingEnabled = client.n
                                    val isPendingAllowed = client.r
                                    val libraryVersion = client.b
                                    val extraParams = Bundle()
                                    // The extras only carry values that are set. Empty strings and
                                    // zero modes are left out of the bundle.
                                    extraParams.putString("playBillingLibraryVersion", libraryVersion)
                                    val prorationMode = flowParams.f
                                    if (prorationMode != 0) {
                                        extraParams.putInt("prorationMode", prorationMode)
                                    }
                                    if (!TextUtils.isEmpty(flowParams.b)) {
                                        extraParams.putString("accountId", flowParams.b)
                                    }
                                    if (!TextUtils.isEmpty(flowParams.e)) {
                                        extraParams.putString("obfuscatedProfileId", flowParams.e)
                                    }
                                    if (flowParams.h) {
                                        extraParams.putBoolean("vr", true)
                                    }
                                    if (!TextUtils.isEmpty(flowParams.c)) {
                                        extraParams.putStringArrayList("skusToReplace",
                                                ArrayList(Arrays.asList(flowParams.c)))
                                    }
                                    if (!TextUtils.isEmpty(flowParams.d)) {
                                        extraParams.putString("oldSkuPurchaseToken", flowParams.d)
                                    }
                                    if (!TextUtils.isEmpty(flowParams.a)) {
                                        extraParams.putString("developerId", flowParams.a)
                                    }
                                    // The flag is added only when both client switches are on.
                                    if (isPendingEnabled && isPendingAllowed) {
                                        extraParams.putBoolean("enablePendingPurchases", true)
                                    }
                                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                        extraParams.putString("skuDetailsToken", details.b.optString("skuDetailsToken"))
                                    }
                                    if (!TextUtils.isEmpty(details.c())) {
                                        extraParams.putString("skuPackageName", details.c())
                                    }
                                    // The age-related values go along only with a reward token,
                                    // and only when they are non-zero.
                                    if (hasRewardToken) {
                                        extraParams.putString("rewardToken", details.b.optString("rewardToken"))
                                        val childDirected = client.f
                                        if (childDirected != 0) {
                                            extraParams.putInt("childDirected", childDirected)
                                        }
                                        val underAgeOfConsent = client.g
                                        if (underAgeOfConsent != 0) {
                                            extraParams.putInt("underAgeOfConsent", underAgeOfConsent)
                                        }
                                    }
                                    if (!TextUtils.isEmpty(client.t)) {
                                        extraParams.putString("accountName", client.t)
                                    }
                                    // With h false this is 9 when client.n is set, otherwise 6.
                                    val apiVersion = if (client.n) 9 else if (flowParams.h) 7 else 6
                                    // The 5000 ms limit here matches the get below.
                                    future = client.a(p(client, apiVersion, sku, skuType, extraParams), 5000L, null)
                                } else {
                                    future = if (isSubscriptionUpdate) client.a(o(client, flowParams, sku), 5000L, null)
                                    else client.a(q(client, sku, skuType), 5000L, null)
                                }
                                try {
                                    // A result that is not a Bundle throws here and lands in the
                                    // generic Exception branch.
                                    val buyIntentBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                                    val responseCode = a.b.a.c.a_2.b(buyIntentBundle, "BillingClient")
                                    val debugMessage = a.b.a.c.a_2.a(buyIntentBundle, "BillingClient")
                                    // A non-zero code is logged with its debug message and passed
                                    // on with a null second argument. No activity is started.
                                    if (responseCode != 0) {
                                        a.b.a.c.a_2.b("BillingClient",
                                                StringBuilder(52)
                                                        .append("Unable to buy item, Error response code: ")
                                                        .append(responseCode).toString())
                                        val resultBuilder = g_2.a()
                                        resultBuilder.a = responseCode
                                        resultBuilder.b = debugMessage
                                        val billingResult = resultBuilder.a()
                                        client.d.b.a_6.a(billingResult, null)
                                        return
                                    }
                                    // ProxyBillingActivity gets the PendingIntent from the bundle
                                    // and client.u as its result receiver.
                                    val intent = Intent(activity, ProxyBillingActivity::class.java)
                                    intent.putExtra("result_receiver", client.u)
                                    intent.putExtra("BUY_INTENT",
                                            buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                                    activity.startActivity(intent)
                                } catch (e: TimeoutException) {
                                    a.b.a.c.a_2.b("BillingClient",
                                            StringBuilder(sku.length + 68)
                                                    .append("Time out while launching billing flow: ; for sku: ")
                                                    .append(sku).append("; try to reconnect").toString())
                                    client.a(a.b.a.a.v.p)
                                    return
                                } catch (e: CancellationException) {
                                    a.b.a.c.a_2.b("BillingClient",
                                            StringBuilder(sku.length + 68)
                                                    .append("Time out while launching billing flow: ; for sku: ")
                                                    .append(sku).append("; try to reconnect").toString())
                                    client.a(a.b.a.a.v.p)
                                    return
                                } catch (e: Exception) {
                                    // 69 because "Exception" is one character longer than "Time
                                    // out".
                                    a.b.a.c.a_2.b("BillingClient",
                                            StringBuilder(sku.length + 69)
                                                    .append("Exception while launching billing flow: ; for sku: ")
                                                    .append(sku).append("; try to reconnect").toString())
                                    client.a(a.b.a.a.v.o)
                                    return
                                }
                            }
                        }
                    }
                } else {
                    billingRep.listener?.onResult(BillingParams(ProgressState.ERROR, R.string.error_info_buy))
                }
            }
        }
    }
}
