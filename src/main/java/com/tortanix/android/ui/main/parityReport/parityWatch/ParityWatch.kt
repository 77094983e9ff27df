/*
 * Keeps up to ten commodity parity rows, each pairing a base contract with a future contract under
 * one shared USD/INR rate, and shows them through a ParityWatchAdapter that reads this fragment's
 * own arrays. Rows are stored by addToParityWatch in parallel arrays at index iCounter, and every
 * stored row is subscribed through AppConstants.sendrequest.startStopParityRequest. Each tick
 * comes in through setData, which converts the price, lets DoCalculation rebuild the landed base
 * price and writes a signed base-minus-future difference. It then posts a message to
 * networkCallTask, which was built with this fragment as its listener. Subscriptions are sent
 * again in onResume and cancelled in onPause and onDestroy, but only once m_tagUSDINR has been
 * set.
 */
package com.tortanix.android.ui.main.parityReport.parityWatch

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.DynamicExchangeList
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.parityReport.ParityCalculator
import com.tortanix.android.ui.main.parityReport.ParityWatchAdapter
import com.tortanix.android.ui.main.parityReport.parityCalcModule
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities

import kotlin.math.pow

import org.kodein.di.Kodein

class ParityWatch: BaseFragment(), NetworkCallListener {

    /**
     * The fragment's injector extends the parent one and adds parityCalcModule.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)

        import(parityCalcModule)
    }

    lateinit var lstvwParityWatch: RecyclerView

    /**
     * Every per-row array is sized from this capacity; m_strParity has three slots per row.
     */
    private val iMaxNoOfScript = 10
    /**
     * Count of filled rows; only indexes 0 until iCounter hold data, and the shown code only ever
     * raises it.
     */
    private var iCounter: Int = 0

    /**
     * The adapter is given these same array instances, so values written later show up on the next
     * notify.
     */
    private val m_tagBaseContract = arrayOfNulls<TagData>(iMaxNoOfScript)
    private val m_tagFutureContract = arrayOfNulls<TagData>(iMaxNoOfScript)
    lateinit var m_tagUSDINR: TagData
    lateinit var m_sharedPreferences: SharedPreferences
    /**
     * Slot row*3 holds the base LTP text, row*3+1 the future LTP text and row*3+2 the signed
     * difference; for example, row 2 uses slots 6, 7 and 8.
     */
    private val m_strParity = arrayOfNulls<String>(iMaxNoOfScript * 3)

    lateinit var txtvwNoOfRecords: TextView

    private val iBaseLTP = DoubleArray(iMaxNoOfScript)
    /**
     * Computed landed price from DoCalculation; this is the base side of the difference, not the
     * raw LTP kept in iBaseLTP.
     */
    private val iBasePrice = DoubleArray(iMaxNoOfScript)
    private val iFuturePrice = DoubleArray(iMaxNoOfScript)
    private val iCIF = DoubleArray(iMaxNoOfScript)
    /**
     * Per-row inputs from addToParityWatch; symbols other than GOLD and SILVER leave them at 0.0.
     */
    private val iCustomDuty = DoubleArray(iMaxNoOfScript)
    private val iBankDuty = DoubleArray(iMaxNoOfScript)
    /**
     * One rate shared by all rows, set either from a fixed currency rate or from USD/INR ticks.
     */
    private var iUSDINR : Double = 0.0
    /**
     * Single shared value; each GOLD row that is added overwrites it for all gold rows.
     */
    private var iFineness : Double = 0.0
    private val strSymbol = arrayOfNulls<String>(iMaxNoOfScript)

    override val layoutId: Int = R.layout.parity_watch

    lateinit var networkCallTask: NetworkCallTask

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If anything in this block throws, the lateinit views stay unset and later use of them
        // throws.
        try {
            // getting a reference to the application shared preferences
            m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)

            lstvwParityWatch = view.findViewById(R.id.paritywatch_listview)
            // set the adapter on the parity watch list view
            lstvwParityWatch.adapter = ParityWatchAdapter(context!!, m_tagBaseContract, m_tagFutureContract, m_strParity)

            txtvwNoOfRecords = view.findViewById(R.id.paritywatch_items)
            networkCallTask = NetworkCallTask(this)

