/*
 * Walks the user through choosing a commodity, variety, state and mandi in that order, then adds
 * the resulting symbol. Each choice is made in a list popup. Each choice updates the shared
 * selection fields, clears the choices below it and asks the view model for more data using
 * everything chosen so far. The observer set up in binds() stores each reply as the next list to
 * offer, or shows it as the symbol name. The Add button sends the collected fields in two
 * view-model requests.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MandiReportAddSymbol : BaseFragment() {
    /**
     * The current selections. Every popup clears the fields below its own level, so a later query
     * never mixes an old lower choice with a new upper one.
     */
    var commodity = ""
    var variety = ""
    var state = ""
    var mandi : String = ""
    /**
     * Filled only by the observer in binds() and shown by the popups. While a list is still empty,
     * its popup opens with no rows.
     */
    var commodityList: List<String> = ArrayList()
    var varietyList: List<String> = ArrayList()
    var stateList: List<String> = ArrayList()
    var stateCodeList: List<String> = ArrayList()
    var stateCode = ""
    var stateName = ""
    var mandiList: List<String> = ArrayList()
    /**
     * The symbol name from the latest reply. It is shown in symbolName and passed to both requests
     * in addSymbol().
     */
    var symbolNameResponse = ""
    /**
     * These act as gates. A button only opens its popup once the level above it has a non-empty
     * value here, so the order commodity, variety, state, mandi is enforced.
     */
    var openComodityList = ""
    var openVarietyList = ""
    var openStateList = ""

    override val layoutId: Int = R.layout.fragment_mandireport_addsymbol

    /**
     * Extends the parent container with mandiReportKodeinModule, which is where the instance()
     * lookup for mViewModel is resolved.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(mandiReportKodeinModule)
    }
    private val mViewModel : MandiReportViewModel by instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both requests start with all four selections empty. They run before binds() attaches the
        // observers, but LiveData passes its latest value to an observer when it attaches, so a
        // reply that has already arrived is not lost.
        mViewModel.mandiReportAddSymbol(commodity, variety, state, mandi)
        mViewModel.mandiReportAddSymbolCommodityDetails(commodity, variety, state, mandi)

        requireView().findViewById<Button>(R.id.commoditylist).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.varietylist).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.statelist).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.mandilist).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.cancelBtn).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.addBtn).setBackgroundColor(Color.parseColor("#1c313a"))
        binds()

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            // Popping the back stack returns to the previous screen. The `!!` throws if the
            // fragment is no longer attached to an activity.
            activity!!.supportFragmentManager.popBackStack()
        }

        requireView().findViewById<Button>(R.id.commoditylist).setOnClickListener {
            openComodityPopup()
        }

        requireView().findViewById<Button>(R.id.varietylist).setOnClickListener {
            // Picking a new commodity clears openVarietyList and openStateList. After that, the
            // state and mandi buttons show their toasts again until a variety is picked.
            if(openComodityList!="") {
                openVarietyPopup()
            } else {
                Toast.makeText(BaseApplication.INSTANCE,"Please select Commodity",Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<Button>(R.id.statelist).setOnClickListener {
            if(openVarietyList!="") {
                openStatePopup()
            } else {
                Toast.makeText(BaseApplication.INSTANCE,"Please select Variety",Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<Button>(R.id.mandilist).setOnClickListener {
            if(openStateList!="") {
                openMandiPopup()
            } else {
                Toast.makeText(BaseApplication.INSTANCE,"Please select State",Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<Button>(R.id.addBtn).setOnClickListener {
            addSymbol()
        }

        requireView().findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            cancelBtn()
        }
    }

    private fun binds() {
        // Reads only the first element of each emission. The else-if chain keeps only the first
        // non-empty part, checked in the order commodity, variety, state, mandi, symbol name. For
        // example, a reply with an empty commodity list and a non-empty variety list fills
        // varietyList and nothing else.
        mViewModel.AddSymbolsCommodityDetails.observe(viewLifecycleOwner, Observer {
            if(it[0].commodity.isNotEmpty()){
                commodityList = it[0].commodity
            }
            else if(it[0].variety.isNotEmpty()){
                varietyList = it[0].variety
            }
            else if(it[0].state.isNotEmpty()){
                stateList = it[0].state
            }
            else if(it[0].mandi.isNotEmpty()){
                mandiList = it[0].mandi
            }
            else if(it[0].symbolResponse!=""){
                symbolNameResponse = it[0].symbolResponse
                requireView().findViewById<TextView>(R.id.symbolName).text = symbolNameResponse
            }
        })

        // Shows the server's responseData from the add request as a toast. The result is not
        // otherwise used on this screen.
        mViewModel.AddSymbolsResponse.observe(viewLifecycleOwner, Observer {
            val response = it[0].responseData
            Toast.makeText(BaseApplication.INSTANCE, response, Toast.LENGTH_SHORT).show()
        })
    }

    fun openComodityPopup() {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        // The adapter is built from the list as it stands when the popup opens. A reply that
        // arrives later only shows up the next time the popup is opened.
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(requireActivity(), R.layout.fimmda_list, R.id.fimmda_instruments, commodityList)

        val spinnerAdapter = dialog.findViewById(R.id.fimmdaPopup) as ListView
        spinnerAdapter.adapter = adapter

        spinnerAdapter.setOnItemClickListener { adapterView, view, i, l ->
            dialog.dismiss()
            // The chosen text both opens the variety gate and becomes the commodity sent in later
            // queries.
            openComodityList = adapterView.getItemAtPosition(i) as String
            requireView().findViewById<Button>(R.id.commoditylist).text = openComodityList
            // Everything below commodity is cleared: button texts, the symbol name, the selection
            // fields and the gates. The previous variety, state and mandi therefore cannot reach
            // addSymbol().
            requireView().findViewById<Button>(R.id.statelist).text = ""
            requireView().findViewById<Button>(R.id.mandilist).text = ""
            requireView().findViewById<TextView>(R.id.symbolName).text = ""
            commodity = openComodityList
            requireView().findViewById<Button>(R.id.varietylist).text = "SELECT"
            variety = ""
            state = ""
            mandi = ""
            stateName = ""
            stateCode = ""
            symbolNameResponse = ""
            openVarietyList = ""
            openStateList = ""
            // Re-queries with only the commodity set. The observer in binds() stores whichever
            // list the reply carries.
            mViewModel.mandiReportAddSymbol(commodity,variety,state,mandi)
        }
        dialog.show()
    }

    fun openVarietyPopup() {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(requireActivity(), R.layout.fimmda_list, R.id.fimmda_instruments, varietyList)

        val spinnerAdapter = dialog.findViewById(R.id.fimmdaPopup) as ListView
        spinnerAdapter.adapter = adapter

        spinnerAdapter.setOnItemClickListener { adapterView, view, i, l ->
            dialog.dismiss()
            // Choosing a variety keeps the commodity and clears the state, mandi and symbol levels
            // before re-querying.
            openVarietyList = adapterView.getItemAtPosition(i) as String
            requireView().findViewById<Button>(R.id.varietylist).text = openVarietyList
            requireView().findViewById<Button>(R.id.statelist).text = "SELECT"
            requireView().findViewById<TextView>(R.id.symbolName).text = ""
            variety = openVarietyList
            stateName = ""
            stateCode = ""
            symbolNameResponse = ""
            openStateList = ""
            requireView().findViewById<Button>(R.id.mandilist).text = ""
            state = ""
            mandi = ""
            mViewModel.mandiReportAddSymbol(commodity,variety,state,mandi)
        }
        dialog.show()
    }

    fun openStatePopup() {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(requireActivity(), R.layout.fimmda_list, R.id.fimmda_instruments, stateList)

        val spinnerAdapter = dialog.findViewById(R.id.fimmdaPopup) as ListView
        spinnerAdapter.adapter = adapter

        spinnerAdapter.setOnItemClickListener { adapterView, view, i, l ->
            dialog.dismiss()
            openStateList = adapterView.getItemAtPosition(i) as String
            // state entries come as "name#code"
            stateCodeList = openStateList.split("#")
            // For an entry such as "X#12", the name "X" is shown and used in queries, and "12" is
            // kept as stateCode for addSymbol(). Index 1 requires the entry to contain at least
            // one '#'.
            stateName = stateCodeList[0]
            stateCode = stateCodeList[1]
            requireView().findViewById<Button>(R.id.statelist).text = stateName
            requireView().findViewById<Button>(R.id.mandilist).text = "SELECT"
            requireView().findViewById<TextView>(R.id.symbolName).text = ""
            mandi = ""
            // The query sends stateName as the state argument. The `state` field is left as it is.
            mViewModel.mandiReportAddSymbol(commodity,variety,stateName,mandi)
        }
        dialog.show()
    }

    fun openMandiPopup() {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(requireActivity(), R.layout.fimmda_list, R.id.fimmda_instruments, mandiList)

        val spinnerAdapter = dialog.findViewById(R.id.fimmdaPopup) as ListView
        spinnerAdapter.adapter = adapter

        spinnerAdapter.setOnItemClickListener { adapterView, view, i, l ->
            dialog.dismiss()
            // The mandi is the last level, so nothing below it is cleared. The re-query with all
            // four values set is what can bring back the symbol name.
            val openMandiList = adapterView.getItemAtPosition(i) as String
            requireView().findViewById<Button>(R.id.mandilist).text = openMandiList
            mandi = openMandiList
            mViewModel.mandiReportAddSymbol(commodity,variety,stateName,mandi)
        }
        dialog.show()
    }

    fun addSymbol() {
        // The first call sends both stateCode and stateName. The second call passes the `state`
        // field in place of stateName.
        mViewModel.mandiReportSymbolAddResponse(commodity, variety, stateCode, stateName, mandi, symbolNameResponse)
        mViewModel.mandiReportAddSymbolCommodityResponse(commodity, variety, stateCode, state, mandi, symbolNameResponse)
    }

    fun cancelBtn() {
        // Same back navigation as the toolbar arrow. Nothing selected here is saved.
        activity!!.supportFragmentManager.popBackStack()
    }
}
