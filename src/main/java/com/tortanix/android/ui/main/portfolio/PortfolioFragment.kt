/*
 * Shows the user's portfolio profiles as a spinner of names over a list of scrips, and lets the
 * user create or delete profiles, add, buy, sell or remove scrips, open transaction details and
 * export a spreadsheet. Data arrives from the view model's pagedList as a Hashtable from profile
 * name to one delimited string, and processPortfolioResponse turns the chosen profile's string
 * into PmsData rows plus per-scrip lists of PmsDetailData. Fields such as profileId, hashMap,
 * rearrangeList, portfolioDetailsExcel and profitLoss hold the results of the last parse and
 * selection, and the menu actions, dialogs and export read them afterwards. Changes go out through
 * portfolioViewModel, and refreshed data comes back through the same observer, which reselects the
 * profile saved in itemSelected.
 */
package com.tortanix.android.ui.main.portfolio

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.getListScrollChangeStateProcessor
import com.tortanix.android.entity.PmsData
import com.tortanix.android.entity.PmsDetailData
import com.tortanix.android.entity.PortfolioInfo
import com.tortanix.android.ui.main.addscrip.AddScripActivity
import com.tortanix.android.utils.Utilities
import com.uber.autodispose.AutoDispose

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_portfolio.view.*

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Acts as the OnPmsItemSelected listener for each PortfolioAdapter it creates, and as the
 * OnItemSelectedListener of the profile spinner.
 */
class PortfolioFragment : BaseFragment(),OnPmsItemSelected,AdapterView.OnItemSelectedListener{
    /**
     * A row tap from the list opens the action popup for that scrip.
     */
    override fun onPmsItemSelected(data: PmsData) {
        openPMSListPopup(data)
    }

    /**
     * Builds the container lazily on first use, extending the parent container and adding
     * portfolioKodeinModule, which the injected portfolioViewModel below depends on.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(portfolioKodeinModule)
    }


    /**
     * The click handler in openPMSListPopup matches these exact strings, so changing a label here
     * also drops its action.
     */
    private val pmsOptionList = arrayOf("Buy",
            "Sell", "Details","Remove")

    /**
     * Name of the profile to show again when new data arrives. Actions that cause a reload
     * (remove, add, create) set it first, so the observer restores that spinner entry instead of
     * falling back to the first profile.
     */
    private var itemSelected = ""