            // Page id of the parity watch screen
            AppConstants.iCurrentPage = 27
            // Registers this instance in a shared constant so other code can reach it.
            MVMConstants.parityWatch = this
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // The "menu" argument is required; both !! throw if the arguments or the key are missing,
        // and the value is passed on to ParityCalculator.
        callingActivity = arguments!!.getString("menu")!!

        // Initialise Back button on Toolbar
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar!!.setNavigationIcon(R.drawable.back_button)
        toolbar!!.setNavigationOnClickListener {
            view: View -> activity!!.supportFragmentManager.popBackStack()
        }

        requireView().findViewById<Button>(R.id.paritywatch_add).setOnClickListener {
            Toast.makeText(BaseApplication.INSTANCE, "Parity Watch", Toast.LENGTH_SHORT).show()
            showParityCalcAddScreen()
        }
    }

    var callingActivity: String = "MarketInfo"

    /**
     * Opens ParityCalculator only when the exchange list passes the checks below; otherwise it
     * shows a toast.
     */
    private fun showParityCalcAddScreen() {
        // check if MCX, FOREX / INTL and FUTCOM / SPOT are available
        var userPrivilege = false
        val dynamicList: DynamicExchangeList = AppConstants.dynamicList

        val lstExchangeName = dynamicList.exchangeNameList
        val lstExchangeNames = ArrayList<String>()
        val lstInstruments = ArrayList<String>()
        val it = lstExchangeName.iterator()
        while (it.hasNext()) {
            lstExchangeNames.add(it.next())
        }

        // Check for MCX, FOREX & INTL Exchanges
        // OR
        // Check for COMEX Exchange
        if ((lstExchangeNames.contains("MCX") && lstExchangeNames.contains("FOREX") && lstExchangeNames.contains("INTL"))
            || (lstExchangeNames.contains("COMEX"))) {
            // Check for FUTCOM & SPOT Instruments
            val instMCX = AppConstants.dynamicList.getInstruments("MCX")
            // MCX and FOREX instruments go into one list, so FUTCOM and SPOT may come from either
            // exchange; the COMEX branch also reads these two exchanges.
            var iterInst = instMCX.iterator()
            while (iterInst.hasNext()) {
                lstInstruments.add(iterInst.next())
            }

            val instFOREX = AppConstants.dynamicList.getInstruments("FOREX")
            iterInst = instFOREX.iterator()
            while (iterInst.hasNext()) {
                lstInstruments.add(iterInst.next())
            }

            if ((lstInstruments.contains("FUTCOM")) && (lstInstruments.contains("SPOT"))) {
                userPrivilege = true
            }
        }

        if (userPrivilege) {
            val fragment = ParityCalculator()
            val bundle = Bundle()
            bundle.putString("menu", callingActivity)
            val activity = activity
            if (activity != null) {
                val supportFragmentManager = activity!!.getSupportFragmentManager()
                if (supportFragmentManager != null) {
                    // The tag check stops a second ParityCalculator being stacked when one is
                    // already present.
                    if (supportFragmentManager.findFragmentByTag("ParityCalculator") == null) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.marketinfo, fragment , "ParityCalculator")
                            .addToBackStack("ParityCalculator")
                            .commit()
                    }
                }
            }
        } else {
            Toast.makeText(context!!, "You don't have privilege for this feature", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each key must split on "^" into at least four parts, or the indexing below throws. A row is
     * rejected only when the table is full, and the subscription is sent again after every call.
     */
    fun addToParityWatch(f_nUSDINRIndex: Int, f_strUSDINRContract: String, f_strUSDINRKey: String, f_strCurrencyRate: String,
                                f_strBaseContract: String, f_strBaseKey: String, f_strFutureContract: String, f_strFutureKey: String, f_strSymbol: String,
                                strpCIF: String, strpCustomDuty: String, strpBankCost: String, strpFineness: String) {

        var strTemp : String

        m_tagUSDINR = TagData()
        // Index 0 means the rate is taken from a subscribed USD/INR contract. Any other index uses
        // the given rate: an empty string gives 0.0 and a non-numeric one throws. In that case
        // m_tagUSDINR stays a fresh TagData.
        if (f_nUSDINRIndex == 0) {
            // Key parts are separated by "^"; the data key is parts 3 and 2 followed by the contract
            val arrayStrings = Utilities.split(f_strUSDINRKey, "^")
            strTemp = arrayStrings[3] + "^" + arrayStrings[2] + "^" + f_strUSDINRContract
            m_tagUSDINR.ExtractData(arrayStrings[0], arrayStrings[1], strTemp)
        } else {
            // Use the given currency rate as the USD/INR rate
            iUSDINR = if (f_strCurrencyRate != "") f_strCurrencyRate.toDouble() else 0.0
        }

        if (iCounter != iMaxNoOfScript) {
            // Base Contract
            val arrayStrings = Utilities.split(f_strBaseKey, "^")
            // Key "A^B^C^D" with contract "X" gives ExtractData("A", "B", "D^C^X").
            strTemp = arrayStrings[3] + "^" + arrayStrings[2] + "^" + f_strBaseContract
            m_tagBaseContract[iCounter] = TagData()
            m_tagBaseContract[iCounter]!!.ExtractData(arrayStrings[0], arrayStrings[1], strTemp)


            // Future Contract
            val array = Utilities.split(f_strFutureKey, "^")
            strTemp = array[3] + "^" + array[2] + "^" + f_strFutureContract
            m_tagFutureContract[iCounter] = TagData()
            m_tagFutureContract[iCounter]!!.ExtractData(array[0], array[1], strTemp)

            strSymbol[iCounter] = f_strSymbol
            if (strSymbol[iCounter] == "GOLD") {
                iCIF[iCounter] = strpCIF.toDouble()
                iBankDuty[iCounter] = strpBankCost.toDouble()
                iCustomDuty[iCounter] = strpCustomDuty.toDouble()
                iFineness = strpFineness.toDouble()
            } else if (strSymbol[iCounter] == "SILVER") {
                iCIF[iCounter] = strpCIF.toDouble()
                iBankDuty[iCounter] = strpBankCost.toDouble()
                iCustomDuty[iCounter] = strpCustomDuty.toDouble()
            } else if (strSymbol[iCounter] == "COPPER") {
                // Copper needs no extra parameters
            }

            iCounter++
        } else {
            Toast.makeText(context, "Maximum 10 records allowed", Toast.LENGTH_SHORT).show()
        }
        // The request always covers rows 0 until iCounter together with the USD/INR tag.
        AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract, m_tagFutureContract, m_tagUSDINR, 0, iCounter) // "0" for Subscription
    }

    /**
     * Each row's keys are matched by prefix and tested in order: base, then future, then USD/INR.
     * Only the first match counts for a row, but one tick can update several rows.
     */
    fun setData(strKeyofData: String, iLTP: Int, iLUT: Int) {
        var iTempCounter = 0

        while (iTempCounter < iCounter) {
            // Compare with Base Contract
            if (m_tagBaseContract[iTempCounter]!!.strKeyOfData.startsWith(strKeyofData)) {
                m_strParity[iTempCounter * 3 + 0] = Utilities.ConvertToDecimal(iLTP.toLong(), m_tagBaseContract[iTempCounter]!!.iDivisionFactor, m_tagBaseContract[iTempCounter]!!.iSegmentId)
                iBaseLTP[iTempCounter] = m_strParity[iTempCounter * 3 + 0]!!.toDouble()
                // A new base price always recalculates the landed price for this row.
                DoCalculation(iTempCounter)
            } else if (m_tagFutureContract[iTempCounter]!!.strKeyOfData.startsWith(strKeyofData)) {
                // Compare with Future Contract
                m_strParity[iTempCounter * 3 + 1] = Utilities.ConvertToDecimal(iLTP.toLong(), m_tagFutureContract[iTempCounter]!!.iDivisionFactor, m_tagFutureContract[iTempCounter]!!.iSegmentId)
                // A future tick only stores the price; the difference below picks it up.
                iFuturePrice[iTempCounter] = m_strParity[iTempCounter * 3 + 1]!!.toDouble()
            } else if (m_tagUSDINR.strKeyOfData.startsWith(strKeyofData)) {
                iUSDINR = Utilities.ConvertToDecimal(iLTP.toLong(), m_tagUSDINR.iDivisionFactor, m_tagUSDINR.iSegmentId).toDouble()
                // The landed price is only recalculated once a base LTP has arrived, so a rate
                // tick alone does not compute from a zero LTP.
                if (iBaseLTP[iTempCounter] != 0.0) {
                    DoCalculation(iTempCounter)
                }
            }

            // The difference is rebuilt for every row on every tick. For example, base 62000.456
            // and future 61950.1 give "50.36", then "+50.36"; a negative value already carries
            // "-", and equal prices give "0.00" with no sign.
            var diffPrice = String.format("%.2f",(iBasePrice[iTempCounter]-iFuturePrice[iTempCounter]))

            if(iBasePrice[iTempCounter]>iFuturePrice[iTempCounter])
            {
                diffPrice = "+$diffPrice"
            }

            m_strParity[iTempCounter * 3 + 2] = diffPrice

            iTempCounter++
        }

        // what = 0 is the message this fragment posts after each tick; the adapter is notified in
        // onNetworkCallComplete.
        val msg = Message()
        msg.what = 0    // refresh the parity watch list
        networkCallTask.sendMessage(msg)
    }

    /// <summary>
    /// This method calculates the actual value of the Base Price
    /// depending upon the respective commodity
    /// </summary>
    /// <param name="iTempCounter">Temp counter</param>
    private fun DoCalculation(iTempCounter: Int) {
        // Duties are applied as compounding percentages: with custom duty 10 and bank duty 1, the
        // amount is multiplied by 1.1 and then by 1.01. Any symbol other than GOLD, SILVER or
        // COPPER stores 0.0.
        var dResult = 0.0
        try {
            if (strSymbol[iTempCounter] == "GOLD") {
                dResult = (iBaseLTP[iTempCounter] + iCIF[iTempCounter]) * 32.1507432 * iFineness / 999.9
                dResult = iUSDINR * dResult
                dResult += (dResult * iCustomDuty[iTempCounter] / 100.0)
                dResult += dResult * iBankDuty[iTempCounter] / 100.0
                // Only GOLD is scaled down by 10 to the power of the future contract's division
                // factor; for example, factor 2 divides by 100.
                dResult /= (10.0).pow(m_tagFutureContract[iTempCounter]!!.iDivisionFactor)
            } else if (strSymbol[iTempCounter] == "SILVER") {
                dResult = (iBaseLTP[iTempCounter] + iCIF[iTempCounter]) * 32.1507432
                dResult = iUSDINR * dResult
                dResult += (dResult * iCustomDuty[iTempCounter] / 100.0)
                dResult += dResult * iBankDuty[iTempCounter] / 100.0
            } else if (strSymbol[iTempCounter] == "COPPER") {
                // COPPER uses only the LTP and the rate, with no CIF or duties.
                dResult = 2.2046
                dResult *= iBaseLTP[iTempCounter]
                dResult *= iUSDINR
            }

            iBasePrice[iTempCounter] = dResult
        } catch (e: Exception) {
            // on failure the previous base price is kept
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows rows used against capacity, for example "3/10".
        txtvwNoOfRecords.text = "$iCounter/$iMaxNoOfScript"
        (lstvwParityWatch.adapter as ParityWatchAdapter).notifyDataSetChanged()
        AppConstants.iCurrentPage = 27
        // Subscribe the current rows again, if any row was added
        if (::m_tagUSDINR.isInitialized) {
            // Sends the subscription again for rows added before the pause cancelled it.
            AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract, m_tagFutureContract, m_tagUSDINR, 0, iCounter) // "0" for Subscription
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unsubscribe the request, if it is subscribed
            if (::m_tagUSDINR.isInitialized) {
                // Same cancel as in onPause; it runs again here if the fragment is destroyed.
                AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract, m_tagFutureContract, m_tagUSDINR, 1, iCounter) // "1" for unsubscription
            }
            AppConstants.iCurrentPage = 0
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns the count of filled rows, which is also the number of valid adapter slots.
     */
    fun getTotalNoOfRecords(): Int {
        return iCounter
    }

    override fun onNetworkCallStart() {}

    override fun onNetworkCallUpdate(updateMsg: String) {}

    /**
     * Reached through networkCallTask, which was built with this fragment as its listener; the
     * adapter then reads the updated arrays.
     */
    override fun onNetworkCallComplete(msg: Message) {
        (lstvwParityWatch.adapter as ParityWatchAdapter).notifyDataSetChanged()
    }

    override fun onNetworkCallCancel() {}

    override fun onPause() {
        super.onPause()

        try {
            // Unsubscribe the request, if it is subscribed
            if (::m_tagUSDINR.isInitialized) {
                AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract, m_tagFutureContract, m_tagUSDINR, 1, iCounter) // "1" for unsubscription
            }
            AppConstants.iCurrentPage = 0
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
