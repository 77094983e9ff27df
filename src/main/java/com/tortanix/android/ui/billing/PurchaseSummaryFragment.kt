/*
 * Drives the paid step of registration: it reads the checked items, privileges and total amount
 * from the host activity's intent, shows them, then connects a BillingClient. Once setup succeeds
 * it queries the subscription SKUs and keeps the one whose id is the total followed by "_sub". The
 * confirm button launches the billing flow for that SKU. The result comes back through
 * onPurchasesUpdated, which verifies and acknowledges each purchase. A successful acknowledge
 * calls registerUser on the view model, and binds turns its reply into a toast and a restart at
 * LoginActivity. The confirm click depends on sku having been set by the earlier asynchronous
 * query.
 */
package com.tortanix.android.ui.billing

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.login.LoginActivity
import com.tortanix.android.utils.Utilities
import com.mirodor.billingdemo.PurchaseSummeryAdapter

import java.io.IOException

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Implementing PurchasesUpdatedListener lets the billing client, built with setListener(this),
 * report purchase results to onPurchasesUpdated here.
 */
class PurchaseSummaryFragment : BaseFragment(), PurchasesUpdatedListener {

    override val layoutId: Int = R.layout.purchase_summery
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(registrationKodeinModule)
    }
    private lateinit var billingClient: BillingClient
    lateinit var sku: SkuDetails
    /**
     * These subscription ids are queried together, but only one is kept. For example, a
     * totalAmount of 10000 selects "10000_sub", while a total outside these four values matches
     * none of them.
     */
    private val skuList = listOf("5000_sub","10000_sub","15000_sub","20000_sub")
    var totalAmount: Int = 0
    /**
     * Read from the intent in onViewCreated and passed unchanged to registerUser after
     * acknowledgement.
     */
    var privileges: String = ""
    /**
     * Filled on each confirm click and later sent to registerUser, so it holds the selection as it
     * was at the last click.
     */
    var nameValue : String = ""
    val mViewModel: RegistrationViewModel by instance()
    /**
     * Set inside the SKU query callback and reused as the plan id in registerUser.
     */
    var reqSku: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These three extras are read from the activity that hosts this fragment, not from
        // fragment arguments.
        val checkedList: ArrayList<ExchangeClass> = activity!!.intent.getParcelableArrayListExtra<ExchangeClass>("checkedList")
        privileges = activity!!.intent.getStringExtra("privilages")
        totalAmount = activity!!.intent.getIntExtra("totalAmount", 0)

        view.findViewById<RecyclerView>(R.id.purchase_list).adapter = PurchaseSummeryAdapter(checkedList)

        view.findViewById<TextView>(R.id.totalAmt).text = "Total Amount = $totalAmount"
        view.findViewById<ProgressBar>(R.id.purchase_progress).visibility = View.GONE

        setupBillingClient()

        binds()

        view.findViewById<Button>(R.id.confirmBtn).setOnClickListener {

            // Disabling the button before launching the flow stops repeated taps from starting a
            // second purchase.
            view.findViewById<Button>(R.id.confirmBtn).isEnabled = false

            nameValue = ""
            // Builds "exchange:instrument" pairs joined by "~". Items (X, a) and (Y, b) give
            // "X:a~Y:b~", and the trailing "~" is removed below to give "X:a~Y:b". An empty list
            // leaves an empty string.
            for (i in checkedList.indices){
                nameValue += checkedList[i].exchangeName +":"+ checkedList[i].instruName
                nameValue += "~"
            }
            if(nameValue.endsWith("~")){
                nameValue = nameValue.substring(0,nameValue.length-1)
            }

            // Both the account and profile identifiers carry the registered userId, so a purchase
            // can be tied back to that user.
            val billingFlowParams =
                BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(AppConstants.registrationDetails.userId)
                    .setObfuscatedProfileId(AppConstants.registrationDetails.userId)
                    .setSkuDetails(sku)
                    .build()
            billingClient.launchBillingFlow(activity!!,billingFlowParams)
        }

    }

    fun binds() {
        // The observer is tied to this fragment's lifecycle. Every event is a "|"-separated
        // message, and each one hides the progress bar, shows the looked-up text and sends the
        // user to LoginActivity.
        mViewModel.events.observe(this, Observer {

            try {
                view!!.findViewById<ProgressBar>(R.id.purchase_progress).visibility = View.GONE

                val msg = it
                val intToRead = 19 // key of the message shown to the user

                val value =  Utilities.FindValue(Utilities.split(msg,"|"), Integer.toString(intToRead))

                Toast.makeText(context,value,Toast.LENGTH_SHORT).show()

                val intent = Intent(context, LoginActivity().javaClass)
                // Combining CLEAR_TASK with NEW_TASK removes the current task, so Back cannot
                // return to this purchase screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                activity!!.finish()
            } catch (e: Exception) {
                // Any failure is only printed, for example a missing view or a missing key. When
                // that happens the navigation to LoginActivity does not happen.
                println(e)
            }

        })
    }

    private fun setupBillingClient() {
        // enablePendingPurchases is required by the billing library when it builds the client.
        // Passing this as the listener routes purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity!!)
            .enablePendingPurchases()
            .setListener(this).build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // SKUs are loaded only after an OK setup. Other results, like a disconnect, are
                // only printed and no reconnect is attempted.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    println("set up billing done")
                    loadAllSKUs()
                }
            }

            override fun onBillingServiceDisconnected() {
                println("Loading failed")
            }
        })


    }

    private fun loadAllSKUs() = if (billingClient.isReady) {
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        billingClient.querySkuDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->

            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList!!.isNotEmpty()) {
                // If no returned SKU matches reqSku, sku stays unset for the confirm click.
                reqSku = "$totalAmount" +"_sub"
                for (skuDetails in skuDetailsList) {

                    if (skuDetails.sku == reqSku){
                        sku = skuDetails
                    }
                }
            }
        }
    } else {
        print("billing client not ready")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Each purchase is checked against its signature before it is acknowledged, and purchases
        // that fail the check are only reported with a toast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
            val signedData = purchase.originalJson
            val signature = purchase.signature
                if  (verifyValidSignature(signedData, signature)) {
                    // The "Purchased" toast is shown only for the PURCHASED state, while the raw
                    // JSON is shown for every verified purchase.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        Toast.makeText(activity!!, "Purchased", Toast.LENGTH_SHORT).show()
                    }
                    view!!.findViewById<TextView>(R.id.responseMsg).text = purchase.originalJson
                    // The acknowledge callback continues the registration, so registration only
                    // starts from a verified purchase.
                    acknowledgePurchase(purchase.purchaseToken)
                }
               else{
                    Toast.makeText(activity!!, "Invalid signature", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(activity!!, "User Cancelled", Toast.LENGTH_SHORT).show()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            Toast.makeText(activity!!, "Already purchased", Toast.LENGTH_SHORT).show()
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val params =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // The callback runs asynchronously. Only an OK response shows progress and starts
        // registration, and any other response is dropped silently.
        billingClient.acknowledgePurchase(params) { billingResult ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Toast.makeText(activity!!, "acknowledged", Toast.LENGTH_LONG).show()
                view!!.findViewById<ProgressBar>(R.id.purchase_progress).visibility = View.VISIBLE
                // init runs before registerUser. The server reply arrives later through
                // mViewModel.events, which binds observes.
                mViewModel.init()
                val RegistrationDetails = AppConstants.registrationDetails
                try {
                    mViewModel.registerUser(
                        RegistrationDetails.userId,
                        RegistrationDetails.password,
                        RegistrationDetails.username,
                        RegistrationDetails.address,
                        RegistrationDetails.emailId,
                        RegistrationDetails.phoneNo,
                        RegistrationDetails.faxNo,
                        privileges,
                        reqSku,
                        sku.description,
                        "12",
                        totalAmount,
                        purchaseToken,nameValue
                    )
                } catch (ex: Exception) {
                    // printStackTrace returns Unit, so the toast text is "ex" followed by that
                    // Unit value, and the stack trace goes to the log.
                    Toast.makeText(activity!!, "ex" + ex.printStackTrace(), Toast.LENGTH_SHORT)
                        .show()
                }


            }
        }
    }
    /**
     * Only an IOException is turned into false. Any other exception thrown during verification
     * reaches the caller, onPurchasesUpdated.
     */
    fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            Security.verifyPurchase(AppConstants.Base64Key, signedData, signature)
        } catch (e: IOException) {
            Log.d("verification", e.toString())
            false
        }
    }
}