    /**
     * Latest map from profile name to its encoded string. It is lateinit, so reading it before the
     * first emission throws.
     */
    lateinit var portfolioData: Hashtable<String, String>
    /**
     * Sum of the shown rows' profitAndLoss, recomputed in onItemSelected and written as the
     * export's total. It is built from the string "0.0" so the BigDecimal holds exactly 0.0.
     */
    var profitLoss=BigDecimal(0.0.toString())
    /**
     * Rounds to at most two decimals and drops trailing zeros, so 12.50 shows as 12.5 and 7 as 7.
     */
    val df = DecimalFormat("#.##")
    /**
     * Transaction lists keyed "instrumentId#profileId", replaced with a new map on every parse and
     * read by openDetailsFragment.
     */
    var hashMap = HashMap<String, ArrayList<PmsDetailData>>()
    private val portfolioViewModel: PortfolioViewModel by instance()
    override val layoutId: Int = R.layout.fragment_portfolio
    private var portfolioAdapter = PortfolioAdapter(arrayListOf())
    /**
     * The PmsData built last by the parser.
     */
    lateinit var pmsData: PmsData
    /**
     * Id read from the front of the last parsed profile string. It is sent with every update and
     * delete call and is part of the detail keys.
     */
    var profileId=1
    /**
     * The rows currently shown, which saveExcelFile writes to its first sheet.
     */
    var rearrangeList= ArrayList<PmsData>()
    /**
     * Profile name last picked by the observer or the export. showNewProfileDialog reads the
     * spinner only when this is non-empty.
     */
    var profilename =""
    /**
     * Request code passed with the storage permission request.
     */
    private val RECORD_REQUEST_CODE = 101
    /**
     * The parser points this at the current hashMap each time it records a scrip, and the export
     * writes one block per entry.
     */
    var portfolioDetailsExcel = HashMap<String,ArrayList<PmsDetailData>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, so the portfolio menu appears.
        setHasOptionsMenu(true)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binds reads views through requireView, so it runs here once the view exists. The
        // permission check follows once the streams are wired.
        binds()
        (setupPermissions())

    }

    /**
     * Wires the view's streams and observers. Each Rx subscription is bound through AutoDispose to
     * scopeProvider, and the LiveData observer to viewLifecycleOwner, so they end with that scope
     * or lifecycle.
     */
    @SuppressLint("CheckResult")
    private fun binds() {

        // Scroll state changes are debounced by 500 ms and passed through the shared processor.
        // subscribe takes no handler, so any effect comes from the composed transformer.
        requireView().portfolioRecyclerView
                .scrollStateChanges()
                .debounce(500L, TimeUnit.MILLISECONDS)
                .compose(getListScrollChangeStateProcessor())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe()


        // Each emission replaces portfolioData. A "response" key carries a server message: its
        // text, minus the first three characters, is shown in a toast and the source is reloaded.
        // Any other emission fills the spinner with the profile names and shows the list for one
        // profile.
        portfolioViewModel.pagedList.observe(viewLifecycleOwner, Observer {
            portfolioData = it
            if (portfolioData.containsKey("response")){
                Toast.makeText(requireContext(),"${portfolioData["response"]}".substring(3),Toast.LENGTH_SHORT).show()
                portfolioViewModel.refreshPortfolioSource()
            } else {
                val keyList = ArrayList<String>()
                // keyList is filled from keys() while values comes from the same unchanged
                // Hashtable. The lookup below relies on position i in keyList and in
                // values.toList() naming the same profile.
                val keys = portfolioData.keys()
                val values=portfolioData.values
                while (keys.hasMoreElements()) {
                    var key = keys.nextElement()
                    keyList.add(key)
                }

                try {
                    // If the saved name is still present, the spinner is rebuilt and moved to it.
                    // Otherwise the first key is used. With no keys at all, keyList[0] throws and
                    // the catch below leaves the previous list on screen.
                    var index = keyList.indexOf(itemSelected)

                    if (index >= 0) {
                        profilename = keyList[index]

                        val arrAdapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, keyList)
                        requireView().profileName.adapter = arrAdapter
                        requireView().profileName.setSelection(index, true)
                        requireView().profileName.isSelected = true

                    }else{
                        profilename = keyList[0]

                        val arrAdapter =
                            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, keyList)
                        requireView().profileName.adapter = arrAdapter
                        index = 0
                    }
                    // Parses the string at the chosen index and installs a new adapter with this
                    // fragment as its row listener. The total is not updated here; only
                    // onItemSelected sums it.
                    val portfolioList= processPortfolioResponse(values.toList()[index])
                        requireView().portfolioRecyclerView.adapter =
                            PortfolioAdapter(portfolioList.arrayList).apply {
                                setPmsItemClickedListener(this@PortfolioFragment)
                            }
                        rearrangeList = portfolioList.arrayList
                }catch (e:Exception){
                    // Parse errors and an empty key list end up here and are not shown to the
                    // user.
                    e.stackTrace
                }

            }
        })


        // Pull-to-refresh only asks the view model to reload. The new data comes back through the
        // pagedList observer above.
        requireView().portfolioSwipeRefreshLayout
                .refreshes()
                .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                    portfolioViewModel.refreshPortfolioSource()
                }

        // Mirrors the view model's refreshing flag into the spinner indicator. The filter skips
        // values the layout already shows.
        portfolioViewModel.refreshing
                .toReactiveStream()
                .filter {
                    it != requireView().portfolioSwipeRefreshLayout.isRefreshing
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { requireView().portfolioSwipeRefreshLayout.isRefreshing = it }


        // Items emitted by this adapter's click stream are passed to jumpBrowser on the
        // application instance.
        portfolioAdapter.getItemClickEvent()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(BaseApplication.INSTANCE::jumpBrowser)

        // Registered last, so spinner selections reparse the chosen profile.
        requireView().profileName.onItemSelectedListener = this

    }


    /**
     * Splits the string on '&'. Record 0 is split on '#', and its first field becomes profileId.
     * Each later record is split on '$': [0] key, [1] instrument, [2] instrumentId, [3] a close
     * price value. Returns one PmsData per distinct key plus hashMap of details. Example: record 0
     * "7#X" sets profileId to 7.
     */
    fun processPortfolioResponse(keyString: String):PortfolioInfo{
        // This local shadows the field, so the returned PortfolioInfo always carries "0.0". The
        // real total is computed in onItemSelected.
        val profitLoss= 0.0
        var hsMap =  HashMap<String,PmsData>()
        // A new map on each call, so details from the profile parsed before are dropped.
        // portfolioDetailsExcel keeps the old map until a scrip is recorded below.
        hashMap = HashMap<String, ArrayList<PmsDetailData>>()
        var listOfPmsDetails = ArrayList<PmsData>()

         // Scrip records are separated by '&'; the first record starts with the profile id
         var scripinfo = keyString.split("&")
         var profileInfo=scripinfo[0].split("#")
         // A leading field that is not an integer throws NumberFormatException out of this method.
         profileId = profileInfo[0].toInt()
         if(scripinfo.size > 1)
         {
             // Record 0 holds only the profile header, so scrips start at index 1.
             for(index in 1..scripinfo.size - 1)
             {
                    var strSegment = scripinfo[index].split("$")

                    // Records with an empty first field are skipped. For example, a trailing '&'
                    // yields "", which splits to [""].
                    if(strSegment[0].isNotEmpty())
                    {
                        val instrument = strSegment[1]
                        val instrumentId = strSegment[2]
                        val key = strSegment[0]

                        // The fields after the instrument id hold the scrip values
                        val strProfileData = scripinfo[index].split(instrumentId)
                        // Splits the record on the instrumentId text and re-splits the last piece
                        // on '$'. The piece starts with '$', so strData[0] is empty and strData[1]
                        // is the first field after the id. If the id text appears again later in
                        // the record, only the part after its last occurrence is used, which
                        // shifts every index.
                        val strData = strProfileData[strProfileData.size-1].split("$")

                        val lotSize= strData[7]
                        val ltp = strData[6]

                        // strData[8] exists only in longer records, and an out-of-range index
                        // leaves the default "1".
                        var netChange="1"
                        try {
                             netChange = strData[8]
                        }catch (e:Exception){
                            // the field is optional, keep the default
                        }
                        val freezeQuantity: String
                        val previousClosingPrice: String

                        // When field 4 has no '^', the caret-separated data is read from field 10
                        // instead. Both paths need at least three caret parts, and the ltp-zero
                        // case at 248 needs four. Example: "a^101^500^99" gives
                        // previousClosingPrice 101, freezeQuantity 500 and strExpiry[3] 99.
                        var strExpiry = strData[4].split("^")

                        if(strExpiry.size > 1)
                        {
                            freezeQuantity = strExpiry[2]
                            previousClosingPrice = strExpiry[1]
                        }
                        else
                        {
                            strExpiry = strData[10].split("^")

                            freezeQuantity = strExpiry[2]
                            previousClosingPrice = strExpiry[1]
                        }

                        val symbol = strData[1]
                        var quantity = strData[2]
                        var profitAndLoss = strData[3]
                        // An ltp that parses to zero takes the close price from strExpiry[3];
                        // otherwise strSegment[3] is used. A non-numeric ltp throws here.
                        val closePrice = if(ltp.toDouble()==0.0) {
                            strExpiry[3]
                        }else{
                            strSegment[3]
                        }
                        var transaction = "Buy"

                        // A negative value marks a sell transaction
                        if (profitAndLoss.contains("-")) {
                            profitAndLoss=profitAndLoss.replace("-","")
                            quantity=quantity.replace("-","")
                            transaction="Sell"
                        }

                        // The duplicate checks below rely on PmsDetailData's equals.
                        val detailsList = PmsDetailData(
                            quantity,
                            profitAndLoss,
                            symbol,
                            transaction,
                            previousClosingPrice,
                            netChange
                        )

                        val detailsArrayList = ArrayList<PmsDetailData>()
                        val compositeKey = instrumentId+"#"+profileId
                        // Per key: a new key gets a list that starts with this detail, and an
                        // existing key gets the detail appended unless an equal one is already
                        // there. So every list holds at least one detail, which the export's
                        // detailPortfolio[0] depends on.
                        if (hashMap.isEmpty()){

                            detailsArrayList.add(detailsList)

                            hashMap.put(
                                compositeKey,
                                detailsArrayList
                            )
                            // After the first scrip, portfolioDetailsExcel and hashMap are the
                            // same map object.
                            portfolioDetailsExcel = hashMap
                        }else{
                            if (hashMap.containsKey(compositeKey)) {
                                val mapList = hashMap[compositeKey]!!
                                if (!mapList.contains(detailsList)) {
                                    mapList.add(detailsList)
                                    if (!detailsArrayList.contains(detailsList)) {
                                        detailsArrayList.add(detailsList)
                                    }
                                }
                                hashMap[compositeKey] = mapList
                                portfolioDetailsExcel = hashMap
                            } else {
                                val tempArrayList = ArrayList<PmsDetailData>()
                                tempArrayList.add(detailsList)
                                val arrayList1 = hashMap[compositeKey] ?: arrayListOf()
                                if (!arrayList1.contains(detailsList)) {
                                    arrayList1.add(detailsList)
                                    tempArrayList.add(detailsList)
                                }
                                hashMap[compositeKey] = arrayList1
                                portfolioDetailsExcel = hashMap
                            }
                        }

                      // Arguments are positional, so this order must match PmsData's constructor.
                      pmsData = PmsData(
                            ltp,
                            lotSize,
                            previousClosingPrice,
                            freezeQuantity,
                            closePrice,
                            instrument,
                            key,
                            instrumentId
                        )


                        // Rows are keyed by key and profileId, so a later record with the same key
                        // replaces the earlier row, while each record's detail stays in hashMap.
                        val compositeKey1 = pmsData.key+"#"+profileId
                        hsMap.put(compositeKey1,pmsData)
                    }

             }

         }

        // HashMap iteration order is unspecified, so the list need not follow the record order of
        // the string.
        for (result in hsMap.entries) {

            val compositeKey1 = result.key
            listOfPmsDetails.add(result.value)
        }

        return PortfolioInfo(profitLoss.toString(),listOfPmsDetails,hashMap)
    }




    /**
     * Opens a cancelable dialog listing pmsOptionList. A tap dismisses it first, then runs the
     * action whose label matches.
     */
    fun openPMSListPopup(data: PmsData) {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val arrayAdapter: ArrayAdapter<*>
        arrayAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.fimmda_list, R.id.fimmda_instruments,
            pmsOptionList
        )
        val listView = dialog.findViewById<View>(R.id.fimmdaPopup) as ListView
        listView.adapter=arrayAdapter

            listView.setOnItemClickListener { parent,
                    view,
                    position,
                    id ->
               dialog.dismiss()
                 val item = parent.getItemAtPosition(position) as String
                if (item == "Details") {
                   openDetailsFragment(data)
                }
                else if (item == "Remove"){
                    // RequestPage is set before removal, and the profile name is saved so the
                    // reload reselects this profile.
                    AppConstants.RequestPage = "PMS_REMOVE_SCRIP"
                    itemSelected  = requireView().profileName.selectedItem.toString()
                    removeScrip(data)
                } else if(item == "Buy"){
                    onBuySellClick(data,"Buy Transaction")
                }
                else if (item == "Sell"){
                    onBuySellClick(data,"Sell Transaction")
                }
            }

        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun onBuySellClick(data: PmsData, title: String) {
        val builder = AlertDialog.Builder(requireContext())

       var dialog: AlertDialog? = null

        builder.setTitle(title)
        val inflater = layoutInflater
        val viewkundali = inflater.inflate(R.layout.buy_sell_popup, null)

        val etAddQty: EditText = viewkundali.findViewById(R.id.et_quantity)
        val etAddPrice: EditText = viewkundali.findViewById(R.id.et_price)
        val txtSelectedTitle: TextView = viewkundali.findViewById(R.id.txt_selection_title)


        builder.setView(viewkundali)

        builder.setPositiveButton("Apply") {dialogInterface, p1 ->

                    if(title == "Buy Transaction"){
                        portfolioViewModel.getUpdatedData(data.segId,data.instId,data.key,etAddQty.text.toString(),etAddPrice.text.toString(),"1",requireView().profileName.selectedItem.toString(),profileId)

                    }else if(title == "Sell Transaction"){
                        // Sell transactions are sent as negative quantity and price
                        portfolioViewModel.getUpdatedData(data.segId,data.instId,data.key,"-"+etAddQty.text.toString(),"-"+etAddPrice.text.toString(),"1",requireView().profileName.selectedItem.toString(),profileId)

                    }

        }

        // Clicking Cancel closes the dialog. The builder call inside does not change the dialog
        // already created.
        builder.setNegativeButton("Cancel") { dialog, p1 ->
            builder.setCancelable(true)
        }

        dialog = builder.create()
        // Not cancelable, so back or an outside tap does not close it; only the two buttons do.
        dialog.setCancelable(false)
        dialog.show()
       dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


            // getButton returns null until the dialog has been shown, so styling has to follow
            // show().
            val buttonnegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            buttonnegative.setBackgroundColor(Color.TRANSPARENT)
            buttonnegative.setTextColor(Color.BLACK)
            val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            buttonPositive.setBackgroundColor(Color.TRANSPARENT)
            buttonPositive.setTextColor(Color.parseColor("#000000"))



    }

    /**
     * Copies the detail list stored under data.key and profileId into a new ArrayList for the
     * bundle. The !! throws if that key is absent from the last parse.
     */
    fun openDetailsFragment(data: PmsData){
        val symbol = data.symbol
        val detailArrayList= ArrayList<PmsDetailData>()
        val tempArrayList = hashMap[data.key+"#"+profileId]!!
          for (i in 0..tempArrayList.size-1)
          {
            detailArrayList.add(tempArrayList.get(i))

          }

        val portfolioDetailFragment = PortfolioDetailFragment()
        val bundle = Bundle()
        bundle.putSerializable("detailArrayList",detailArrayList)
        bundle.putString("Symbol",symbol)
        portfolioDetailFragment.setArguments(bundle)

        activity?.let { activity->
            activity.supportFragmentManager?.let {
                // The tag check stops a second details fragment from being stacked. add keeps this
                // fragment underneath, and back returns to it.
                if (it.findFragmentByTag("PortfolioDetailFragment") == null) {
                    it.beginTransaction().setCustomAnimations(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                    ).add(R.id.pmsContainer, portfolioDetailFragment, "PortfolioDetailFragment" ).addToBackStack("PortfolioFragment").commit()
                }
            }

        }
    }




    /**
     * Asks for confirmation, and Yes sends empty quantity and price with "2" for the scrip, the
     * spinner's profile name and profileId.
     */
    fun removeScrip(data: PmsData){
        var builder: androidx.appcompat.app.AlertDialog.Builder =
                androidx.appcompat.app.AlertDialog.Builder(requireContext())
        var dialog: androidx.appcompat.app.AlertDialog? = null
        builder.setTitle("Remove Scrip")
        builder.setMessage("Do you want to remove scrip?")
        builder.setPositiveButton(
                "Yes"
        )
        { dialogInterface, p1 ->

            portfolioViewModel.getUpdatedData(data.segId,data.instId,data.key,"","","2",requireView().profileName.selectedItem.toString(),profileId)
        }
        builder.setNegativeButton(
                "Cancel"
        ) { dialog, p1 ->
            builder.setCancelable(true)
        }
        dialog = builder.create()
        dialog.show()
        // The framework constants have the same values as DialogInterface's, so they find the
        // appcompat dialog's buttons. Buttons exist only after show().
        val buttonnegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        buttonnegative.setBackgroundColor(Color.WHITE)
        buttonnegative.setTextColor(Color.BLACK)
        val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        buttonPositive.setBackgroundColor(Color.WHITE)
        buttonPositive.setTextColor(Color.parseColor("#000000"))
    }

    /**
     * Opens RearrangeFragment with the given rows, replacing the content of pmsContainer.
     * commitAllowingStateLoss lets the commit run even after the state is saved. The tag check
     * prevents duplicates.
     */
    fun rearrangePortfolio(data: ArrayList<PmsData>){

        val rearrangeFragment = RearrangeFragment()
        val bundle = Bundle()
        bundle.putSerializable("rearrangeArrayList",data)
        rearrangeFragment.setArguments(bundle)
        activity?.let { activity->
            activity.supportFragmentManager?.let {
                if (it.findFragmentByTag("RearrangeFragment") == null) {
                    it.beginTransaction().setCustomAnimations(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                    ).replace(R.id.pmsContainer, rearrangeFragment, "RearrangeFragment" ).addToBackStack("PortfolioFragment").commitAllowingStateLoss()
                }
            }

        }


    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun saveExcelFile() {
        try {
                profilename = requireView().profileName.selectedItem.toString()
                val excelFile = profilename+"_portfolio"+".xls"

            // This check only logs and does not stop the export.
            if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
                Log.e(ContentValues.TAG, "Storage not available or read only")

            }

            val yearlyCalendarWorkbook = HSSFWorkbook()
            val hssfSheet = yearlyCalendarWorkbook.createSheet(profilename+"_portfolio")
            val hssfSheet2 = yearlyCalendarWorkbook.createSheet(profilename+"_Details_portfolio")

            val cellnum = 0

            var row = hssfSheet.createRow(cellnum)
            row.createCell(0).setCellValue("Name")
            row.createCell(1).setCellValue("LTP")
            row.createCell(2).setCellValue("Cost Val")
            row.createCell(3).setCellValue("Mkt Val")
            row.createCell(4).setCellValue("P/L")


            // Header on row 0, data on rows 1 to n, total on row n+3. Example: 4 rows fill rows 1
            // to 4, leave rows 5 and 6 blank, and put the total on row 7.
            var listSize  = rearrangeList.size
            for(index in 0..rearrangeList.size-1)
            {
                var portfolio = rearrangeList[index]
                var row = hssfSheet.createRow(index+1)
                row.createCell(0).setCellValue(portfolio.symbol)
                row.createCell(1).setCellValue(portfolio.ltp)
                row.createCell(2).setCellValue(portfolio.costvalue)
                row.createCell(3).setCellValue(portfolio.marketValue)
                row.createCell(4).setCellValue(portfolio.profitAndLoss)

            }
            var row1 = hssfSheet.createRow(listSize+3)
            row1.createCell(0).setCellValue("Total Amount : ")
            // Uses the total from the last onItemSelected call, which may differ from rows parsed
            // later by the observer.
            row1.createCell(1).setCellValue(profitLoss.toString())

            // POI widths are in 1/256 of a character, so 7500 is about 29 characters and 4500
            // about 17.
            hssfSheet.setColumnWidth(0,7500)
            hssfSheet.setColumnWidth(1,4500)
            hssfSheet.setColumnWidth(2,4500)
            hssfSheet.setColumnWidth(3,4500)
            hssfSheet.setColumnWidth(4,4500)

            // Each block is a title row, a header row and one row per detail. rowNum1 grows by n+3
            // and index adds one more, so blocks end up separated by two blank rows. Example: a
            // first block with 2 details uses rows 0 to 3, and the next starts at 1+5 = 6.
            var value = portfolioDetailsExcel.values
            // Row offset added by the previous detail blocks
            var rowNum1 = 0
            var counter = 0
            for(index in 0..value.size-1)
            {
                var detailPortfolio = value.toList()[index]
                counter = index + rowNum1
                var row1 = hssfSheet2.createRow(counter)
                row1.createCell(0).setCellValue(detailPortfolio[0].symbolName)
                var row2 = hssfSheet2.createRow(counter+1)
                row2.createCell(0).setCellValue("Transaction")
                row2.createCell(1).setCellValue("Quantity")
                row2.createCell(2).setCellValue("Days in/out")
                row2.createCell(3).setCellValue("Price")

                for (index in 0..detailPortfolio.size-1)
                {
                    var row1 = hssfSheet2.createRow(counter+index+2)
                    row1.createCell(0).setCellValue(detailPortfolio[index].transactionType)
                    row1.createCell(1).setCellValue(detailPortfolio[index].detailQuantity)
                    // Writes quantity, a newline, then netChange times quantity. Example: "10"
                    // with "1.5" gives "10\n15.0". A quantity that is not an integer throws and
                    // reaches the outer catch.
                    row1.createCell(2).setCellValue(detailPortfolio[index].detailQuantity+"\n"+(detailPortfolio[index].netChange.toDouble()*detailPortfolio[index].detailQuantity.toInt()))
                    row1.createCell(3).setCellValue(detailPortfolio[index].detailPrice)

                }
                rowNum1 += detailPortfolio.size - 1 + 4
            }

            hssfSheet2.setColumnWidth(0,7500)
            hssfSheet2.setColumnWidth(1,4500)
            hssfSheet2.setColumnWidth(2,4500)
            hssfSheet2.setColumnWidth(3,4500)
            hssfSheet2.setColumnWidth(4,4500)
            var outputStream: FileOutputStream? = null
            val calendarWorkbook = File("/storage/emulated/0/MVM/")
            val calendarTempWorkbook = File("/storage/emulated/0/MVM/${excelFile}")

            // mkdir creates only the last folder and returns false without throwing if it fails or
            // the folder exists.
            calendarWorkbook.mkdir()
            val file = File(requireContext().getExternalFilesDir(null), excelFile)
            try {
                outputStream = FileOutputStream(file)
                yearlyCalendarWorkbook.write(outputStream)
                Log.w("FileUtils", "Writing file$file")
                Toast.makeText(BaseApplication.INSTANCE,"Download Successful. File has been stored at location Internal Storage/MVM", Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                Log.w("FileUtils", "Error writing $file", e)
                // Rethrown after logging, so the outer catch shows the toast and the copy is
                // skipped.
                throw e
            } catch (e: Exception) {
                Log.w("FileUtils", "Failed to save file", e)
                throw e
            } finally {
                try {
                    outputStream?.close()
                } catch (ex: Exception) {
                    // a failed close is ignored
                }
            }
            // Kotlin's copyTo does not overwrite by default and throws if the target exists. The
            // catch deletes the old export and copies again, and a second failure goes to the
            // outer catch.
            try{
                file.copyTo(calendarTempWorkbook)

            }catch (e:Exception)
            {
                calendarTempWorkbook.delete()
                file.copyTo(calendarTempWorkbook)


            }


        } catch (e: Exception){
            // Every failure, including parse and IO errors, shows this same message.
            Toast.makeText(BaseApplication.INSTANCE,"Check Storage Permission", Toast.LENGTH_SHORT).show()
            Log.d("Download :- ", e.toString());
        }


    }

    /**
     * True only when storage is mounted read-only.
     */
    fun isExternalStorageReadOnly(): Boolean {
        val extStorageState = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED_READ_ONLY == extStorageState
    }

    /**
     * True only when storage is mounted with write access.
     */
    fun isExternalStorageAvailable(): Boolean {
        val extStorageState = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == extStorageState
    }
    /**
     * Checks read and write storage separately. Each missing one calls makeRequest, which asks for
     * both, so with both missing the request is made twice.
     */
    private fun setupPermissions() {
        val permission = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)

        val permission1 = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.i(ContentValues.TAG, "Permission to record denied")
            makeRequest()
        }

        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            Log.i(ContentValues.TAG, "Permission to record denied")
            makeRequest()
        }

    }
    private fun makeRequest() {
        ActivityCompat.requestPermissions(requireActivity(),
                arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                RECORD_REQUEST_CODE)
    }




    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Uses the spinner's current text, not position. The !! throws if that name is missing from
     * portfolioData. It reparses, replaces the adapter and sums each row's profitAndLoss as
     * BigDecimal. Example: "12.5" and "-3" give 9.5, shown as "9.5"; a non-numeric value throws.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        itemSelected  = requireView().profileName.selectedItem.toString()
        var portfolio = portfolioData[requireView().profileName.selectedItem.toString()]!!
        var portfolioInfo = processPortfolioResponse(portfolio)
        rearrangeList = portfolioInfo.arrayList
        requireView().portfolioRecyclerView.adapter =
            PortfolioAdapter(portfolioInfo.arrayList).apply {
                setPmsItemClickedListener(this@PortfolioFragment)
            }
        profitLoss=BigDecimal(0.0.toString())
        for (index in 0..portfolioInfo.arrayList.size - 1) {
            val pmsData = portfolioInfo.arrayList.get(index)
            var amount = BigDecimal(pmsData.profitAndLoss)
            profitLoss= profitLoss.add(amount)

        }
        requireView().total_amount.text = df.format(profitLoss).toString()
    }

    @SuppressLint("SetTextI18n")
    private fun showNewProfileDialog() {
        try {
            if (portfolioData.size< AppConstants.noOfPMSProfiles) {
                val inflater = LayoutInflater.from(requireContext())
                val textEntryView: View = inflater.inflate(R.layout.create_new_profile_dialog, null)
                val alertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                alertDialogBuilder.setTitle("Enter profile name").setView(textEntryView).setCancelable(false).setPositiveButton("Create",
                    DialogInterface.OnClickListener { dialog, id ->
                        val editText = textEntryView.findViewById<EditText>(R.id.edttxt1)
                        // Trimmed and upper-cased, so " abc " is validated and sent as "ABC".
                        val strCreateProfileName = editText.text.toString().trim().toUpperCase()
                        val isValidate = validateProfileCreation(strCreateProfileName)
                        if (isValidate) {

                                if(profilename!="")
                                {
                                    // Saves the current profile only when one has been shown. It
                                    // is then replaced by the new name below, so the reload
                                    // selects the created profile.
                                    itemSelected = requireView().profileName.selectedItem.toString()
                                }
                                val intent =
                                    Intent(requireContext(), AddScripActivity::class.java)
                                intent.putExtra("menu", "PMS")
                                intent.putExtra("profileName", strCreateProfileName)
                                // Id 0 is passed for a profile that does not exist yet, unlike
                                // addToPMS, which passes profileId.
                                intent.putExtra("profileId",0)
                                try {
                                    intent.putExtra(
                                        "scripCount",
                                        requireView().portfolioRecyclerView.adapter!!.itemCount
                                    )
                                } catch (ex: Exception) {
                                    intent.putExtra("scripCount", 0)
                                }
                            AppConstants.RequestPage = "PMS_CREATE_PROFILE"
                            itemSelected = strCreateProfileName
                                startActivity(intent)
                            }

                        }).setNegativeButton("Cancel",
                    DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
                val alert = alertDialogBuilder.create()
                alert.show()
                alert.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Buttons exist only after show(), so they are styled afterwards.
                val buttonnegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                buttonnegative.setBackgroundColor(Color.TRANSPARENT)
                buttonnegative.setTextColor(Color.BLACK)
                val buttonPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE)
                buttonPositive.setBackgroundColor(Color.TRANSPARENT)
                buttonPositive.setTextColor(Color.parseColor("#000000"))
            }else{
                Toast.makeText(requireContext(),"You have reached Maximum profiles limit",Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            val error = e.toString()
            println(error)
        }

    }
    /**
     * Checks in order: blank, then alphanumeric, then duplicate name. The first failure shows its
     * toast and returns false.
     */
    private fun validateProfileCreation(f_strProfileName: String): Boolean {
        if (f_strProfileName == "") {
            Toast.makeText(
                requireContext(),
                "Profile name cannot be blank",
                Toast.LENGTH_LONG
            ).show()
            return false
        }
        if (!Utilities.isAlphaNumeric(f_strProfileName, 0))
        {
            Toast.makeText(
                requireContext(),
                "Not an alphanumeric name. Please enter valid name",
                Toast.LENGTH_LONG
            ).show()
            return false
        }
        for ((key, value) in portfolioData) {
            // Exact, case-sensitive comparison against the stored profile names.
            if (key.equals(f_strProfileName)) {
                Toast.makeText(
                    requireContext(),
                    "Profile already exists",
                    Toast.LENGTH_LONG
                ).show()
                return false
            }
        }
        return true

    }



    override fun onCreateOptionsMenu(
            menu: Menu,
            menuInflater: MenuInflater
    ) {
        // Supplies the create, delete, add and download items handled below.
        menuInflater.inflate(R.menu.portfolio_menu, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Each handled item returns true; any other item goes to the superclass.
        return when (item.itemId) {
            R.id.createProfile -> {

                showNewProfileDialog()
                true
            }
            R.id.DeleteProfile -> {
                // A null selection means the spinner has no profiles yet.
                if(requireView().profileName.selectedItem != null) {
                    // At least one profile must remain, so deleting the only one is refused.
                    if (portfolioData.size == 1) {
                        Toast.makeText(
                                requireContext(),
                                "Portfolio cannot be empty",
                                Toast.LENGTH_SHORT
                        ).show()
                    } else {
                            // profileId comes from the last parse, which follows the spinner
                            // selection. The result returns through the observer.
                            portfolioViewModel.deletePMSProfile(
                                AppConstants.strUserId,
                                requireView().profileName.selectedItem.toString(),
                                profileId
                            )
                        Toast.makeText(
                                BaseApplication.INSTANCE,
                                "Deleting profile",
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                }else {
                    Toast.makeText(
                            BaseApplication.INSTANCE,
                            "Cannot delete empty profile",
                            Toast.LENGTH_SHORT
                    ).show()
                }
                true
            }
            R.id.addToPMS -> {
                if(requireView().profileName.selectedItem != null) {
                    // Saves the profile so the reload after AddScripActivity reselects it.
                    itemSelected  = requireView().profileName.selectedItem.toString()
                    val intent = Intent(requireContext(), AddScripActivity::class.java)
                    intent.putExtra("menu", "PMS")
                    intent.putExtra("profileName", requireView().profileName.selectedItem.toString())
                    intent.putExtra("profileId",profileId)
                    try {
                        intent.putExtra(
                            "scripCount",
                            requireView().portfolioRecyclerView.adapter!!.itemCount
                        )
                    } catch (ex: Exception) {
                        intent.putExtra("scripCount", 0)
                    }
                    startActivity(intent)
                }else{
                    Toast.makeText(
                        BaseApplication.INSTANCE,
                        "Scrip cannot be added to empty profile. Create profile",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                true
            }
            R.id.downloadPMS -> {
                // Permission and storage failures are handled inside saveExcelFile.
                saveExcelFile()
                true

            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
