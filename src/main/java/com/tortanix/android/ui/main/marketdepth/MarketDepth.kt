/*
 * Shows the order book and quote details of the instrument held in AppConstants.objTagDataMD, and
 * keeps them current from pushed updates. onViewCreated binds the views, fills a blank 5x4 depth
 * grid, observes the view model's depth response and sends a chart request. onResume registers the
 * fragment in MVMConstants.marketdepth, builds networkCallTask and asks for additional info and
 * realtime data; onPause sends the matching realtime request. The setData overloads, setOpenInt,
 * setDPR and updateAdditionalInfo write formatted strings into the shared 39-slot m_strRespData
 * and post a Message to networkCallTask, whose listener is this fragment; onNetworkCallComplete
 * then calls RefreshData, which copies the slots into the grid and text views. The setters need
 * onResume to have run first, because networkCallTask is assigned there, and RefreshData needs the
 * views bound in onViewCreated.
 */
package com.tortanix.android.ui.main.marketdepth

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.icechao.klinelib.adapter.KLineChartAdapter
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.ui.buysell.BuySellActivity
import com.tortanix.android.ui.buysell.SellActivity
import com.tortanix.android.ui.main.charts.ChartTestActivity
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities
import com.mirodor.chartapplication.chartDummy.KChartBean

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Implements NetworkCallListener so that it can act as the listener of its own NetworkCallTask; of
 * the four callbacks, only onNetworkCallComplete does any work.
 */
class MarketDepth : BaseFragment(), NetworkCallListener {
    /**
     * Child container that keeps the parent's bindings and adds marketDepthModule; mViewModel
     * below is resolved from it on first access.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(marketDepthModule)
    }

    override val layoutId = R.layout.marketdepth

    private val mViewModel:MarketDepthViewModel by instance()

    /**
     * Shared buffer that every setter writes and RefreshData reads. Slots 0-19 are depth cells, 20
     * volume, 21 LTP, 22 ATP, 23 net change, 24 percent change, 25-28 open, high, low and close,
     * 29 TBQ, 30 TAQ, 31 last update time, 32 open interest, 33 value, 34 and 35 the 52-week high
     * and low, 36 and 37 the lower and upper circuit, and 38 the text shown in txtDPR. Slots stay
     * null until first written, and each setter fills only some of them, so older values persist.
     */
    var m_strRespData: Array<String?> = arrayOfNulls(39)
    /**
     * Passed to each new NetworkCallTask in onResume, so the task reports back to this fragment.
     */
    var networkCallListener: NetworkCallListener = this

    /**
     * Five rows by four columns of depth cells shown by DepthAdapter; RefreshData refills it in
     * place from slots 0-19.
     */
    lateinit var m_strData: Array<Array<String?>>
    lateinit var networkCallTask: NetworkCallTask

    lateinit var m_sharedPreferences: SharedPreferences
    lateinit var lstvw_marketdepth: RecyclerView
    /**
     * Read from the MVMPreferences file with "en" as the default; "hi" switches the scrip name to
     * its Hindi form when one exists.
     */
    var language: String? = null
    lateinit var txtScripName: TextView
    lateinit var txtLTP: TextView
    lateinit var txtNetChg: TextView
    lateinit var txtPercentChg: TextView
    lateinit var txtVolume: TextView
    lateinit var txtTBQ: TextView
    lateinit var txtTAQ: TextView
    lateinit var txtATP: TextView
    lateinit var txtLUT: TextView
    lateinit var txtHigh: TextView
    lateinit var txtLow: TextView
    lateinit var txtOpen: TextView
    lateinit var txtClose: TextView
    lateinit var txtOpenInt: TextView
    lateinit var txtValue: TextView
    lateinit var txt52WkHigh: TextView
    lateinit var txt52WkLow: TextView
    lateinit var txtDPR: TextView
    lateinit var txtVolumeLbl: TextView
    lateinit var txtHighLbl: TextView
    lateinit var txtOpenLbl: TextView
    lateinit var txtLowLbl: TextView
    lateinit var txtCloseLbl: TextView
    lateinit var txtNetChgLbl: TextView
    lateinit var txtWkHigh: TextView
    lateinit var txtWkLow: TextView
    lateinit var txtValueLbl: TextView
    lateinit var txtOpenIntLbl: TextView
    lateinit var sellbtn: TextView
    lateinit var buybtn: TextView
    lateinit var chartData: ArrayList<KChartBean>

