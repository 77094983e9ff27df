/*
 * Runs a parity calculator screen as a fragment: it binds the input views, asks the view model to
 * fetch parity data, and on each emission fills the symbol picker from AppConstants.parityStore.
 * Picking a symbol, or pressing reset, reloads that symbol's default CIF, custom duty and bank
 * cost, toggles which rows are visible, and rebuilds the base and future contract pickers with the
 * first entry selected. Each picker records the user's choice only as an index field. The add
 * button turns those indices back into values and passes them, with the typed text, to
 * MVMConstants.parityWatch. The contract arrays are lateinit and are set only after the first
 * emission, so adding before then throws inside a catch that swallows the error.
 */
package com.tortanix.android.ui.main.parityReport

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.ui.main.addscrip.ListViewAdapter

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Each m_n field holds the selected position of one picker, and each array field holds what that
 * picker lists. The two must stay aligned, because addToParityWatchList reads the arrays at those
 * positions.
 */
class ParityCalculator : BaseFragment() {

    override val layoutId: Int = R.layout.parity_calculator

    /**
     * Resolved through the kodein container declared below, which imports parityCalcModule on top
     * of the parent container.
     */
    private val mViewModel: ParityViewModel by instance()
    internal var m_nSymbolIndex: Int = 0
    internal var m_nCurrencyIndex: Int = 0
    internal var m_nBaseIndex: Int = 0
    internal var m_nFutureIndex: Int = 0
    /**
     * Index 6 of m_strFineness is "995", so a record added without opening the fineness list
     * carries "995".
     */
    internal var m_nFinenessIndex: Int = 6


    internal var m_strSymbol: Array<String>? = null
    /**
     * Filled in onViewCreated. The order must match the rows of strUSDINR, because the chosen
     * position is reused as the row index there.
     */
    internal var m_strCurrencyOptions = arrayOfNulls<String>(2)                         // Currency options viz Currency Comp and Other
    internal var m_strFineness =
        arrayOf("989", "990", "991", "992", "993", "994", "995", "996", "997", "998", "999")
    /**
     * Display labels only: column 0 of m_strBaseContractKeyValue, rebuilt whenever a symbol is
     * loaded.
     */
    lateinit var m_strBaseContract: Array<String>
    /**
     * Rows exactly as returned by parityStore.getBaseContract. Column 0 is shown and columns 0 and
     * 1 are both sent when adding. This stays unset until the first symbol is loaded.
     */
    lateinit var m_strBaseContractKeyValue: Array<Array<String>>
    /**
     * Display labels only: column 0 of m_strFutureContractKeyValue.
     */
    lateinit var m_strFutureContract: Array<String>
    /**
     * Rows from parityStore.getFutureContract. Both columns of the selected row are sent when
     * adding.
     */
    lateinit var m_strFutureContractKeyValue: Array<Array<String>>

    lateinit var m_btnSymbol : Button   // Symbol button
    lateinit var m_btnBaseContract : Button             // Base contracts
    lateinit var m_btnFutContract : Button              // Future contracts
    lateinit var m_btnCurrencyOption : Button           // Currency Option
    lateinit var m_btnFineness : Button             // Fineness
    lateinit var txtvwNoOfRecords: TextView

    lateinit var m_edtvwRate: EditText
    lateinit var m_edtvwCIF : EditText
    lateinit var m_edtvwCustDuty : EditText
    lateinit var m_edtvwBankCost : EditText


    /**
     * Row i pairs a label with a second value for currency option i. For example, choosing "Other"
     * (position 1) makes addToParityWatchList send "Other" and "USDINR".
     */
    internal val strUSDINR = arrayOf(arrayOf("USDINRCOMP","17^1^4^6069:USDINRCOMP:0"), arrayOf("Other","USDINR"))


