/*
 * Shows the set-alert popup for one scrip, taking scheme, price and ids from fragment arguments
 * when present and from AppConstants otherwise. The user picks a direction with one of three
 * buttons and types a target price, while a TextWatcher shows its percentage change from the
 * reference price. The set button validates the input and calls AlertViewModel.addAlert, and bind
 * observes AlertViewModel.alertData and toasts the reply's text. Cancel either pops out of the
 * popup or, when flag is "1", swaps in AlertTabFragment.
 */
package com.tortanix.android.ui.main.alerts

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class AlertFragment : BaseFragment(){
    /**
     * Lazily extends the parent container with alertKodeinModule, which supplies the
     * AlertViewModel injected below.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(alertKodeinModule)
    }
    private val AlertViewModel:AlertViewModel by instance()
    override val layoutId: Int
        get() = R.layout.set_alert_popup
    var schemeName=""
    var getScheme:String?=""
    var getPrice:String?=""
    var getSegId:String?=""
    var getInsId:String?=""
    /**
     * Replaced in onViewCreated by the "flag" argument, which may be null.
     */
    var flag:String?="0"
    /**
     * 0 means no direction button has been pressed yet; addAlert refuses to submit until one of
     * 11, 10 or 12 is set.
     */
    var direction=0
    var instId=0
    var segId=0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flag=arguments?.getString("flag")
        // A missing flag is null, which also differs from "0", so the other arguments are read in
        // that case too.
        if(flag!="0"){
            getScheme= arguments?.getString("scheme")
            getPrice= arguments?.getString("price")
            getSegId= arguments?.getString("iSegId")
            getInsId= arguments?.getString("insId")
        }
        // Argument values are shown only if both scheme and price arrived; otherwise the scrip
        // description and last traded price from AppConstants are used, and addAlert makes the
        // same choice.
        if(getScheme!=null && getPrice!=null){
            requireView().findViewById<TextView>(R.id.script_name).text = getScheme
            requireView().findViewById<TextView>(R.id.ExistingPrice).text = getPrice
        }
        else {
            requireView().findViewById<TextView>(R.id.script_name).text = AppConstants.objTagDataMD.strScripDesc
            requireView().findViewById<TextView>(R.id.ExistingPrice).text = AppConstants.scripLTP
        }
        requireView().findViewById<Button>(R.id.lessThan).text ="<"
        requireView().findViewById<Button>(R.id.greaterThan).text =">"
        requireView().findViewById<Button>(R.id.equal).text ="="

        // Each direction button highlights itself, greys out the other two and stores its code in
        // direction: lessThan 11, greaterThan 10, equal 12.
        requireView().findViewById<Button>(R.id.lessThan).setOnClickListener {
            requireView().findViewById<Button>(R.id.lessThan).setBackgroundColor(Color.parseColor("#FFC300"))
            requireView().findViewById<Button>(R.id.greaterThan).setBackgroundColor(Color.parseColor("#455a64"))
            requireView().findViewById<Button>(R.id.equal).setBackgroundColor(Color.parseColor("#455a64"))
            direction=11
        }
        requireView().findViewById<Button>(R.id.greaterThan).setOnClickListener {
            requireView().findViewById<Button>(R.id.lessThan).setBackgroundColor(Color.parseColor("#455a64"))
            requireView().findViewById<Button>(R.id.greaterThan).setBackgroundColor(Color.parseColor("#FFC300"))
            requireView().findViewById<Button>(R.id.equal).setBackgroundColor(Color.parseColor("#455a64"))
            direction=10
        }
        requireView().findViewById<Button>(R.id.equal).setOnClickListener {
            requireView().findViewById<Button>(R.id.equal).setBackgroundColor(Color.parseColor("#FFC300"))
            requireView().findViewById<Button>(R.id.greaterThan).setBackgroundColor(Color.parseColor("#455a64"))
            requireView().findViewById<Button>(R.id.lessThan).setBackgroundColor(Color.parseColor("#455a64"))
            direction=12
        }
        requireView().findViewById<EditText>(R.id.setPrice).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val getPriceText=requireView().findViewById<EditText>(R.id.setPrice).text.toString()
                if(getPriceText.toDoubleOrNull()!=null) {
                    // The reference is the price argument when present, else
                    // AppConstants.scripLTP; for example reference 200 and input 180 give
                    // -(20/200*100), shown as (-10.00%) in red, while input 250 gives (25.00%) in
                    // green.
                    val preferencePrice = getPrice?.toDouble() ?: AppConstants.scripLTP.toDouble()
                    val currentPrice = requireView().findViewById<EditText>(R.id.setPrice).text.toString().toDouble()
                    var percentageChange = 0.0
                    if (preferencePrice > currentPrice) {
                        percentageChange = -(((preferencePrice - currentPrice) / preferencePrice) * 100)
                        requireView().findViewById<TextView>(R.id.diffPercentage).setTextColor(Color.RED)
                    } else {
                        percentageChange = ((currentPrice - preferencePrice) / preferencePrice) * 100
                        requireView().findViewById<TextView>(R.id.diffPercentage).setTextColor(Color.GREEN)
                    }
                    val df = "%.2f".format(percentageChange)
                    requireView().findViewById<TextView>(R.id.diffPercentage).text =
                        "(" + df.toString() + "%)"
                }
                else{
                    // Text that does not parse as a number, including an empty field, clears the
                    // percentage label.
                    requireView().findViewById<TextView>(R.id.diffPercentage).text =""
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {


            }
        })
        requireView().findViewById<Button>(R.id.setAlertBtn).setOnClickListener{
            addAlert()
        }
        requireView().findViewById<Button>(R.id.cancelAlert).setOnClickListener{
            // Any flag other than "1", including null or "0", closes the popup by popping the back
            // stack and restoring the main tab layout and title.
            if (flag!="1") {
                activity!!.supportFragmentManager.popBackStack()
                activity?.findViewById<FrameLayout>(R.id.alertContainer)?.setVisibility(View.GONE)
                activity?.findViewById<TabLayout>(R.id.tab_layout_main)?.setVisibility(View.VISIBLE)
                activity?.setTitle("TickerMVM")
            }else{
                val ft = AlertTabFragment()
                val activity: FragmentActivity? = activity
                activity?.let {
                    val fragmentManager = it.supportFragmentManager
                    fragmentManager?.let {
                        // Skips the replace if an AlertTab fragment already exists;
                        // commitAllowingStateLoss lets the commit go ahead even after the activity
                        // has saved its state.
                        if (it.findFragmentByTag("AlertTab") == null) {
                            it.beginTransaction().replace(R.id.homeContainer, ft, "AlertTab").commitAllowingStateLoss()
                        }
                    }
                }
            }

        }
        bind()
    }
    fun bind(){
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // active; only the first alertResponse in each emitted list is shown.
        AlertViewModel.alertData.observe(this, Observer {
            val res=it[0]
            Log.d("Response",res.toString())
            val response=res.alertPopUp
            Toast.makeText(BaseApplication.INSTANCE,response,Toast.LENGTH_SHORT).show()
        })
    }
    private fun addAlert(){
        val price=requireView().findViewById<EditText>(R.id.setPrice).text.toString()
        // Rejects input that does not parse as a Float, an empty field included, or a submit made
        // before any direction was chosen.
        if(price=="" || price==null || price.toFloatOrNull()==null || direction==0) {
            Toast.makeText(BaseApplication.INSTANCE, "Enter Price and Price Tag", Toast.LENGTH_SHORT).show()
        }
        else {
            val price = price.toFloat()
            // When scheme and price came from arguments, iSegId and insId are expected too and
            // must parse as integers, since they are unwrapped with !! and converted with toInt.
            if (getScheme != null && getPrice != null) {
                schemeName = getScheme!!
                segId = getSegId!!.toInt()
                instId = getInsId!!.toInt()

            } else {
                schemeName = AppConstants.objTagDataMD.strKeyOfData
                segId = AppConstants.objTagDataMD.iSegmentId
                instId = AppConstants.objTagDataMD.iInstrumentId
            }
            AlertViewModel.addAlert(1, price, direction.toString(), schemeName, segId, instId)
        }
    }

}