    private var chartAdapter: KLineChartAdapter<*>? = null


    /**
     * All setup runs inside one try block, so an exception from any lookup or from the request
     * stops the rest of the setup and is only printed; views not reached by then stay unassigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
            language = m_sharedPreferences.getString("language", "en")
            lstvw_marketdepth = view.findViewById(R.id.marketdepth_listview)
            txtScripName = view.findViewById(R.id.marketdepth_scripname)
            txtVolume = view.findViewById(R.id.marketdepth_volume)
            txtOpen = view.findViewById(R.id.marketdepth_open)
            txtHigh = view.findViewById(R.id.marketdepth_high)
            txtLow = view.findViewById(R.id.marketdepth_low)
            txtClose = view.findViewById(R.id.marketdepth_close)
            var lstvw_label_ltp: TextView = view.findViewById(R.id.ltp_text)
            lstvw_label_ltp.setText("LTP")
            txtLTP = view.findViewById(R.id.marketdepth_ltp)
            txtNetChg = view.findViewById(R.id.marketdepth_netchange)

            val label_percent_chg = view.findViewById<TextView>(R.id.per_chg_text)
            label_percent_chg.setText("PercentChg")
            txtPercentChg = view.findViewById(R.id.marketdepth_percentchg)
            val lstvw_label_taq = view.findViewById<TextView>(R.id.taq_text)
            lstvw_label_taq.setText("TAQ")
            val lstvw_label_tbq = view.findViewById<TextView>(R.id.tbq_text)
            lstvw_label_tbq.setText("TBQ")
            txtTBQ = view.findViewById(R.id.marketdepth_tbq)
            txtTAQ = view.findViewById(R.id.marketdepth_taq)
            txtLUT = view.findViewById(R.id.marketdepth_lut)
            txtOpenInt = view.findViewById(R.id.marketdepth_open_interest)
            txtATP = view.findViewById(R.id.marketdepth_atp)
            txtValue = view.findViewById(R.id.marketdepth_value)
            txt52WkHigh = view.findViewById(R.id.marketdepth_52WkHigh)
            txt52WkLow = view.findViewById(R.id.marketdepth_52WkLow)
            txtDPR = view.findViewById(R.id.marketdepth_upper_circuit_limit)


            val fullscreen = view.findViewById<TextView>(R.id.full_view)


            // The listener reads AppConstants.objTagDataMD at click time, so it opens the chart
            // for whatever instrument is selected at that moment, not necessarily the one that was
            // selected when the view was created.
            fullscreen.setOnClickListener(View.OnClickListener {
                val intent = Intent(activity, ChartTestActivity::class.java)
                intent.putExtra("scrip", AppConstants.objTagDataMD.strScripDesc)
                intent.putExtra("instrumentName", AppConstants.objTagDataMD.strInstrumentName)
                intent.putExtra("PageName", "MarketWatch")
                activity!!.startActivity(intent)
            })
            buybtn = view.findViewById(R.id.buybtn)
            // Buy and sell open separate activities, and each receives only the scrip description.
            buybtn.setOnClickListener(View.OnClickListener {
                activity!!.startActivity(Intent(activity, BuySellActivity::class.java).putExtra("scrip", AppConstants.objTagDataMD.strScripDesc))
            })
            sellbtn = view.findViewById(R.id.sellbtn)
            sellbtn.setOnClickListener(View.OnClickListener {
                activity!!.startActivity(Intent(activity, SellActivity::class.java).putExtra("scrip", AppConstants.objTagDataMD.strScripDesc))
            })

            txtVolumeLbl = view.findViewById(R.id.vol_txt)
            txtOpenLbl = view.findViewById(R.id.open_txt)
            txtHighLbl = view.findViewById(R.id.high_txt)
            txtLowLbl = view.findViewById(R.id.low_txt)
            txtCloseLbl = view.findViewById(R.id.close_txt)
            txtNetChgLbl = view.findViewById(R.id.net_change_txt)
            txtWkHigh = view.findViewById(R.id.wk_high_txt)
            txtWkLow = view.findViewById(R.id.wk_low_txt)
            txtValueLbl = view.findViewById(R.id.value_txt)
            txtOpenIntLbl = view.findViewById(R.id.open_int_txt)
            txtVolumeLbl.setText("Volume")
            txtOpenLbl.setText("Open")
            txtHighLbl.setText("High")
            txtLowLbl.setText("Low")
            txtCloseLbl.setText("Close")
            txtNetChgLbl.setText("NetChg")
            txtWkHigh.setText("52WkHigh")
            txtWkLow.setText("52WkLow")
            if (AppConstants.objTagDataMD.iSegmentId == 3) {
                txtValueLbl.setText("Value")
            } else {
                txtValueLbl.setText("Value in Cr")
            }
            txtOpenIntLbl.setText("Open Int")
            val strScripName = AppConstants.objTagDataMD.strScripDesc
            // Both branches replace '*' with a space and check the Hindi name for null before
            // using it.
            if (strScripName.contains("*")) {
                if (language == "hi" && AppConstants.objTagDataMD.strScripDescHindi != null) {
                    val strName1 = AppConstants.objTagDataMD.strScripDescHindi.replace("*", " ")
                    txtScripName.setText(strName1)
                } else {
                    val strName = AppConstants.objTagDataMD.strScripDesc.replace("*", " ")
                    txtScripName.setText(strName)
                }
            } else {
                if (language == "hi" && AppConstants.objTagDataMD.strScripDescHindi != null) {
                    val strName = AppConstants.objTagDataMD.strScripDescHindi.replace("*", " ")
                    txtScripName.setText(strName)
                } else {
                    val strName = AppConstants.objTagDataMD.strScripDesc.replace("*", " ")
                    txtScripName.setText(strName)
                }
            }
            m_strData = Array(5) { arrayOfNulls<String>(4) }
            lstvw_marketdepth.adapter = DepthAdapter(context!!, m_strData)
            // Empty strings make the grid show blank cells until the first update fills it.
            for (iRowCount in 0..4) {
                for (iColCount in 0..3) {
                    m_strData[iRowCount][iColCount] = ""
                }
            }
            lstvw_marketdepth.adapter = DepthAdapter(context!!, m_strData)
            // The view is the lifecycle owner, so responses stop arriving once the view is
            // destroyed.
            mViewModel.DepthResponse.observe(viewLifecycleOwner, Observer {response->
                updateAdditionalInfo(response)
            })
            // Sent once per view creation, with 0 and the page name "MarketDepth"; the requests in
            // onResume are sent again on every resume.
            AppConstants.sendrequest.sendInteractiveChartRequest(AppConstants.objTagDataMD.iSegmentId.toString(), AppConstants.objTagDataMD.iInstrumentId.toString(), AppConstants.objTagDataMD.strKeyOfData,0,"MarketDepth")
        }
        catch (ex:Exception){
            println(ex)
        }
    }


    /**
     * Takes a '|'-separated response whose second part is a '~'-separated record. Fields 5 and 6
     * seed the 52-week low and high slots that setData later compares against. Field 7 replaces
     * the DPR text only for segment 4, instrument 1, when AppConstants.iDPR is 5. An empty second
     * part changes nothing. A record with too few fields throws on indexing; the catch prints the
     * error, and any slot written before the failing field keeps its new value.
     */
    fun updateAdditionalInfo(strData: String) {
        val iSegId = AppConstants.objTagDataMD.iSegmentId
        val iInstId = AppConstants.objTagDataMD.iInstrumentId
        try {
            val strRowData: Array<String>
            var strRespData = Utilities.split(strData, "|")
            if (strRespData[1] != "") {
                strRowData = Utilities.split(strRespData[1], "~")
                // For a record "a~b~c~d~e~ 95.5 ~ 120.0 ~x", trimming puts "95.5" in slot 35 and
                // "120.0" in slot 34.
                m_strRespData[35] = strRowData[5].trim()
                m_strRespData[34] = strRowData[6].trim()
                if (iSegId == 4 && iInstId == 1 && AppConstants.iDPR == 5) {
                    m_strRespData[38] = strRowData[7].trim()
                }
                // The redraw goes through networkCallTask; updateAdditionalInfo never calls
                // RefreshData itself.
                val obj = Message()
                obj.what = 0
                obj.arg1 = 1
                networkCallTask.sendMessage(obj)
            }
        }
        catch (ex:Exception){
            ex.printStackTrace()
        }

    }


