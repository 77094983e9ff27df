/*
 * Lets the user add a buy or sell entry for the current market-watch scrip to a chosen portfolio
 * profile, then reports the outcome. onViewCreated fills the scrip label and the Buy/Sell spinner,
 * wires the add button and calls fetchProfile, whose observer loads the profile map into
 * portfolioData and the profile spinner. A valid click runs addbuysell, which sends the entry
 * through portfolioViewModel, then transsuccess, which waits for the next pagedList emission to
 * show a toast. The scrip's ids, key and description come from the shared
 * AppConstants.objTagDataMD.
 */
package com.tortanix.android.ui.main.portfolio

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants

import java.util.Hashtable

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MarketWatchPmsFragment : BaseFragment() {
    /**
     * Built on first access, layering portfolioKodeinModule over the parent container;
     * portfolioViewModel is resolved from it.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein, false)
        import(portfolioKodeinModule)
    }
    override val layoutId: Int = R.layout.marketwatch_pms
    private val portfolioViewModel: PortfolioViewModel by instance()
    /**
     * Maps profile name to a stored string that starts with the profile id; addbuysell reads it
     * only when the profile spinner has an item, which first happens after an emission has set it.
     */
    lateinit var portfolioData : Hashtable<String, String>
    private var selectedCategory = "Buy"
    private val buysellarray = arrayOf("Buy", "Sell")
    /**
     * transObserved marks that the result observer exists for the current view; transPending marks
     * that an add is waiting for its result.
     */
    private var transObserved = false
    private var transPending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset so a recreated view registers its own result observer, since the old one ended
        // with the old view's lifecycle.
        transObserved = false
        val symbol = requireView().findViewById<TextView>(R.id.symbol)
        // Every '*' becomes a space, e.g. "ABC*EQ" shows as "ABC EQ".
        AppConstants.objTagDataMD.strScripDesc.also { symbol.text = it.replace("*", " ") }
        (view.findViewById<View>(R.id.buysell) as Spinner).apply {
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, buysellarray)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            this.adapter = adapter
        }

        requireView().findViewById<Button>(R.id.addpms).setOnClickListener {
            selectedCategory = requireView().findViewById<Spinner>(R.id.buysell).selectedItem.toString()
            // Price is checked first, so with both fields empty only "Enter Price" shows; only an
            // exact empty string fails, so spaces pass.
            if(requireView().findViewById<EditText>(R.id.price).text.toString()!="" && requireView().findViewById<EditText>(R.id.quantity).text.toString()!="") {
                addbuysell()
                transsuccess()
            }
            else if(requireView().findViewById<EditText>(R.id.price).text.toString()==""){
                Toast.makeText(BaseApplication.INSTANCE, "Enter Price", Toast.LENGTH_SHORT).show()
            }
            else if(requireView().findViewById<EditText>(R.id.quantity).text.toString()==""){
                Toast.makeText(BaseApplication.INSTANCE, "Enter Quantity", Toast.LENGTH_SHORT).show()
            }
        }
        fetchProfile()
    }
    /**
     * Each emission replaces portfolioData and rebuilds the profile spinner from its keys in
     * Hashtable enumeration order, which is neither insertion nor sorted order.
     */
    fun fetchProfile(){
        portfolioViewModel.refreshPortfolioSource()
        portfolioViewModel.pagedList.observe(this , Observer { portfolioRES->
            portfolioData = portfolioRES
            var arrayList = arrayListOf<String>()
            portfolioData.keys().iterator().forEach { arrayList.add(it) }
            portfolioData.values
            requireView().findViewById<AppCompatSpinner>(R.id.mwprofileName).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, arrayList)}})
    }
    /**
     * With no profile selected only a toast is shown. A stored value "12#x&y" splits on '&' then
     * '#' to "12", giving id 12; a non-numeric leading part makes toInt throw.
     */
    fun addbuysell(){
        if(requireView().findViewById<AppCompatSpinner>(R.id.mwprofileName).selectedItem!=null){
            // The profile id is the leading part of the stored value, before any '&' and '#'
            val id = portfolioData.get(requireView().findViewById<AppCompatSpinner>(R.id.mwprofileName).selectedItem.toString())!!.split("&")[0].split("#")[0].toInt()
            val segmentId = AppConstants.objTagDataMD.iSegmentId
            val InstrumentId = AppConstants.objTagDataMD.iInstrumentId
            val keyOfData: String = AppConstants.objTagDataMD.strKeyOfData
            if (selectedCategory == "Buy"){
                portfolioViewModel.getUpdatedData(segmentId.toString(),InstrumentId.toString(),keyOfData,requireView().findViewById<EditText>(R.id.quantity).text.toString(),requireView().findViewById<EditText>(R.id.price).text.toString(),"1",requireView().findViewById<AppCompatSpinner>(R.id.mwprofileName).selectedItem.toString(),id)}
            else if(selectedCategory == "Sell"){
                // A sale is recorded with negated quantity and price
                val qty = requireView().findViewById<EditText>(R.id.price).text.toString()
                val price = requireView().findViewById<EditText>(R.id.quantity).text.toString()
                portfolioViewModel.getUpdatedData(segmentId.toString(),InstrumentId.toString(),keyOfData,"-"+price,"-"+qty,"1",requireView().findViewById<AppCompatSpinner>(R.id.mwprofileName).selectedItem.toString(),id)
            }}
        else{
            Toast.makeText(BaseApplication.INSTANCE, "Scrip cannot added to empty profile. Create profile", Toast.LENGTH_SHORT).show()
        }
    }
    fun transsuccess(){
        // Success means the next pagedList emission is non-empty. One observer, added on the first
        // call, is tied to this fragment's view.
        if (!transObserved) {
            transObserved = true
            portfolioViewModel.pagedList.observe(viewLifecycleOwner, Observer {
                // Skips emissions with no add waiting, such as a current value replayed while the
                // observer is being registered.
                if (!transPending) return@Observer
                transPending = false
                if(it.size>0){
                    Toast.makeText(BaseApplication.INSTANCE, "Transaction Successful", Toast.LENGTH_SHORT).show()
                }
                else{
                    Toast.makeText(BaseApplication.INSTANCE, "Transaction Unsuccessful", Toast.LENGTH_SHORT).show()
                }})
        }
        // Set only after registering, so a value delivered during observe is not taken as this
        // add's result.
        transPending = true
    }
}