    /**
     * Built lazily on first access, so the parent container is read only when an injected value is
     * first needed.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(parityCalcModule)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failure anywhere below prints to standard output and skips every later setup step,
        // including the data fetch and the toolbar handler.
        try {
            txtvwNoOfRecords = view.findViewById(R.id.paritycalculator_records_txtvw) as TextView
            // Starting text only. It is replaced with the real count after the first successful
            // add.
            txtvwNoOfRecords.setText("1/5")

            m_btnSymbol = view.findViewById(R.id.paritycalculator_symbol_btn) as Button                 // Symbol button
            m_btnBaseContract = view.findViewById(R.id.paritycalculator_basecontract_btn) as Button     // Base contracts
            m_btnFutContract = view.findViewById(R.id.paritycalculator_futurecontract_btn) as Button    // Future contracts
            m_btnCurrencyOption = view.findViewById(R.id.paritycalculator_currencyoption_btn) as Button    // Currency Option
            m_btnFineness = view.findViewById(R.id.paritycalculator_fineness_btn) as Button   // Fineness

            m_edtvwRate = view.findViewById(R.id.paritycalculator_currencyrate_txtvw) as EditText
            m_edtvwBankCost = view.findViewById(R.id.paritycalculator_bankcost) as EditText
            m_edtvwCustDuty = view.findViewById(R.id.paritycalculator_custduty) as EditText
            m_edtvwCIF = view.findViewById(R.id.paritycalculator_cif) as EditText


            val lblSymbol = view.findViewById(R.id.textview_one) as TextView
            val lblBase = view.findViewById(R.id.textview_two) as TextView
            val lblFutureCon = view.findViewById(R.id.textview_three) as TextView
            val lblRs = view.findViewById(R.id.textview_four) as TextView
            val lblCIF = view.findViewById(R.id.textview_five) as TextView
            val lblCustomDuty = view.findViewById(R.id.textview_six) as TextView
            val lblBankCost = view.findViewById(R.id.textview_seven) as TextView
            val lblFineness = view.findViewById(R.id.textview_eight) as TextView

            val add_btn = view.findViewById(R.id.paritycalculator_add) as Button
            val reset_btn = view.findViewById(R.id.paritycalculator_reset) as Button
            val watch_btn = view.findViewById(R.id.paritycalculator_watch) as Button

            lblSymbol.text = getText(R.string.symbol)
            lblBase.text = getText(R.string.base_contract)
            lblFutureCon.text = getText(R.string.fut_contract)
            lblRs.text = getText(R.string.rs)
            lblCIF.text = getText(R.string.cif)
            lblCustomDuty.text = getText(R.string.cust_duty)
            lblBankCost.text = getText(R.string.bank_cost)
            lblFineness.text = getText(R.string.fitness)
            add_btn.text = getText(R.string.add)
            add_btn.text = getText(R.string.add)
            reset_btn.text = getText(R.string.reset)
            watch_btn.text = getText(R.string.watch)

            m_strCurrencyOptions[0] = "USDINRCOMP"
            m_strCurrencyOptions[1] = "Other"

            // Reset does not clear the form. It reloads the current symbol's defaults and sets
            // both contract pickers back to their first entry. The currency and fineness choices
            // are left as they are.
            add_btn.setOnClickListener {
                addToParityWatchList()
            }
            reset_btn.setOnClickListener {
                showFieldsAsPerSymbol(m_nSymbolIndex)
            }
            watch_btn.setOnClickListener {
                showParityWatch()
            }

            // Currency Options
            m_btnCurrencyOption.setText(m_strCurrencyOptions[0])
            m_btnCurrencyOption.setOnClickListener {
                // A new dialog is built on every click, so the list always reflects the current
                // m_strCurrencyOptions.
                val dialogInstrument = Dialog(activity)
                dialogInstrument.setCancelable(true)
                dialogInstrument.setContentView(R.layout.fimmda_instrument_popup)
                val lvInstruments = dialogInstrument.findViewById(R.id.fimmdaPopup) as ListView
                val popupAdapter = ArrayAdapter(
                        activity,
                        R.layout.fimmda_list,
                        R.id.fimmda_instruments,
                        m_strCurrencyOptions
                )
                lvInstruments.adapter = popupAdapter
                lvInstruments.onItemClickListener =
                        OnItemClickListener { parent, view, position, id ->
                            dialogInstrument.dismiss()
                            val strSelectedItem = parent.getItemAtPosition(position) as String
                            m_btnCurrencyOption.setText(strSelectedItem)
                            m_nCurrencyIndex = position
                            // Position 0 hides and empties the rate field, so a rate typed under
                            // "Other" is not carried over. addToParityWatchList then sends an
                            // empty rate string.
                            if(position == 0)
                            {
                                m_edtvwRate.visibility = View.INVISIBLE
                                m_edtvwRate.setText("")
                            }
                            else
                            {
                                m_edtvwRate.visibility = View.VISIBLE
                            }
                        }
                dialogInstrument.show()
            }

            // The button starts by showing index 6, the index m_nFinenessIndex starts at.
            m_btnFineness.setText(m_strFineness[6])
            // Same index convention as the other pickers: which is the position in m_strFineness,
            // stored in m_nFinenessIndex for use when adding.
            m_btnFineness.setOnClickListener {
                val context = context!!
                val adb = AlertDialog.Builder(context)
                val title = getText(R.string.select)
                adb.setTitle(title)
                adb.setItems(m_strFineness) { dialog, which ->
                    m_btnFineness.setText(m_strFineness[which])
                    m_nFinenessIndex = which
                }
                val alertDialog = adb.create()
                // Once the dialog is showing, its list adapter is swapped for ListViewAdapter over
                // the same array, so a clicked position still maps to the same fineness value.
                alertDialog.setOnShowListener { dialog ->
                    val oldlist = (dialog as AlertDialog).listView
                    oldlist.adapter = ListViewAdapter(
                            context!!, R.layout.custom_list_view_row, m_strFineness, 20, 0
                    )
                }
                alertDialog.show()
            }


            // Fetch is started before the observer is attached, and observing with the view's
            // lifecycle owner ties updates to the view's lifecycle. Symbol data is only ready after
            // the first emission.
            mViewModel.fetchParityData()
            // Every emission runs setSymbolSpinnerData again. That resets the symbol to index 0
            // and reloads the contract pickers, discarding earlier choices.
            mViewModel.parityResponse.observe(viewLifecycleOwner, Observer {
                setSymbolSpinnerData()
            })

            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.back_button)
            // Pops this fragment through the activity's fragment manager. It fails with a
            // null-pointer error if the fragment is detached.
            toolbar.setNavigationOnClickListener {
                activity!!.supportFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
            // Only the message is printed, not the stack trace.
            System.out.println(e.toString())
        }
    }


    // Add parity data to watch list and show the record count

    private fun addToParityWatchList() {
        // If the contract arrays are still unset, or m_strSymbol is null, the call throws and this
        // empty catch swallows it. In that case nothing is added and the count label stays as it
        // was.
        try {
            if (MVMConstants.parityWatch != null) {
                var strRate = m_edtvwRate.text.toString()
                val strBank = m_edtvwBankCost.text.toString()
                val strCDuty = m_edtvwCustDuty.text.toString()
                val strCif = m_edtvwCIF.text.toString()
                // Argument order: currency index, the currency row's label and value, the rate
                // text, base key and value, future key and value, the symbol, CIF, custom duty,
                // bank cost, and the fineness string. Each selection comes from its stored index,
                // not from the button text.
                MVMConstants.parityWatch.addToParityWatch(m_nCurrencyIndex, strUSDINR[m_nCurrencyIndex][0],
                        strUSDINR[m_nCurrencyIndex][1], strRate, m_strBaseContractKeyValue[m_nBaseIndex][0],
                        m_strBaseContractKeyValue[m_nBaseIndex][1], m_strFutureContractKeyValue[m_nFutureIndex][0],
                        m_strFutureContractKeyValue[m_nFutureIndex][1],m_strSymbol!![m_nSymbolIndex], strCif,
                        strCDuty, strBank,m_strFineness[m_nFinenessIndex])
            }
            // Runs after the null check whether or not a record was added. For example, with three
            // stored records the label reads "3/5".
            txtvwNoOfRecords.text = MVMConstants.parityWatch.getTotalNoOfRecords().toString() + "/5"
        }catch (e : java.lang.Exception)
        {

        }
    }

    // Display symbol
    private fun setSymbolSpinnerData() {
        val parityStore = AppConstants.parityStore
        // Symbols come from the store's keys, and their order defines the positions stored in
        // m_nSymbolIndex.
        m_strSymbol = parityStore.keys

        try {
            // When m_strSymbol is null the button keeps its text, and showFieldsAsPerSymbol(0)
            // fails on the !! inside its own catch.
            if (m_strSymbol != null)
                m_btnSymbol.text = m_strSymbol!![0]
            m_nSymbolIndex = 0
            showFieldsAsPerSymbol(0)


            // Re-registered on each emission, replacing the previous listener, so the dialog
            // always lists the latest m_strSymbol.
            m_btnSymbol.setOnClickListener {
                // Create a dialog
                val dialogInstrument = Dialog(activity)
                dialogInstrument.setCancelable(true)
                dialogInstrument.setContentView(R.layout.fimmda_instrument_popup)
                // Get list in the dialog
                val lvInstruments = dialogInstrument.findViewById(R.id.fimmdaPopup) as ListView
                val popupAdapter = ArrayAdapter(
                        activity, R.layout.fimmda_list,
                        R.id.fimmda_instruments, m_strSymbol
                )
                lvInstruments.adapter = popupAdapter
                lvInstruments.onItemClickListener =
                        OnItemClickListener { parent, view, position, id ->
                            dialogInstrument.dismiss()
                            val strSelectedItem = parent.getItemAtPosition(position) as String
                            // strSelectedItem is the selected symbol
                            if (m_strSymbol != null)
                                m_btnSymbol.text = strSelectedItem

                            // Stored before the fields reload, so reset and add use this symbol
                            // even if showFieldsAsPerSymbol throws.
                            m_nSymbolIndex = position                       // Track item clicked by User

                            try {
                                // Reloads the defaults and resets both contract pickers to their
                                // first entry.
                                showFieldsAsPerSymbol(position)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            val context = context!!
                            lvInstruments.adapter = ListViewAdapter(
                                context, R.layout.custom_list_view_row, m_strSymbol, 20, 0)
                        }
                dialogInstrument.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    // Adjust/Format fields as per selected symbol
    fun showFieldsAsPerSymbol(f_nSymbolIndex: Int) {
        try {
            // Trimming drops every character up to and including space, so " gold " becomes
            // "GOLD". That normalized name is used for the rate lookup and the branches below.
            var strSymbolName = m_strSymbol!![f_nSymbolIndex].trim { it <= ' ' }
            strSymbolName = strSymbolName.toUpperCase()

            // Fetch CIF, custom duty and bank cost for the symbol
            var strRateDetails = AppConstants.parityStore
                    .getCIFCustDutyBankCost(strSymbolName)

            // The details array is read as index 0 for CIF, 1 for custom duty and 2 for bank cost.
            // A shorter array throws here, before visibility or contracts are updated.
            view!!.findViewById<EditText>(R.id.paritycalculator_cif).setText(strRateDetails[0])
            view!!.findViewById<EditText>(R.id.paritycalculator_custduty).setText(strRateDetails[1])
            view!!.findViewById<EditText>(R.id.paritycalculator_bankcost).setText(strRateDetails[2])


            // Only these three names change visibility. Any other symbol keeps whatever rows the
            // previously selected symbol left visible.
            if (strSymbolName == "GOLD") {
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_cif_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_custduty_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_bankcost_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_fineness_layout).visibility = View.VISIBLE
            } else if (strSymbolName == "SILVER") {
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_cif_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_custduty_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_bankcost_layout).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_fineness_layout).visibility = View.INVISIBLE
            } else if (strSymbolName == "COPPER") {
                // Copper hides all four rows and blanks the three values that were just filled in
                // above.
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_cif_layout).visibility = View.INVISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_custduty_layout).visibility = View.INVISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_bankcost_layout).visibility = View.INVISIBLE
                view!!.findViewById<LinearLayout>(R.id.paritycalculator_fineness_layout).visibility = View.INVISIBLE
                view!!.findViewById<EditText>(R.id.paritycalculator_cif).setText("")                                   // Up to user to fill this up
                view!!.findViewById<EditText>(R.id.paritycalculator_custduty).setText("")
                view!!.findViewById<EditText>(R.id.paritycalculator_bankcost).setText("")
            }
            val parityStore = AppConstants.parityStore
            // The contract lookups use the raw symbol string, not the trimmed, upper-cased name.
            val strFutureContractKeyValuePairs = parityStore.getFutureContract(m_strSymbol!![f_nSymbolIndex])

            // Fill Future contract in the list
            updateFutureContract(strFutureContractKeyValuePairs)

            val parityStore1 = AppConstants.parityStore
            val strBaseContractKeyValuePairs = parityStore1.getBaseContract(m_strSymbol!![f_nSymbolIndex])
            // Fill Base contract in the list
            updateBaseContract(strBaseContractKeyValuePairs)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }


    // Place Future contracts in the list
    private fun updateFutureContract(strTempFutureContract: Array<Array<String>>) {
        try {
            // The full rows are kept so both columns can be sent later, and only column 0 is
            // copied for display. For example, [["A","x"],["B","y"]] shows "A" and "B", and the
            // button starts on "A".
            m_strFutureContractKeyValue = strTempFutureContract
            val size = strTempFutureContract.size
            m_strFutureContract = Array(size) { "" }
            for (i in 0 until size) {
                m_strFutureContract[i] = strTempFutureContract[i][0]
            }
            // An empty result throws here and the error is printed. The key-value array is then
            // already replaced, but the button, index and listener keep their old state.
            m_btnFutContract.text = m_strFutureContract[0]
            m_nFutureIndex = 0
            // Replaced on every symbol change, so the dialog lists the current symbol's contracts.
            m_btnFutContract.setOnClickListener {
                // Create a dialog
                val dialogInstrument = Dialog(activity)
                dialogInstrument.setCancelable(true)
                dialogInstrument.setContentView(R.layout.fimmda_instrument_popup)
                // Get list in the dialog
                val lvInstruments = dialogInstrument.findViewById(R.id.fimmdaPopup) as ListView
                val popupAdapter = ArrayAdapter(
                        activity, R.layout.fimmda_list,
                        R.id.fimmda_instruments, m_strFutureContract
                )
                lvInstruments.adapter = popupAdapter
                lvInstruments.onItemClickListener =
                        OnItemClickListener { parent, view, position, id ->
                            dialogInstrument.dismiss()
                            val strSelectedItem = parent.getItemAtPosition(position) as String
                            // strSelectedItem is the selected future contract
                            m_btnFutContract.text = strSelectedItem
                            // Only the position is stored. addToParityWatchList looks up both
                            // columns of that row in m_strFutureContractKeyValue.
                            m_nFutureIndex = position
                            val context = context!!
                            lvInstruments.adapter = ListViewAdapter(
                                context, R.layout.custom_list_view_row, m_strFutureContract, 20, 0)
                        }
                dialogInstrument.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    // Place Base contracts in the list
    private fun updateBaseContract(strTempBaseContract: Array<Array<String>>) {
        try {
            // Same flow as updateFutureContract: keep the full rows, show column 0, and select the
            // first row.
            m_strBaseContractKeyValue = strTempBaseContract
            var size = strTempBaseContract.size
            m_strBaseContract = Array(size) { "" }
            for (i in 0 until size) {
                m_strBaseContract[i] = strTempBaseContract[i][0]
            }
            // An empty base contract list throws here, leaving the button and m_nBaseIndex at
            // their previous values.
            m_btnBaseContract.text = m_strBaseContract[0]
            m_nBaseIndex = 0
            m_btnBaseContract.setOnClickListener {
                // Create a dialog
                val dialogInstrument = Dialog(activity)
                dialogInstrument.setCancelable(true)
                dialogInstrument.setContentView(R.layout.fimmda_instrument_popup)
                // Get list in the dialog
                val lvInstruments = dialogInstrument.findViewById(R.id.fimmdaPopup) as ListView
                val popupAdapter = ArrayAdapter(
                        activity,
                        R.layout.fimmda_list,
                        R.id.fimmda_instruments,
                        m_strBaseContract
                )
                lvInstruments.adapter = popupAdapter
                lvInstruments.onItemClickListener =
                        OnItemClickListener { parent, view, position, id ->
                            dialogInstrument.dismiss()
                            val strSelectedItem = parent.getItemAtPosition(position) as String
                            // strSelectedItem is the selected base contract
                            m_btnBaseContract.setText(strSelectedItem)
                            // This position indexes m_strBaseContractKeyValue when adding.
                            m_nBaseIndex = position
                            val context = context!!
                            lvInstruments.adapter = ListViewAdapter(
                                context, R.layout.custom_list_view_row, m_strBaseContract, 20, 0)
                        }
                dialogInstrument.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    private fun showParityWatch() {
        // Pops the top entry of this fragment's manager's back stack, returning to the screen
        // beneath.
        fragmentManager!!.popBackStack()
    }


}