    /**
     * msg is not read, so the arg1 value 2 posted by setOpenInt and the value 1 posted by the
     * other setters both lead to the same full refresh.
     */
    override fun onNetworkCallComplete(msg: Message) {
        RefreshData()
    }

    override fun onNetworkCallStart() {}
    override fun onNetworkCallCancel() {}
    override fun onNetworkCallUpdate(updateMsg: String) {}

    /**
     * Must run after onViewCreated, because it writes to the bound views and the adapter. Slot
     * 4r+c goes to row r, column c, so slot 6 lands in row 1, column 2. Slots 20 to 35 and slot 38
     * then go to their text views; slots 36 and 37 reach the screen only through slot 38. A slot
     * that is still null is passed as null, which TextView shows as empty text.
     */
    private fun RefreshData() {

        // The first 20 response entries fill the 5x4 depth grid row by row
        var iStartIndex = 0
        for (iRowCount in 0..4) {
            for (iColCount in 0..3) {
                m_strData[iRowCount][iColCount] = m_strRespData[iStartIndex]
                iStartIndex++
            }
        }

        // m_strData was changed in place; notifyDataSetChanged asks the attached DepthAdapter,
        // built over m_strData, to redraw. The !! assumes that onViewCreated attached an adapter.
        lstvw_marketdepth.adapter!!.notifyDataSetChanged()
        txtVolume.setText(m_strRespData[20])
        txtLTP.setText(m_strRespData[21])
        txtATP.setText(m_strRespData[22])
        txtNetChg.setText(m_strRespData[23])
        txtPercentChg.setText(m_strRespData[24])
        txtOpen.setText(m_strRespData[25])
        txtHigh.setText(m_strRespData[26])
        txtLow.setText(m_strRespData[27])
        txtClose.setText(m_strRespData[28])
        txtTBQ.setText(m_strRespData[29])
        txtTAQ.setText(m_strRespData[30])
        txtLUT.setText(m_strRespData[31])
        txtOpenInt.setText(m_strRespData[32])
        txtValue.setText(m_strRespData[33])
        txt52WkHigh.setText(m_strRespData[34])
        txt52WkLow.setText(m_strRespData[35])
        txtDPR.setText(m_strRespData[38])
    }


