/*
 * Sells one subscription through the Play Billing library and then registers the user with the
 * purchase details. In onViewCreated the fragment reads the amount, privileges and names from the
 * host activity's intent and starts the billing connection. Once setup succeeds it queries the
 * subscription SKUs and keeps the one whose id matches the amount, and the button click launches
 * the purchase flow for it. Purchase results arrive in onPurchasesUpdated. That method
 * acknowledges each purchase; a successful acknowledgement then sends the stored registration
 * details, the SKU and the token to the view model.
 */
package com.tortanix.android.ui.billing

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class BillingFragment : BaseFragment(), PurchasesUpdatedListener, View.OnClickListener {
    private lateinit var billingClient: BillingClient
    /**
     * Set only by the SKU query callback, and read by onClick and the acknowledgement callback.
     */
    lateinit var sku: SkuDetails
    /**
     * Taken from the intent and turned into the SKU id, so 10000 selects "10000_sub"; the default
     * 0 gives "0_sub", which is not in skuList.
     */
    var totalAmount: Int = 0
    override val layoutId: Int = R.layout.activity_billing
    /**
     * Extends the parent container with registrationKodeinModule, which is where mViewModel is
     * resolved from.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(registrationKodeinModule)
    }

    /**
     * Every id here is queried, but only the one that matches totalAmount is kept.
     */
    private val skuList =
        listOf("5000_sub", "10000_sub", "15000_sub", "20000_sub")

    fun binds() {
        // Shows each event string from the view model as a short toast, using the application
        // context; any exception is only printed.
        mViewModel.events.observe(this, Observer {
            try {
                Toast.makeText(BaseApplication.INSTANCE, it, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                println(e)
            }
        })
    }


    var privileges: String = ""
    var nameValue: String = ""

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // These lines throw if the fragment has no activity, because the safe call is followed by
        // a non-null assertion.
        privileges = activity?.intent!!.getStringExtra("privileges")
        totalAmount = activity?.intent!!.getIntExtra("totalAmount", 0)
        nameValue = activity?.intent!!.getStringExtra("nameValues")


        val purchaseBtn = getView()!!.findViewById<Button>(R.id.purchaseBtn)
        purchaseBtn.setOnClickListener(this)
        // The connection is asynchronous, so sku is not set until the setup and query callbacks
        // have run.
        setupBillingClient()
        binds()

    }

    val mViewModel: RegistrationViewModel by instance()
    var reqSku: String = ""
    private fun setupBillingClient() {
        // The library needs enablePendingPurchases when the client is built; setListener routes
        // purchase results to onPurchasesUpdated.
        billingClient =
            BillingClient.newBuilder(activity!!).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    println("set up billing done")
                    // SKUs are loaded only after setup reports OK; any other code leaves sku
                    // unset.
                    loadAllSKUs()
                }
            }

            override fun onBillingServiceDisconnected() {
                println("Loading failed")
            }
        })
    }

    /**
     * If the client is not ready, a message is printed and no query is made.
     */
    private fun loadAllSKUs() = if (billingClient.isReady) {
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient.querySkuDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // When several entries match, the last one wins; when none match, sku keeps its
                // earlier state.
                if (skuDetailsList!!.isNotEmpty()) {
                    // Select the subscription whose id matches the requested amount
                    reqSku = totalAmount.toString() + "_sub"
                    for (sDetails: SkuDetails in skuDetailsList) {
                        if (sDetails.sku == reqSku) {
                            sku = sDetails

                        }
                    }

                }
            }
        }
    } else {
        print("billing client not ready")
    }


    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Every purchase in the list shows its raw JSON and is acknowledged, whatever its purchase
        // state; only PURCHASED ones also show the toast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Toast.makeText(activity!!, "Purchased", Toast.LENGTH_SHORT).show()
                }
                var responseMsg = getView()!!.findViewById<TextView>(R.id.responseMsg);
                responseMsg.text = purchase.originalJson;


                val purchaseToken = purchase.purchaseToken
                acknowledgePurchase(purchaseToken)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(activity!!, "User Cancelled", Toast.LENGTH_SHORT).show()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(activity!!, "Already purchased", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Acknowledges the token and, on OK, registers the user. The same token is then sent for
     * consumption.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            val billingResultView = getView()!!.findViewById<TextView>(R.id.billingResultView)
            // Shows the library's debug message and response code, even when acknowledgement
            // fails.
            billingResultView.text = billingResult.debugMessage + " - " + billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Toast.makeText(activity!!, "acknowledged", Toast.LENGTH_LONG).show()
                mViewModel.init()
                val signupModel = AppConstants.registrationDetails!!
                // Builds numbered key=value pairs joined by "|", with 508 left empty and 512 fixed
                // at 12. With totalAmount 5000 it contains "|510=5000_sub" and "|513=5000". The
                // string is only displayed and is not passed on.
                var dataValues = "501=" + signupModel.userId + "|502=" + signupModel.password +
                        "|503=" + signupModel.emailId + "|504=" + signupModel.phoneNo + "|505=" + signupModel.username + "|506=" + signupModel.address + "|507=" + signupModel.faxNo + "|508=|509=" + privileges +
                        "|510=" + reqSku + "|511=" + sku.description + "|512=12" + "|513=" + totalAmount + "|514=" + purchaseToken + "|515=" + nameValue;

                val billingResult = getView()!!.findViewById<TextView>(R.id.billingResultView)
                billingResult.text = dataValues

                try {
                    // Receives the same values as the displayed string, including the fixed "12";
                    // exceptions are caught and shown in a toast.
                    mViewModel.registerUser(
                        signupModel.userId, signupModel.password,
                        signupModel.username, signupModel.address, signupModel.emailId,
                        signupModel.phoneNo, signupModel.faxNo, privileges, reqSku, sku.description, "12",
                        totalAmount, purchaseToken, nameValue
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Toast.makeText(activity!!, "ex" + ex, Toast.LENGTH_SHORT).show()
                }

            }
        }


        // The consume request is sent right after the acknowledgement request, without waiting for
        // its callback.
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        // The consume result is not used.
        billingClient.consumeAsync(
            consumeParams
        ) { billingResult, purchaseToken ->
        }

    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.purchaseBtn -> {
                // This depends on sku having been set by the earlier SKU query.
                val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()

                billingClient.launchBillingFlow(activity!! as Activity?, billingFlowParams)
            }
        }
    }

}
