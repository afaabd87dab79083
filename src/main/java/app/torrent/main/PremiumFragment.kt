/*
 * Shows three purchase cards, highlights the one tapped and starts the store purchase flow for it.
 * Prices and purchased state arrive from the view model's LiveData and are written into each
 * card's amount text. A purchased card is disabled and shows a check animation. The buy click
 * works directly on billingRep: it sets the view model as listener, looks up store details for the
 * selected SKU, then reports START and launches the flow or reports ERROR. selectedIndex is the
 * only state shared between the card clicks and the buy click.
 */
package app.torrent.main

import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingFlowParams
import com.valdavia.torrentstream.other.extensions.observe
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.billingclient.api.ProxyBillingActivity
import com.valdavia.torrentstream.R
import app.base.BaseFragment
import app.ui.toolbar.ToolbarParams
import app.model.BillingParams
import app.model.ProgressState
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
class PremiumFragment : BaseFragment<PremiumViewModel>(), View.OnClickListener {

    /**
     * 0 is platin, 1 is silver, 2 is bronze. It starts at 0, but buying stays off until a card
     * click sets it.
     */
    var selectedIndex = 0

    override fun getLayoutId(): Int = R.layout.fr_premium

    override fun getToolbarProperties(): ToolbarParams? = ToolbarParams(R.string.fr_premium)

    override fun setListeners() {
        // Keeps the default index from being bought before any card has been chosen.
        btnBuy.setButtonEnabled(false)
        // The fragment is the one click listener for all four views; onClick tells them apart by
        // id.
        cvPlatin.setOnClickListener(this)
        cvSilver.setOnClickListener(this)
        cvBronze.setOnClickListener(this)
        btnBuy.setOnClickListener(this)
    }

    override fun setReceivers() {
        // A null list changes nothing. A SKU not among the first three is ignored. skuList needs
        // three entries, or get throws when a value reaches a missing index.
        observe(viewModel.purchasedSkus) { skus ->
            skus?.let { list ->
                list.forEach { s ->
                    when (s) {
                        // Each branch compares the purchased SKU with a list entry by equality, so
                        // only identical SKU strings match.
                        viewModel.billingRep.skuList.get(0) -> {
                            // A purchased tier can no longer be selected, so it cannot be bought
                            // twice from here.
                            cvPlatin.isEnabled = false
                            // With both flags cleared the card no longer takes taps, and it keeps
                            // whatever background it had.
                            cvPlatin.isClickable = false
                            // The check animation replaces the tier's animation to mark it as
                            // owned.
                            lvPlatin.setAnimation(R.raw.checked)
                            tvAmountPlatin.setText(getString(R.string.purchased))
                        }
                        viewModel.billingRep.skuList.get(1) -> {
                            cvSilver.isEnabled = false
                            cvSilver.isClickable = false
                            lvSilver.setAnimation(R.raw.checked)
                            tvAmountSilver.setText(getString(R.string.purchased))
                        }
                        viewModel.billingRep.skuList.get(2) -> {
                            cvBronze.isEnabled = false
                            cvBronze.isClickable = false
                            lvBronze.setAnimation(R.raw.checked)
                            tvAmountBronze.setText(getString(R.string.purchased))
                        }
                    }
                }
            }
        }
        // This writes the same amount views as the purchase observer, so whichever arrives later
        // decides whether the price or the purchased label shows.
        observe(viewModel.skuDetails) { details ->
            details?.let { list ->
                list.forEach { detail ->
                    when (detail.sku) {
                        viewModel.billingRep.skuList.get(0) -> {
                            // The store's formatted price string is shown exactly as received.
                            tvAmountPlatin.setText(detail.price)
                        }
                        viewModel.billingRep.skuList.get(1) -> {
                            tvAmountSilver.setText(detail.price)
                        }
                        viewModel.billingRep.skuList.get(2) -> {
                            tvAmountBronze.setText(detail.price)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val id = v?.id
        when {
            id == R.id.cvPlatin -> {
                selectedIndex = 0
                // Any card tap enables buying. The chosen card turns cp_red and the other two turn
                // cp_white, so exactly one card is highlighted.
                btnBuy.setButtonEnabled(true)
                cvPlatin.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_red))
                cvSilver.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_white))
                cvBronze.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_white))
            }
            id == R.id.cvSilver -> {
                selectedIndex = 1
                btnBuy.setButtonEnabled(true)
                cvPlatin.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_white))
                cvSilver.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_red))
                cvBronze.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_white))
            }
            id == R.id.cvBronze -> {
                selectedIndex = 2
                btnBuy.setButtonEnabled(true)
                cvPlatin.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_white))
                cvSilver.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_white))
                cvBronze.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cp_red))
            }
            id == R.id.btnBuy -> {
                // Read once, so the lookup and the flow below use the same index.
                val index = selectedIndex
                val billingRep = viewModel.billingRep
                // Set on every buy click, so this flow's START or ERROR result goes to this
                // screen's view model.
                billingRep.listener = viewModel
                // A null skuDetailList gives a null skuDetail, which is reported as a missing SKU
                // below. A non-null list with no matching entry makes get(0) throw.
                val skuDetail = billingRep.skuDetailList
                        ?.filter { it.sku.equals(billingRep.skuList.get(index)) }
                        ?.get(0)
                // When this check fails, no flow starts and only the ERROR result with
                // error_info_buy is reported.
                if (billingRep.billingClient.isReady && skuDetail != null) {
                    // The view model only logs START.
                    billingRep.listener?.onResult(BillingParams(ProgressState.START, null))
                    // Flow parameters carry only the selected SKU
                    val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                    // The flow is launched on the current activity of billingRep.app, which must
                    // be non-null here.
                    val activity = billingRep.app.currentActivity
                    // The return value of launchBillingFlow is not read here.
                    billingRep.billingClient.launchBillingFlow(activity!!, flowParams)
                } else {
                    // Covers both a client that is not ready and details that are not loaded. For
                    // example, tapping buy before skuDetailList has loaded reports this error.
                    billingRep.listener?.onResult(BillingParams(ProgressState.ERROR, R.string.error_info_buy))
                }
            }
        }
    }
}