    //Related to convert INT type to DECIMAL TYPE
    fun setData(f_nSegmentId: Int, strpKey: String, strBestFiveData: Array<String?>, iLTP: Int, iVolume: Int, iOpen: Int, iHigh: Int, iLow: Int, iClose: Int, iTBQ: Int, iTSQ: Int, iLUT: Int, iDivisionFactor: Int, iATP: Int, iValue : Long) {
        if (AppConstants.objTagDataMD == null) return
        val strKeyOfData = AppConstants.objTagDataMD.strKeyOfData
        if (strKeyOfData.startsWith(strpKey) && AppConstants.objTagDataMD.iSegmentId == f_nSegmentId) {
            val iDivisionFactor1 = AppConstants.objTagDataMD.iDivisionFactor
            val iSegmentId = AppConstants.objTagDataMD.iSegmentId

            /*Best 5 Orders*/for (iRowCount in 0..19) {
                if (strBestFiveData[iRowCount] == null) break
                m_strRespData[iRowCount] = strBestFiveData[iRowCount]
            }
            val lLongValue: Long
            val lDiff3: Long
            var iDiff = 0
            // Outside segments 3 and 4, the signed difference is formatted directly and the
            // percent is kept in hundredths of a percent. An LTP of 10500 against a close of 10000
            // gives a difference of 500 and 500 * 10000 / 10000 = 500, which is passed with
            // division factor 2.
            if (iSegmentId != 3 && iSegmentId != 4) {
                iDiff = iLTP - iClose
                lDiff3 = iDiff.toLong()
                m_strRespData[23] = Utilities.ConvertToDecimal(lDiff3, iDivisionFactor1, iSegmentId)
                // With a negative close, the quotient is negated so that its sign follows the
                // change: a close of -200 and an LTP of -100 give a difference of 100 and -100 *
                // 10000 / -200 = 5000. A zero close skips the division and uses LTP * 10000
                // instead.
                lLongValue = if (iClose < 0 && iDiff > 0 || iClose < 0 && iDiff < 0) {
                    -lDiff3 * 10000 / iClose
                } else if (iClose == 0) {
                    iLTP.toLong() * 10000
                } else {
                    lDiff3 * 10000 / iClose
                }
                m_strRespData[24] = Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else if (iClose > iLTP && iClose > 0 && iLTP > 0) {
                val lDiff = (iClose - iLTP).toLong()
                val lDiff1 = (iClose - iLTP).toLong()
                m_strRespData[23] = "-" + Utilities.ConvertToDecimal(lDiff, iDivisionFactor1, iSegmentId)
                lLongValue = lDiff1 * 10000 / iClose
                m_strRespData[24] = "-" + Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else if (iLTP > iClose && iClose > 0 && iLTP > 0) {
                val lDiff = (iLTP - iClose).toLong()
                val lDiff1 = (iLTP - iClose).toLong()
                m_strRespData[23] = "+" + Utilities.ConvertToDecimal(lDiff, iDivisionFactor1, iSegmentId)
                lLongValue = lDiff1 * 10000 / iClose
                m_strRespData[24] = "+" + Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else {
                m_strRespData[23] = ""
                m_strRespData[24] = ""
            }
            // Volume is converted with factor 4 only in segment 24; in every other segment it is
            // shown as a plain integer.
            if (iSegmentId == 24) {
                m_strRespData[20] = Utilities.ConvertToDecimal(iVolume.toLong(), 4, iSegmentId)
            } else {
                m_strRespData[20] = Utilities.ToString(iVolume)
            }

            m_strRespData[21] = Utilities.ConvertToDecimal(iLTP.toLong(), iDivisionFactor1, iSegmentId)
            m_strRespData[22] = Utilities.ConvertToDecimal(iATP.toLong(), iDivisionFactor1, iSegmentId)
            val lOpenData = iOpen.toLong()
            // Open, high, low and close are written only when the conversion is non-empty, so an
            // empty result leaves the previous text in place. Each conversion runs twice, once for
            // the test and once for the stored value.
            if (Utilities.ConvertToDecimal(lOpenData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[25] = Utilities.ConvertToDecimal(lOpenData, iDivisionFactor1, iSegmentId)
            }
            val lHighData = iHigh.toLong()
            if (Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[26] = Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId)
            }
            val lLowData = iLow.toLong()
            if (Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[27] = Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId)
            }
            val lClosedata = iClose.toLong()
            if (Utilities.ConvertToDecimal(lClosedata, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[28] = Utilities.ConvertToDecimal(lClosedata, iDivisionFactor1, iSegmentId)
            }
            m_strRespData[29] = Utilities.ToString(iTBQ)
            m_strRespData[30] = Utilities.ToString(iTSQ)
            // TSQ fills slot 30, which RefreshData shows in txtTAQ.
            m_strRespData[31] = Utilities.GetFormattedTime(iLUT)

            // The Long traded value is always converted with factor 4, whatever the instrument's
            // own factor.
            m_strRespData[33] = Utilities.ConvertToDecimal(iValue.toLong(), 4, iSegmentId)

            // The 52-week high in slot 34 is raised when today's high is greater than the stored
            // text turned back into a whole number with the same factor. Nothing happens while the
            // slot is still null.
            if (m_strRespData[34] != null && iHigh > Utilities.convertToWholeNumber(m_strRespData[34]!!, iDivisionFactor1)) {
                m_strRespData[34] = Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId)
            }
            // A low of 0 is skipped, so it never replaces the 52-week low in slot 35.
            if (m_strRespData[35] != null && iLow != 0 && iLow < Utilities.convertToWholeNumber(m_strRespData[35]!!, iDivisionFactor1)) {
                m_strRespData[35] = Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId)
            }
            val obj = Message()
            obj.what = 0
            obj.arg1 = 1
            networkCallTask.sendMessage(obj)
        }
    }

    //Related to convert DOUBLE type to DECIMAL TYPE
    fun setData(f_nSegmentId: Int, strpKey: String, strBestFiveData: Array<String?>, iLTP: Int, iVolume: Int, iOpen: Int, iHigh: Int, iLow: Int, iClose: Int, iTBQ: Double, iTSQ: Double, iLUT: Int, iDivisionFactor: Int, iATP: Int, iValue : Double) {
        if (AppConstants.objTagDataMD == null) return
        val strKeyOfData = AppConstants.objTagDataMD.strKeyOfData
        if (strKeyOfData.startsWith(strpKey) && AppConstants.objTagDataMD.iSegmentId == f_nSegmentId) {
            val iDivisionFactor1 = AppConstants.objTagDataMD.iDivisionFactor
            val iSegmentId = AppConstants.objTagDataMD.iSegmentId

            /*Best 5 Orders*/for (iRowCount in 0..19) {
                if (strBestFiveData[iRowCount] == null) break
                m_strRespData[iRowCount] = strBestFiveData[iRowCount]
            }
            val lLongValue: Long
            val lDiff3: Long
            var iDiff = 0
            // The change logic matches the Int overload: outside segments 3 and 4, a close of
            // 10000 and an LTP of 9800 give a difference of -200 and a percent value of -200 *
            // 10000 / 10000 = -200.
            if (iSegmentId != 3 && iSegmentId != 4) {
                iDiff = iLTP - iClose
                lDiff3 = iDiff.toLong()
                m_strRespData[23] = Utilities.ConvertToDecimal(lDiff3, iDivisionFactor1, iSegmentId)
                lLongValue = if (iClose < 0 && iDiff > 0 || iClose < 0 && iDiff < 0) {
                    -lDiff3 * 10000 / iClose
                } else if (iClose == 0) {
                    iLTP.toLong() * 10000
                } else {
                    lDiff3 * 10000 / iClose
                }
                m_strRespData[24] = Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else if (iClose > iLTP && iClose > 0 && iLTP > 0) {
                val lDiff = (iClose - iLTP).toLong()
                val lDiff1 = (iClose - iLTP).toLong()
                m_strRespData[23] = "-" + Utilities.ConvertToDecimal(lDiff, iDivisionFactor1, iSegmentId)
                lLongValue = lDiff1 * 10000 / iClose
                m_strRespData[24] = "-" + Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else if (iLTP > iClose && iClose > 0 && iLTP > 0) {
                val lDiff = (iLTP - iClose).toLong()
                val lDiff1 = (iLTP - iClose).toLong()
                m_strRespData[23] = "+" + Utilities.ConvertToDecimal(lDiff, iDivisionFactor1, iSegmentId)
                lLongValue = lDiff1 * 10000 / iClose
                m_strRespData[24] = "+" + Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else {
                m_strRespData[23] = ""
                m_strRespData[24] = ""
            }
            if (iSegmentId == 24) {
                m_strRespData[20] = Utilities.ConvertToDecimal(iVolume.toLong(), 4, iSegmentId)
            } else {
                m_strRespData[20] = Utilities.ToString(iVolume)
            }
            m_strRespData[21] = Utilities.ConvertToDecimal(iLTP.toLong(), iDivisionFactor1, iSegmentId)
            m_strRespData[22] = Utilities.ConvertToDecimal(iATP.toLong(), iDivisionFactor1, iSegmentId)
            val lOpenData = iOpen.toLong()
            if (Utilities.ConvertToDecimal(lOpenData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[25] = Utilities.ConvertToDecimal(lOpenData, iDivisionFactor1, iSegmentId)
            }
            val lHighData = iHigh.toLong()
            if (Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[26] = Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId)
            }
            val lLowData = iLow.toLong()
            if (Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[27] = Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId)
            }
            val lClosedata = iClose.toLong()
            if (Utilities.ConvertToDecimal(lClosedata, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[28] = Utilities.ConvertToDecimal(lClosedata, iDivisionFactor1, iSegmentId)
            }
            m_strRespData[29] = Utilities.ToStringQty(iTBQ)
            m_strRespData[30] = Utilities.ToStringQty(iTSQ)
            m_strRespData[31] = Utilities.GetFormattedTime(iLUT)

            // Segment 60 keeps at most 4 fraction digits: 12.345678 formats as "12.3457", while
            // 12.0 formats as "12.0".
            if (iSegmentId == 60) {
                // Locale.US fixes '.' as the decimal separator whatever the device locale is.
                val decFormat = DecimalFormat("0.0###", DecimalFormatSymbols(Locale.US))
                val resValue = decFormat.format(iValue)
                m_strRespData[33] = resValue
            }else{
                m_strRespData[33] = (Utilities.ToString(iValue))
            }


            if (m_strRespData[34] != null && iHigh > Utilities.convertToWholeNumber(m_strRespData[34]!!, iDivisionFactor1)) {
                m_strRespData[34] = Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId)
            }

            if (m_strRespData[35] != null && iLow != 0 && iLow < Utilities.convertToWholeNumber(m_strRespData[35]!!, iDivisionFactor1)) {
                m_strRespData[35] = Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId)
            }

            val obj = Message()
            obj.what = 0
            obj.arg1 = 1
            networkCallTask.sendMessage(obj)
        }
    }

    //Related to convert INT type to DECIMAL TYPE
    fun setData(f_nSegmentId: Int, strpKey: String, strBestFiveData: Array<String?>, iLTP: Int, iVolume: Int, iOpen: Int, iHigh: Int, iLow: Int, iClose: Int, iTBQ: Int, iTSQ: Int, iLUT: Int, iDivisionFactor: Int, iATP: Int, iValue : Int, flag: Byte) {
        if (AppConstants.objTagDataMD == null) return
        val strKeyOfData = AppConstants.objTagDataMD.strKeyOfData
        if (strKeyOfData.startsWith(strpKey) && AppConstants.objTagDataMD.iSegmentId == f_nSegmentId) {
            val iDivisionFactor1 = AppConstants.objTagDataMD.iDivisionFactor
            val iSegmentId = AppConstants.objTagDataMD.iSegmentId

            /*Best 5 Orders*/for (iRowCount in 0..19) {
                if (strBestFiveData[iRowCount] == null) break
                m_strRespData[iRowCount] = strBestFiveData[iRowCount]
            }
            val lLongValue: Long
            val lDiff3: Long
            var iDiff = 0
            if (iSegmentId != 3 && iSegmentId != 4) {
                iDiff = iLTP - iClose
                lDiff3 = iDiff.toLong()
                m_strRespData[23] = Utilities.ConvertToDecimal(lDiff3, iDivisionFactor1, iSegmentId)
                lLongValue = if (iClose < 0 && iDiff > 0 || iClose < 0 && iDiff < 0) {
                    -lDiff3 * 10000 / iClose
                } else if (iClose == 0) {
                    iLTP.toLong() * 10000
                } else {
                    lDiff3 * 10000 / iClose
                }
                m_strRespData[24] = Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else if (iClose > iLTP && iClose > 0 && iLTP > 0) {
                val lDiff = (iClose - iLTP).toLong()
                val lDiff1 = (iClose - iLTP).toLong()
                m_strRespData[23] = "-" + Utilities.ConvertToDecimal(lDiff, iDivisionFactor1, iSegmentId)
                lLongValue = lDiff1 * 10000 / iClose
                m_strRespData[24] = "-" + Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else if (iLTP > iClose && iClose > 0 && iLTP > 0) {
                val lDiff = (iLTP - iClose).toLong()
                val lDiff1 = (iLTP - iClose).toLong()
                m_strRespData[23] = "+" + Utilities.ConvertToDecimal(lDiff, iDivisionFactor1, iSegmentId)
                lLongValue = lDiff1 * 10000 / iClose
                m_strRespData[24] = "+" + Utilities.ConvertToDecimal(lLongValue, 2, iSegmentId)
            } else {
                m_strRespData[23] = ""
                m_strRespData[24] = ""
            }
            if (iSegmentId == 24) {
                m_strRespData[20] = Utilities.ConvertToDecimal(iVolume.toLong(), 4, iSegmentId)
            } else {
                m_strRespData[20] = Utilities.ToString(iVolume)
            }
            m_strRespData[21] = Utilities.ConvertToDecimal(iLTP.toLong(), iDivisionFactor1, iSegmentId)
            m_strRespData[22] = Utilities.ConvertToDecimal(iATP.toLong(), iDivisionFactor1, iSegmentId)
            val lOpenData = iOpen.toLong()
            if (Utilities.ConvertToDecimal(lOpenData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[25] = Utilities.ConvertToDecimal(lOpenData, iDivisionFactor1, iSegmentId)
            }
            val lHighData = iHigh.toLong()
            if (Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[26] = Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId)
            }
            val lLowData = iLow.toLong()
            if (Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[27] = Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId)
            }
            val lClosedata = iClose.toLong()
            if (Utilities.ConvertToDecimal(lClosedata, iDivisionFactor1, iSegmentId) != "") {
                m_strRespData[28] = Utilities.ConvertToDecimal(lClosedata, iDivisionFactor1, iSegmentId)
            }
            // Buy and sell quantities are Ints here and use ToString, as in the first overload.
            m_strRespData[29] = Utilities.ToString(iTBQ)
            m_strRespData[30] = Utilities.ToString(iTSQ)
            m_strRespData[31] = Utilities.GetFormattedTime(iLUT)

            // 'C' (67) and 'L' (76) mark the unit suffix of the traded value
            if (flag == 67.toByte()) {
                // Every branch converts iValue with factor 2; the branches differ only in the
                // suffix they append.
                val value = Utilities.ConvertToDecimal(iValue.toLong(), 2, iSegmentId)
                m_strRespData[33] = value.toString() + " " + "C"
            } else if (flag == 76.toByte()) {
                val value = Utilities.ConvertToDecimal(iValue.toLong(), 2, iSegmentId)
                m_strRespData[33] = value.toString() + " " + "L"
            } else {
                val value = Utilities.ConvertToDecimal(iValue.toLong(), 2, iSegmentId)
                m_strRespData[33] = value.toString()
            }


            if (m_strRespData[34] != null && iHigh > Utilities.convertToWholeNumber(m_strRespData[34]!!, iDivisionFactor1)) {
                m_strRespData[34] = Utilities.ConvertToDecimal(lHighData, iDivisionFactor1, iSegmentId)
            }

            if (m_strRespData[35] != null && iLow != 0 && iLow < Utilities.convertToWholeNumber(m_strRespData[35]!!, iDivisionFactor1)) {
                m_strRespData[35] = Utilities.ConvertToDecimal(lLowData, iDivisionFactor1, iSegmentId)
            }

            val obj = Message()
            obj.what = 0
            obj.arg1 = 1
            networkCallTask.sendMessage(obj)
        }
    }

    /**
     * Writes open interest as plain integer text into slot 32, only for the selected instrument.
     * The message carries arg1 2, but onNetworkCallComplete refreshes the same way for either
     * value.
     */
    fun setOpenInt(f_nSegmentId: Int, strKey: String, iOpenInt: Int) {
        val strKeyOfData = AppConstants.objTagDataMD.strKeyOfData
        if (strKeyOfData.startsWith(strKey) && AppConstants.objTagDataMD.iSegmentId == f_nSegmentId) {
            m_strRespData[32] = Utilities.ToString(iOpenInt)
            val obj = Message()
            obj.what = 0
            obj.arg1 = 2
            networkCallTask.sendMessage(obj)
        }
    }

    /**
     * Formats both limits with the selected instrument's factor and builds slot 38 with the upper
     * limit first: if slots 37 and 36 hold "110.00" and "90.00", txtDPR later shows
     * "110.00-90.00". updateAdditionalInfo can also write slot 38, and whichever runs last wins.
     */
    fun setDPR(f_nSegmentId: Int, strKey: String, iLowerCircuit: Int, iUpperCircuit: Int) {
        val strKeyOfData = AppConstants.objTagDataMD.strKeyOfData
        if (strKeyOfData.startsWith(strKey) && AppConstants.objTagDataMD.iSegmentId == f_nSegmentId) {
            val iDivisionFactor = AppConstants.objTagDataMD.iDivisionFactor
            val iSegmentId = AppConstants.objTagDataMD.iSegmentId
            m_strRespData[36] = Utilities.ConvertToDecimal(iLowerCircuit.toLong(), iDivisionFactor, iSegmentId)
            m_strRespData[37] = Utilities.ConvertToDecimal(iUpperCircuit.toLong(), iDivisionFactor, iSegmentId)
            m_strRespData[38] = m_strRespData[37]+ "-" +m_strRespData[36]
            val obj = Message()
            obj.what = 0
            obj.arg1 = 1
            networkCallTask.sendMessage(obj)
        }
    }

    /**
     * Registers this fragment in MVMConstants.marketdepth and creates a new NetworkCallTask on
     * every resume, before any check, so the setters have a task even when no instrument is
     * selected or the segment is 26. For segment 26 it shows a toast and sends no requests.
     */
    override fun onResume() {
        super.onResume()
        MVMConstants.marketdepth = this
        networkCallTask = NetworkCallTask(networkCallListener)
        if (AppConstants.objTagDataMD == null) return
        AppConstants.iCurrentPage = 24
        if (AppConstants.objTagDataMD.iSegmentId == 26) {
            Toast.makeText(context, "Market Depth not available ", Toast.LENGTH_SHORT).show()
            return
        }
        val ExchId = AppConstants.objTagDataMD.iSegmentId
        val nInstrumentId = AppConstants.objTagDataMD.iInstrumentId
        val iKey = AppConstants.objTagDataMD.strKeyOfData

        // The key must be non-null here; the !! throws otherwise.
        mViewModel.sendAdditionalInfoRequest(ExchId, nInstrumentId, iKey!!)
        // Pairs with the call in onPause, which differs only in the second argument: 0 here and 1
        // there.
        AppConstants.sendrequest.sendRealtimeRequest(AppConstants.objTagDataMD, 0, 1)
    }

    override fun onPause() {
        super.onPause()
        // Returns early when no instrument is selected, so no request is sent.
        if (AppConstants.objTagDataMD == null) return
        AppConstants.sendrequest.sendRealtimeRequest(AppConstants.objTagDataMD, 1, 1)
    }



}
