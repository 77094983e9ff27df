/*
 * Shows forward swap points and outright rates for one currency pair and works out a forward rate
 * for a date the user picks. The view model returns a delimited response for the chosen pair,
 * which processCalculatorResponse parses into ForexFwdCurrency rows and holiday dates before
 * generateForexCalc sorts them into "Month Wise" and "Month End" lists in mCategory. sortList
 * orders the chosen list and binds it to the RecyclerView. setDateWiseData takes a picked date,
 * finds the surrounding tenors and passes them to calculateSwapBids, which interpolates the swap
 * and opens a ForexFwdDialog. spotRateBuy, spotRateSell, curOne, nType and holidayList are shared
 * by all of these steps.
 */
package com.tortanix.android.ui.main.forex_fwd_report

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListPopupWindow
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tortanix.android.R
import com.tortanix.android.common.DatePickerFragment
import com.tortanix.android.common.ForexFwdDialog
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.entity.ForexFwdCurrency
import com.tortanix.android.utils.Utilities
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Fragment that is also the item-selected listener for both spinners, so onItemSelected tells them
 * apart by view id.
 */
class ForexFwdCalculator : BaseFragment(), AdapterView.OnItemSelectedListener {
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(forexReportKodeinModule)
    }
    override val layoutId = R.layout.forex_fwd_calc
    lateinit var mContext : Context
    private val forexViewModel : ForexReportViewModel by instance()
    lateinit var curSpinner2 : Spinner
    lateinit var monthCategorySpinner : Spinner
    lateinit var applyBtn : Button
    lateinit var reportList : RecyclerView
    lateinit var layoutManager : LinearLayoutManager
    /**
     * Formats every value handed to the dialog to five decimals, so a swap of 0.3 becomes
     * "0.30000".
     */
    var df =  DecimalFormat("0.00000")
    internal var spotRateBuy = 0f
    internal var spotRateSell = 0f
    /**
     * Maps each pair to [type, multiplier]: type 1 for INR pairs and 2 for the rest, while the
     * multiplier divides raw swap points into rate units.
     */
    internal var compMap = HashMap<String,Array<Int>>()
    /**
     * Holds the parsed tenor lists under the keys "Month Wise" and "Month End"; generateForexCalc
     * refills it and sortList reorders it.
     */
    internal var mCategory = HashMap<String,ArrayList<ForexFwdCurrency>>()
    internal var intlList = ArrayList<String>()
    /**
     * Dates in "dd-MM-yyyy" form; it is only initialised by processCalculatorResponse, so any
     * holiday check before the first response would fail.
     */
    lateinit var holidayList : ArrayList<String>
    /**
     * Type of the current pair, taken from compMap; it is sent with each request and decides which
     * holiday lists are kept.
     */
    internal var nType = 1
    /**
     * Counts month category selection callbacks since the last apply; only counts above 1 rebuild
     * the list.
     */
    internal var check = 0
    internal var popup : ProgressDialog? = null
    /**
     * Currently loaded pair; empty until onViewCreated sets the first pair.
     */
    var curOne = ""
    var curTwo = ""
    private var selectedCategory = "Month Wise"
    /**
     * Display order for the "Month Wise" list; rows whose label is not in this array are dropped
     * by sortList.
     */
    private val MWSequence = arrayOf("SPOT","ON","TN","SN","1W","2W","3W","1M","2M","3M","4M","5M","6M","7M","8M","9M","10M","11M","12M")
    private val MESequence = arrayOf("SPOT","CASH/TOM","CASH/SPOT","TOM/SPOT","0M","1M","2M","3M","4M","5M","6M","7M","8M","9M","10M","11M","1Y")
    private val currencyValues = arrayOf("USDINR","EURINR","GBPINR","JPYINR","AUDINR","EURUSD","GBPUSD","USDJPY","USDCHF","AUDUSD","USDZAR")
    /**
     * Matched to currencyValues by index, so both arrays must stay the same length and order.
     */
    private val currencyMultipliers = arrayOf(100,100,10000,10000,10000,10000,10000,100,10000,10000,10000)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Stores this instance in a shared constant so that code outside the fragment can
            // reach it.
            MVMConstants.forexFwdCalc = this@ForexFwdCalculator
            mContext = context!!

            // Builds compMap from the two parallel arrays, e.g. "USDINR" maps to [1, 100] and
            // "EURUSD" to [2, 10000].
            for(i in 0 until currencyValues.size) {
                if(currencyValues[i].contains("INR"))
                    compMap.put(currencyValues[i], arrayOf(1, currencyMultipliers[i]))
                else
                    compMap.put(currencyValues[i], arrayOf(2, currencyMultipliers[i]))
            }

            curSpinner2 = view.findViewById(R.id.curSpinner2) as Spinner
            monthCategorySpinner = view.findViewById(R.id.monthCategorySpinner)
            val fabButton = view.findViewById<FloatingActionButton>(R.id.fab)
            fabButton.setOnClickListener {
                val datePicker = DatePickerFragment()
                datePicker.show(fragmentManager!!,"datePicker")
            }
            applyBtn = view.findViewById(R.id.applyBtn) as Button
            try {
                // Reads the Spinner's private "mPopup" field by reflection to restyle its
                // drop-down; any failure is only printed and the default popup remains.
                val popup = Spinner::class.java.getDeclaredField("mPopup")
                popup.isAccessible = true
                val popupWindow = popup.get(curSpinner2)as ListPopupWindow
                val display = this.activity!!.windowManager.defaultDisplay

                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val height = outMetrics.heightPixels
                // Caps the currency drop-down at half the screen height, e.g. 960 px on a 1920 px
                // display.
                popupWindow.height = Math.round(height * 0.5).toInt()
                popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_style))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val popup = Spinner::class.java.getDeclaredField("mPopup")
                popup.isAccessible = true
                val popupWindow = popup.get(monthCategorySpinner) as ListPopupWindow
                val display = this.activity!!.windowManager.defaultDisplay

                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_style))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val arrayAdapter = ArrayAdapter(this.activity, android.R.layout.simple_list_item_1, currencyValues)
            curSpinner2.adapter = arrayAdapter
            curSpinner2.onItemSelectedListener = this@ForexFwdCalculator
            monthCategorySpinner.onItemSelectedListener = this@ForexFwdCalculator

            // Resets the category counter, shows the list again and asks the view model for the
            // pair in curOne; the result arrives through calcData.
            applyBtn.setOnClickListener {
                val curOne = this.curOne
                check = 0
                applyBtn.visibility = View.GONE
                reportList.visibility = View.VISIBLE
                forexViewModel.getForexFwdCalculator(nType, curOne,"ForexFwdCalc")
            }

            // reportList is assigned after the click listener above is set, which works because
            // that listener only reads it when it runs.
            reportList = view.findViewById(R.id.reportList) as RecyclerView
            reportList.setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.activity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            reportList.layoutManager = layoutManager
            reportList.itemAnimator = DefaultItemAnimator()

            // On first creation, selects the first pair and its type and then requests its data
            // right away.
            if(curOne.isEmpty()) {
                curOne = currencyValues[0]
                nType = compMap[currencyValues[0]]!![0]
            }
            val curOne = this.curOne
            forexViewModel.getForexFwdCalculator(nType,curOne,"ForexFwdCalc")
        }
        catch(e : Exception) {
            e.printStackTrace()
        }

        // Each calcData emission is parsed and turned into the lists; this observer sits outside
        // the try block, so it is registered even if the setup above throws.
        forexViewModel.calcData.observe(viewLifecycleOwner, Observer{
            println(it)
            processCalculatorResponse(it)
        })

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        val icon = R.drawable.back_button

        toolbar.setNavigationIcon(icon)

        toolbar.setNavigationOnClickListener {
            this.activity!!.onBackPressed()
        }
    }

    /**
     * The currency spinner reloads data only when a different pair is chosen, while the month
     * category spinner rebinds the lists that are already loaded.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(parent!!.id) {
            R.id.curSpinner2 -> {
                // With no pair loaded yet, the list simply stays visible and no request is made.
                if(curOne.isEmpty()) {
                    reportList.visibility = View.VISIBLE
                    applyBtn.visibility = View.GONE
                }
                else if(curOne === currencyValues[position]) {
                    reportList.visibility = View.VISIBLE
                    applyBtn.visibility = View.GONE
                }
                else {
                    // A new pair hides the stale list, stores the pair and its type, and fires the
                    // apply click so its data is fetched.
                    reportList.visibility = View.INVISIBLE
                    applyBtn.visibility = View.VISIBLE
                    curOne = currencyValues[position]
                    nType = compMap[curOne]!![0]
                    applyBtn.callOnClick()
                }
            }

            R.id.monthCategorySpinner -> {
                // The first callback after each reset to 0 is skipped; later selections rebind the
                // adapter with the chosen list and then reorder it.
                check++
                if(check > 1) {
                    selectedCategory = monthCategorySpinner.selectedItem.toString()
                    reportList.adapter = ForexFwdReportAdapter(context!!,mCategory[selectedCategory],
                        mCategory,selectedCategory,spotRateBuy,spotRateSell,compMap,curOne,holidayList)
                    sortList()
                }
            }
        }
    }

    /**
     * Works out bid and ask swaps and outright rates for a picked date, then shows them in a
     * ForexFwdDialog. When endPos is above 0, it interpolates between two "Month Wise" tenors;
     * otherwise it uses fixed "Month End" entries or a zero swap. Any exception, such as an index
     * outside the list, ends in a toast and no dialog.
     */
    private fun calculateSwapBids(startPosArg : Int, endPosArg: Int, dateDiff: String, selectedDate: String, day: Int) {
        var startPos = startPosArg
        var endPos = endPosArg
        try {
            var finalBidSwap = 0.0
            var finalSellSwap = 0.0
            var floatOutrightBid = 0.0
            var floatOutrightAsk = 0.0
            if(endPos > 0) {
                // For distances over 7 days, both indexes move one entry earlier in the "Month
                // Wise" list before they are read.
                if(dateDiff.toInt() > 7) {
                    startPos--
                    endPos--
                }
                val monthCat = mCategory["Month Wise"]!!
                val startObj = monthCat[startPos]
                val endObj = monthCat[endPos]

                // Interpolate the swap points linearly between the two surrounding tenors
                val totalDays = startObj.nDays - endObj.nDays
                val totalBuyPrice = startObj.fBuyPrice - endObj.fBuyPrice
                val difference = dateDiff.toInt() - endObj.nDays
                val totalSellPrice = startObj.fSellPrice - endObj.fSellPrice
                val sellDetails = totalSellPrice / totalDays.toFloat() * difference.toFloat()
                val buyDetails = totalBuyPrice / totalDays.toFloat() * difference.toFloat()
                // Example: end tenor 30 days with buy 20, start tenor 60 days with buy 40, and
                // dateDiff 45. Then buyDetails = 20/30*15 = 10, and 30/100 gives a swap of 0.30
                // for USDINR, which is added to the spot.
                finalBidSwap = (endObj.fBuyPrice + buyDetails).toDouble() / compMap[curOne]!![1].toDouble()
                finalSellSwap = (endObj.fSellPrice + sellDetails).toDouble() / compMap[curOne]!![1].toDouble()

                floatOutrightBid = spotRateBuy.toDouble() + finalBidSwap
                floatOutrightAsk = spotRateSell.toDouble() + finalSellSwap

            }
            else {
                // Builds today's and tomorrow's dates as "d-MMM-yyyy" strings, the same form
                // setDateWiseData uses for selectedDate, so that equality checks can match.
                val calendar = Calendar.getInstance()
                val month = calendar.get(Calendar.MONTH) + 1
                val str = calendar.get(Calendar.DAY_OF_MONTH).toString()
                val str1 = SimpleDateFormat("MMM")
                val ME = str + "-" + str1.format(calendar.time).toString() +
                        "-" + calendar.get(Calendar.YEAR).toString()

                val nextDay = calendar.clone() as Calendar
                nextDay.add(Calendar.DAY_OF_MONTH, 1)
                val spotDate = nextDay.get(Calendar.DAY_OF_MONTH).toString() +
                        "-" + SimpleDateFormat("MMM").format(nextDay.time).toString() +
                        "-" + nextDay.get(Calendar.YEAR).toString()
                // Tomorrow in "dd-MM-yyyy" form, which is how holidayList stores dates.
                val spotDateInput = String.format("%02d", nextDay.get(Calendar.DAY_OF_MONTH)) + "-" +
                        String.format("%02d", nextDay.get(Calendar.MONTH) + 1) + "-" + nextDay.get(Calendar.YEAR)
                // If tomorrow is a holiday, the pillar date of the second "Month Wise" row is
                // compared instead of tomorrow's date.
                val date = if(holidayList.contains(spotDateInput)) mCategory["Month Wise"]!![1].sPillarDate else spotDate
                val onDate = mCategory["Month Wise"]!![0].sPillarDate
                // For today's date, the outright is the spot rate minus the Month End
                // entry at index 1, with bid and ask crossed.
                if(endPos == -1 && selectedDate == ME) {
                    val monthPrice = mCategory["Month Wise"]
                    val weakPrice = mCategory["Month End"]
                    floatOutrightBid = (spotRateBuy -
                            (weakPrice!![1].fSellPrice/compMap[curOne]!![1])).toDouble()

                    floatOutrightAsk = (spotRateSell -
                            (weakPrice[1].fBuyPrice/compMap[curOne]!![1])).toDouble()

                    finalSellSwap = (weakPrice[1].fSellPrice/compMap[curOne]!![1]).toDouble()
                    finalBidSwap = (weakPrice[1].fBuyPrice/compMap[curOne]!![1]).toDouble()
                }
                else if((endPos == -1 && selectedDate == date)) {
                    finalBidSwap = (mCategory["Month End"]!![3].fBuyPrice/compMap[curOne]!![1]).toDouble()
                    finalSellSwap = (mCategory["Month End"]!![3].fSellPrice/compMap[curOne]!![1]).toDouble()

                    floatOutrightBid = spotRateBuy.toDouble() - finalBidSwap
                    floatOutrightAsk = spotRateSell.toDouble() - finalSellSwap
                }
                else {
                    val monthEndBid = mCategory["Month End"]!![0].fBuyPrice
                    val monthEndAsk = mCategory["Month End"]!![0].fSellPrice
                    finalBidSwap = 0.0
                    finalSellSwap = 0.0

                    floatOutrightBid = spotRateBuy.toDouble() - finalBidSwap
                    floatOutrightAsk = spotRateSell.toDouble() - finalSellSwap
                }
            }
            // Values are passed as formatted strings, except the day count, which is an int.
            val forexMapValues: DialogFragment = ForexFwdDialog()
            val data = Bundle()
            data.putInt("differenceInDays", dateDiff.toInt())
            data.putString("finalBidSwap", df.format(finalBidSwap))
            data.putString("finalSellSwap", df.format(finalSellSwap))
            data.putString("floatOutrightBid", df.format(floatOutrightBid))
            data.putString("floatOutrightAsk", df.format(floatOutrightAsk))
            data.putString("spotRateBuy",df.format(spotRateBuy))
            data.putString("spotRateSell",df.format(spotRateSell))
            data.putString("selectedDate",selectedDate)
            forexMapValues.arguments = data
            forexMapValues.show(fragmentManager!!,"ForexFwdDialog")


        }
        catch (e : Exception) {
            // Every failure, including number parsing, ends up here with the same toast.
            e.printStackTrace()
            Toast.makeText(context!!, "Kindly select date after 6 days", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Rebuilds the selected category in the order of its sequence array: for each label, the first
     * row with that label is appended, so unmatched rows and repeated labels are dropped. The
     * ordered list replaces the entry in mCategory and is bound to the RecyclerView.
     */
    private fun sortList() {
        val arrayList = ArrayList<ForexFwdCurrency>()
        val list: ArrayList<ForexFwdCurrency>? = mCategory[selectedCategory]
        val selectedCategory = this.selectedCategory
        // A list is reordered only when the hash matches a branch's constant and the name also
        // equals that branch's literal; other names fall through unchanged to the rebinding.
        when(selectedCategory.hashCode()) {
            305880708 -> {
                if(selectedCategory == "Month Wise") {
                    for (i in 0 until MWSequence.size) {
                        for (j in 0 until list!!.size) {
                            var fwdCurrency = list[j]
                            // Turns "1Y" into "12M" on the shared row object so that it matches
                            // MWSequence.
                            if (fwdCurrency.sCompositeSymbol.equals("1Y")) fwdCurrency.sCompositeSymbol = "12M"
                            if (fwdCurrency.sCompositeSymbol.equals(MWSequence[i])) {
                                arrayList.add(fwdCurrency)
                                break
                            }
                        }
                    }
                    mCategory[this.selectedCategory] = arrayList
                }
            }

            702586619 -> {
                if(selectedCategory == "Month End") {
                    for (i in 0 until MESequence.size) {
                        for (j in 0 until list!!.size) {
                            var fwdCurrency = list!![j]
                            // The reverse rename, so the same row matches "1Y" in MESequence.
                            if (fwdCurrency.sCompositeSymbol.equals("12M")) fwdCurrency.sCompositeSymbol = "1Y"
                            if (fwdCurrency.sCompositeSymbol.equals(MESequence[i])) {
                                arrayList.add(fwdCurrency)
                                break
                            }
                        }
                    }
                    mCategory[this.selectedCategory] = arrayList
                }
            }
            else -> {
            }
        }
        // This runs even when no branch applied, so the adapter always shows the current entry of
        // mCategory.
        reportList.adapter = ForexFwdReportAdapter(context!!,mCategory[selectedCategory],
            mCategory,selectedCategory,spotRateBuy,spotRateSell,compMap,curOne,holidayList)
    }

    /**
     * Parses the "|"-separated response. Field 4 holds "$"-separated rows of seven "~"-separated
     * values, and field 5 holds exchange and composite holiday lists split by "#". A non-empty
     * lookup result for key 19 is shown as a toast, and then nothing else is parsed.
     */
    fun processCalculatorResponse(response : String) {
        val array = Utilities.split(response, "|")
        val res = Utilities.FindValue(array, Integer.toString(19))
        // Field 4 is split before the error check, so the response must have at least five fields
        // even when it reports an error.
        val array1 = Utilities.split(array[4], "$")
        // Replaced on every response, so an error response leaves the holiday list empty.
        this.holidayList = ArrayList()
        if (res.isNotEmpty()) {
            Toast.makeText(context!!, res, Toast.LENGTH_SHORT).show()
        } else {

            val array2 = Utilities.split(array[5], "#")
            val exchangeHolidays = Utilities.split(array2[0], "$")
            val compositeHolidays = Utilities.split(array2[1], "$")
            val fwdCurrencyList = ArrayList<ForexFwdCurrency>()
            for(forexObj in array1) {
                // Each row must have all seven fields in the right numeric form, or toInt and
                // toFloat throw.
                val forexDetails = Utilities.split(forexObj, "~")
                val forexFwdObj = ForexFwdCurrency()
                forexFwdObj.nFTCode = forexDetails[0].toInt()
                forexFwdObj.sExchangeSymbol = forexDetails[1]
                forexFwdObj.sCompositeSymbol = forexDetails[2]
                forexFwdObj.fBuyPrice = forexDetails[3].toFloat()
                forexFwdObj.fSellPrice = forexDetails[4].toFloat()
                forexFwdObj.nSegmentId = forexDetails[5].toInt()
                forexFwdObj.nInstrumentId = forexDetails[6].toInt()
                fwdCurrencyList.add(forexFwdObj)
            }
            // Type 1 pairs use both exchange and composite holidays, while other pairs use only
            // the composite ones.
            if(nType == 1) {
                for(i in 0 until exchangeHolidays.size) {
                    holidayList.add(exchangeHolidays[i])
                }
                for(i in 0 until compositeHolidays.size) {
                    holidayList.add(compositeHolidays[i])
                }
            }
            else{
                for(i in 0 until compositeHolidays.size) {
                    holidayList.add(compositeHolidays[i])
                }
            }
            generateForexCalc(fwdCurrencyList)
        }
    }

    /**
     * Treats the first row as spot: its symbol is kept as the prefix to strip, it is renamed
     * "SPOT", and its prices become the spot rates. Each row then loses that prefix and is filed
     * under "Month Wise" or "Month End". Finally the category spinner is rebuilt and sortList
     * binds the result, so an empty list throws at index 0.
     */
    private fun generateForexCalc(arrayList: ArrayList<ForexFwdCurrency>) {
        val monthEndList = ArrayList<ForexFwdCurrency>()
        val monthWiseList = ArrayList<ForexFwdCurrency>()

        val strVal = arrayList[0].sCompositeSymbol
        val check = strVal.contains("INR")
        var varS = arrayList[0].sCompositeSymbol
        arrayList[0].sCompositeSymbol = "SPOT"
        monthEndList.add(arrayList[0])
        monthWiseList.add(arrayList[0])

        spotRateBuy = arrayList[0].fBuyPrice
        spotRateSell = arrayList[0].fSellPrice

        // For non-INR pairs, the first "S" in the prefix becomes "F", and the spot is scaled by
        // 10: divided for most pairs and multiplied for USDJPY.
        if (!check) {
            val regex = Regex("S")
            varS = regex.replaceFirst(varS, "F")
            if (!varS.contains("USDJPY")) {
                spotRateBuy /= 10f
                spotRateSell /= 10f
            }
            else {
                spotRateBuy*=10f
                spotRateSell*=10f
            }
        }

        // Strip the currency name from each symbol and sort it into the month-end or month-wise tenors
        for (fwdCurrency in arrayList) {

            // The prefix is used as a regular expression, so any regex characters in a symbol
            // change what gets removed.
            val strValCur = fwdCurrency.sCompositeSymbol
            val replaceString: String
            if (check) {
                val regex = Regex(varS)
                val string = regex.replace(strValCur, "")
                replaceString = Regex("Fwd").replace(string, "")
                fwdCurrency.sCompositeSymbol = replaceString.trim()
            } else {
                val regex = Regex(varS)
                val string = regex.replace(strValCur, "")
                // The pattern matches one backslash, so non-INR symbols lose every backslash.
                replaceString = Regex("\\\\").replace(string, "")
                fwdCurrency.sCompositeSymbol = replaceString.trim()
            }

            // Rows without "ME", "CASH" or "TOM" are month-wise tenors; the renamed "SPOT" row
            // also lands here but fails the tenor test below, so it is not added a second time.
            if (!replaceString.contains("ME") && !replaceString.contains("CASH") && !replaceString.contains("TOM")) {

                val replaceStr = Regex("MW").replace(replaceString, "")
                fwdCurrency.sCompositeSymbol = replaceStr.trim()
                // Removes a leading zero unless the label is "0M", e.g. "01M" becomes "1M".
                if (fwdCurrency.sCompositeSymbol.startsWith("0")) {
                    if (!fwdCurrency.sCompositeSymbol.startsWith("0M"))
                        fwdCurrency.sCompositeSymbol = fwdCurrency.sCompositeSymbol.split("0")[1]
                }

                // Only tenor labels without " P" are kept, e.g. "1M", "1Y", "ON" or "2W".
                if (!replaceStr.contains(" P") && (replaceStr.contains("M") || replaceStr.contains("Y") || replaceStr.contains("ON") ||
                            replaceStr.contains("TN") || replaceStr.contains("SN") || replaceStr.contains("W")))
                    monthWiseList.add(fwdCurrency)
            }
            else {

                // Month-end rows lose "ME" and the leading zero in the same way and are kept
                // unless they contain " P".
                val replaceStr = Regex("ME").replace(replaceString, "")
                fwdCurrency.sCompositeSymbol = replaceStr.trim()
                if (fwdCurrency.sCompositeSymbol.startsWith("0")) {
                    if (!fwdCurrency.sCompositeSymbol.startsWith("0M"))
                        fwdCurrency.sCompositeSymbol = fwdCurrency.sCompositeSymbol.split("0")[1]
                }

                if (!replaceStr.contains(" P"))
                    monthEndList.add(fwdCurrency)
            }
        }

        mCategory["Month End"] = monthEndList
        mCategory["Month Wise"] = monthWiseList

        // The spinner items come from the map's keys, so their order follows the HashMap; the
        // selection is found by name to keep the current category.
        monthCategorySpinner.adapter = ArrayAdapter(context!!, android.R.layout.simple_list_item_1,
            ArrayList(mCategory.keys))
        monthCategorySpinner.setSelection(ArrayList(mCategory.keys).indexOf(selectedCategory))

        sortList()
    }


    /**
     * Starts a forward calculation for date c, which dateString must give in "dd-MM-yyyy" form for
     * the holiday check. Holidays and weekends only produce a toast; other dates are measured from
     * the spot pillar date and bracketed by the "Month Wise" tenors.
     */
    fun setDateWiseData(dateString : String, c : Calendar) {
        if (holidayList.contains(dateString)) {
            Toast.makeText(context!!, "Cannot calculate on holidays", Toast.LENGTH_SHORT).show()
        } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Toast.makeText(context!!, "Cannot calculate on holidays", Toast.LENGTH_SHORT).show()
        } else {
            var startPos = 0
            val calendarDate = Calendar.getInstance()
            // The spot pillar date is derived from the current time, not from the picked date.
            val date = calculateSpotPillarDate(calendarDate)

            val day1 = String.format("%02d", date.get(Calendar.DAY_OF_MONTH))
            val month = String.format("%02d", (date.get(Calendar.MONTH) + 1))
            val spotDate = day1 + "-" + month + "-" + date.get(Calendar.YEAR)

            val firstDate = date.time
            val secondDate = c.time
            // The extra 100 ms keeps an exact day multiple from rounding down by a millisecond.
            // For example, a spot on the 10th and a pick on the 25th at the same time of day gives
            // "15".
            val differenceInDays = (TimeUnit.MILLISECONDS.toDays(secondDate.time + 100 - firstDate.time)).toString()
            val monthCategory = mCategory["Month Wise"]!!
            // Picks the first tenor whose nDays is at least the distance; if none is found,
            // startPos stays 0, endPos becomes -1, and calculateSwapBids takes its
            // non-interpolated branch.
            for(position in 0 until  monthCategory.size) {
                if(differenceInDays.toInt() <= monthCategory[position].nDays) {
                    startPos = position
                    break
                }
            }
            // The picked date goes on as "d-MMM-yyyy", the same form calculateSwapBids builds for
            // today and tomorrow.
            calculateSwapBids(startPos, startPos-1, differenceInDays, c.get(Calendar.DAY_OF_MONTH).toString() +
                    "-" + SimpleDateFormat("MMM").format(c.time).toString() +
                    "-" + c.get(Calendar.YEAR).toString(),c.get(Calendar.DAY_OF_WEEK))
        }
    }

    /**
     * Moves the given Calendar in place: Sunday to Wednesday by 2 days, Thursday and Friday by 4,
     * and Saturday by 3. For example, Thursday becomes Monday. Both return paths give back the
     * same object that was passed in.
     */
    private fun calculateSpotPillarDate(lastUpdateTime: Calendar): Calendar {
        when {
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,2)
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,2)
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,2)
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,2)
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,4)
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,4)
            lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY -> lastUpdateTime.add(Calendar.DAY_OF_MONTH,3)
        }
        // On a holiday, it moves forward one day at a time until it reaches a weekday that is
        // not a holiday, and returning lastUpdateTime afterwards gives the final date.
        if(checkForHoliday(lastUpdateTime)) {
            lastUpdateTime.add(Calendar.DAY_OF_MONTH,1)
            while (lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                lastUpdateTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || checkForHoliday(lastUpdateTime))
                lastUpdateTime.add(Calendar.DAY_OF_MONTH,1)
        }
        else {
            return  lastUpdateTime
        }
        return lastUpdateTime
    }

    /**
     * Formats the date as "dd-MM-yyyy" and checks it against holidayList, which must already be
     * filled by a response.
     */
    private fun checkForHoliday(lastUpdateTime: Calendar) : Boolean {
        val day = String.format("%02d", lastUpdateTime.get(Calendar.DAY_OF_MONTH))
        val month = String.format("%02d", (lastUpdateTime.get(Calendar.MONTH) + 1))
        val spotDate = day + "-" + month + "-" + lastUpdateTime.get(Calendar.YEAR)

        return holidayList.contains(spotDate)
    }
}
