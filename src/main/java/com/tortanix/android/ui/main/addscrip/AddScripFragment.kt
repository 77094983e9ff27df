/*
 * Lets the user pick an exchange and instrument, search for scrips through a dialog, and add the
 * chosen rows to a watch profile or a portfolio. A second mode shows global search results, and a
 * parity layout is filled from the parity store. onViewCreated reads the fragment arguments and
 * then the activity intent, calls binds to register LiveData observers and wire the main buttons,
 * and then sets up the parity and profile widgets. A search goes to
 * AddScripViewModel.searchSymbol, and its reply on symbolList rebuilds strData, the per-row
 * selection flags and the ScripAdapter. addToProfile and addToPortfolio read those selections
 * against strData together with m_nSegmentId, m_nInstId and m_strInstName, which the search dialog
 * and fillInstCombo keep changing, and in the non-parity path m_breqSent blocks a second add until
 * a reply arrives.
 */
package com.tortanix.android.ui.main.addscrip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.entity.GlobalSerachResponse
import com.tortanix.android.ui.main.MainViewModel
import com.tortanix.android.ui.main.mainKodeinModule
import com.tortanix.android.ui.main.parityReport.parityCalcModule
import com.tortanix.android.ui.main.parityReport.ParityViewModel
import com.tortanix.android.ui.main.portfolio.portfolioKodeinModule
import com.tortanix.android.ui.main.portfolio.PortfolioViewModel
import com.tortanix.android.utils.Utilities

import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.internal.Ref

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Serves as the item-selected listener of spinProfile. Each button gets its own listener object
 * built with this fragment, for example ExchangeClick(this), so those objects receive a reference
 * to it.
 */
class AddScripFragment : BaseFragment(), AdapterView.OnItemSelectedListener,
    View.OnClickListener {

    /**
     * The container is built on first use by extending the parent container and importing four
     * modules. Each view model below is resolved from it by instance() when it is first read, not
     * when the fragment is constructed.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(addscripKodeinModule)
        import(portfolioKodeinModule)
        import(mainKodeinModule)
        import(parityCalcModule)
    }

    val mViewModel: AddScripViewModel by instance()
    val mainViewModel: MainViewModel by instance()
    private val portfolioViewModel: PortfolioViewModel by instance()
    val mParityViewModel: ParityViewModel by instance()
    override val layoutId = R.layout.fragment_addscrip
    /**
     * Current search page. The search dialog resets it to 1, and fillPageCombo shows it on the
     * page button.
     */
    var pageNo: Int = 1
    /**
     * Instrument list used in place of the dynamic list when the first exchange is FIMMDA.
     */
    var strTempInst = arrayOf("BENCHMARKINDEX")
    /**
     * Replaced in binds. Its first entry sets the default instrument, and onResume puts that entry
     * back on the instrument button.
     */
    var strInst = arrayOf("")
    /**
     * Index 0 is "All" and index 1 is "Near". fillInstCombo picks one of these two, and
     * m_nNearNextFarIndex carries the choice into searchSymbol.
     */
    var strNearNextFar = arrayOf("All", "Near", "Next", "Far")
    var m_strInstName = ""
    var m_strExchName = ""
    /**
     * Set from the exchange lookup in binds and fillInstCombo. The search dialog overrides it for
     * FI-CB and LIBOR, and the value is sent with every search and add.
     */
    var m_nSegmentId = 1
    /**
     * Parsed from the exchange's instrument table. addToPortfolio rejects any negative value, and
     * in addToProfile the value -1 keeps the full key during the duplicate check.
     */
    var m_nInstId = 1
    /**
     * Filter sent as the last argument of searchSymbol. The search dialog sets a default for some
     * instruments, and for any other instrument it keeps its previous value.
     */
    var m_strInstType = ""
    var m_strCCILBookIndicator = ""
    var m_strCCILRepoIndicator = ""
    /**
     * Option-type filter. The dialog's positive button fills it from the trade type, a CCIL
     * indicator or the option-type field, depending on m_strInstName.
     */
    var m_strOptType = ""
    var m_nNearNextFarIndex = 0
    var m_strSymbol = ""
    var m_strStkPrc = ""
    var m_strExpDt = ""
    var m_strCode = ""
    var m_strTradeType = ""
    /**
     * Reset to -1 whenever a new symbol list arrives.
     */
    var m_nSelectedPosForPortfolio = -1
    var language = "en"
    /**
     * Opened when the fragment is constructed. "language" is read in binds and "max_scrips" is
     * read for the limit message in addToProfile.
     */
    val l_sharedPreferences =
        BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    /**
     * Keeps 1 unless the intent carries "profileId"; it is sent with every portfolio add.
     */
    var PMSprofileId = 1
    /**
     * Starts as "Add Scrip" and is overwritten first by the arguments and then by the intent. It
     * decides the add button label and the mode number passed to ScripAdapter.
     */
    var menu = "Add Scrip"
    var strExchange = arrayOf<String>()
    var strPg = arrayOf<String>()
    /**
     * The symbol-list observer refills the page button while this is true, and fillPageCombo
     * clears it. The observer sets it back to true right after, so it stays false only between a
     * refill and the next list.
     */
    internal var m_bfillPgCombo = true
    /**
     * trans[0] is the default label of the trade button in the portfolio dialog. Any other label
     * makes quantity and price negative.
     */
    internal var trans = arrayOf("BUY", "SELL")
    var PMSScripCount = 1
    lateinit var globalLayout: LinearLayout
    lateinit var parityLayout: ScrollView
    lateinit var spinProfile: Spinner
    lateinit var profileName: String
    lateinit var PMSprofileName: String
    /**
     * globaldata and globalScripData below are separate copies of the same paged reply. Only
     * globalScripData is handed to GlobalSearchAddScripAdapter.
     */
    var globaldata = ArrayList<GlobalSerachResponse>()
    var selectedCategory: String = "DEFAULT"
    var globArrayList = ArrayList<String>()

    /**
     * One row per scrip from the last symbol list: column 0 is the display name, column 1 is the
     * key sent on add, and column 2 is an alternate name used for Hindi. Selected positions from
     * the adapter index into it.
     */
    lateinit var strData: Array<Array<String?>>
    lateinit var mAdapter: ScripAdapter

    /**
     * One flag per row, shared with the current adapter. A new array replaces it on every list, so
     * flags never carry over between searches.
     */
    lateinit var m_ArrSelectedIndex: BooleanArray
    lateinit var alertPopup: AlertDialog

    /**
     * Parity symbol names from the parity store. It stays null until a parity response arrives.
     */
    internal var m_strParityKey: Array<String>? = null
    /**
     * Display names taken from column 0 of the matching key-value table. The KeyValue tables keep
     * both columns, and column 1 is the caret-separated string that addToProfile splits.
     */
    lateinit var m_strBaseContract: Array<String>
    lateinit var m_strFutureContract: Array<String>
    lateinit var m_strBaseContractKeyValue: Array<Array<String>>
    lateinit var m_strFutureContractKeyValue: Array<Array<String>>
    /**
     * Holds the key of the last selected row after the loop in addToPortfolio, and only that key
     * is sent to the portfolio.
     */
    lateinit var strKeyforPMS:String

    var globalScripData = ArrayList<GlobalSerachResponse>()
    internal var m_nSymbolIndex: Int = 0
    /**
     * Indexes into the base and future contract tables that addToProfile reads in the Parity
     * branch. Nothing in this file moves them from 0.
     */
    internal var m_nBaseIndex: Int = 0
    internal var m_nFutureIndex: Int = 0
    internal var m_nCurrencyIndex: Int = 0
    internal var m_nFinenessIndex: Int = 0
    /**
     * The value "glob" switches the fragment to global-search mode.
     */
    var globFlag: String? = ""

    lateinit var m_btnSymbol: Button

    lateinit var m_btnBaseContract: Button
    lateinit var m_btnFutContract: Button
    lateinit var m_btnCurrencyOption: Button
    lateinit var m_btnFineness: Button
    lateinit var FIMMDA_IndexTypebtn: Button

    lateinit var LME_InstTypbtn: Button
    lateinit var LME_TradeTypbtn: Button

    lateinit var CCIL_NDS_CAllMONEY_InstrTypebtn: Button
    lateinit var CCIL_BookIndicbtn: Button
    lateinit var CCIL_RepoIndicbtn: Button
    lateinit var CCIL_InstrTypebtn: Button

    lateinit var m_edtvwRate: TextView
    lateinit var m_edtvwBankCost: TextView
    lateinit var m_edtvwCustDuty: TextView
    lateinit var m_edtvwCIF: TextView

    /**
     * Filled in onViewCreated, and its first entry becomes the currency button label.
     */
    internal var m_strCurrencyOptions = arrayOfNulls<String>(2)
    /**
     * The default button label is m_strFineness[6], which is "995".
     */
    internal var m_strFineness = arrayOf("989", "990", "991", "992", "993", "994", "995", "996", "997", "998", "999")
    /**
     * Only slot 0 of each array is used, and addToProfile rebuilds it on every Parity add.
     */
    private val m_tagBaseContract: Array<TagData?> = arrayOfNulls<TagData>(6)
    private val m_tagFutureContract: Array<TagData?> = arrayOfNulls<TagData>(6)
    internal val strUSDINR = arrayOf(arrayOf("USDINRCOMP", "17^1^4^6069:USDINRCOMP:0"), arrayOf("Other", "USDINR"))
    /**
     * Set after a non-parity add request is sent, and cleared when addScripResponse or a new
     * symbol list arrives. While it is set, addToProfile returns at once and scrolling shows no
     * loader.
     */
    var m_breqSent = false

    lateinit var txtvwNoOfRecords: TextView
    lateinit var m_layoutNearNextFar: LinearLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden first, and shown again below only in global mode until the paged reply arrives.
        requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.GONE

        try {
            // With no arguments the !! throws before profileName is assigned, and the exception is
            // only printed. A missing "menu" key gives the text "null", which falls through to the
            // "Add" label below.
            menu = arguments!!.get("menu").toString()
            profileName = arguments?.get("profilename").toString()
            AppConstants.STR_PROFILE_NAME = profileName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val txt = arguments?.getString("textValue")
        globFlag = arguments?.getString("globFlag")

        // Global mode hides the exchange row, shows the profile spinner and the global page
        // buttons, and asks for page 1 of results for txt. The reply comes back through
        // mainViewModel.pagedList.
        if (globFlag == "glob") {
            requireView().findViewById<LinearLayout>(R.id.global).visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.globalProfile).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.selectProfileName).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnAddScrip).text = "Add"
            requireView().findViewById<LinearLayout>(R.id.pgBtnGlob).visibility =
                View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.VISIBLE
            mainViewModel.glob(txt,1)
        } else {
            requireView().findViewById<LinearLayout>(R.id.global).visibility = View.VISIBLE
        }
        // Intent extras override the argument values. If "menu" is missing, its null result cannot
        // be stored in the non-null property, so the assignment throws. The catch prints it, menu
        // keeps the argument value, and the later extras are not read.
        if (activity!!.intent != null) {
            try {
                menu = activity!!.intent.getStringExtra("menu")
                PMSprofileName = activity!!.intent.getStringExtra("profileName")
                PMSprofileId = activity!!.intent.getIntExtra("profileId", 1)
                PMSScripCount = activity!!.intent.getIntExtra("scripCount", 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // binds() registers LiveData observers before m_btnSymbol and the parity fields below are
        // looked up. This works because LiveData only calls an observer once the view reaches
        // STARTED, which is after this method has returned and those fields are set.
        binds()

        // Parity widgets are looked up here, after binds, and before any parity response can be
        // delivered to setSymbolSpinnerData.
        parityLayout = view.findViewById(R.id.parity_calc)
        globalLayout = view.findViewById(R.id.global)
        m_btnSymbol = view.findViewById(R.id.paritycalculator_symbol_btn)
        m_btnBaseContract = view.findViewById(R.id.paritycalculator_basecontract_btn)
        m_btnFutContract = view.findViewById(R.id.paritycalculator_futurecontract_btn)
        m_btnCurrencyOption = view.findViewById(R.id.paritycalculator_currencyoption_btn)
        m_btnFineness = view.findViewById(R.id.paritycalculator_fineness_btn)
        m_edtvwRate = view.findViewById(R.id.paritycalculator_currencyrate_txtvw)
        m_edtvwBankCost = view.findViewById(R.id.paritycalculator_bankcost)
        m_edtvwCustDuty = view.findViewById(R.id.paritycalculator_custduty)
        m_edtvwCIF = view.findViewById(R.id.paritycalculator_cif)

        // Sets the currency option labels. The button starts on the first option, and its listener
        // receives this fragment.
        m_strCurrencyOptions[0] = "USDINRCOMP"
        m_strCurrencyOptions[1] = "Other"
        m_btnCurrencyOption.text = m_strCurrencyOptions[0]
        m_btnCurrencyOption.setOnClickListener(CurrencyOptionClick(this))

        m_btnFineness.text = m_strFineness[6]
        m_btnFineness.setOnClickListener(FinenessClick(this))

        // The back arrow delegates to the activity's back handling.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btnExcSymbol)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.btnInstSymbol)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.btnAddScrip)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.btnNearNextFar)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.btnPg)
            .setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<ImageButton>(R.id.btnSearch)
            .setBackgroundColor(Color.parseColor("#1c313a"))

        // Example: "Chart" gives "Show", "PMS" gives "+PMS", and any other value, including the
        // "null" text, gives "Add".
        if (menu == "Chart") {
            requireView().findViewById<Button>(R.id.btnAddScrip).text = "Show";
        } else if (menu == "PMS") {
            requireView().findViewById<Button>(R.id.btnAddScrip).text = "+PMS";
        } else {
            requireView().findViewById<Button>(R.id.btnAddScrip).text = "Add";
        }

        // Repeats the global-mode label, so it wins over the menu choice above. It also hides the
        // near/next/far row, which binds may have shown.
        if (globFlag == "glob") {
            requireView().findViewById<Button>(R.id.btnAddScrip).text = "Add";
            requireView().findViewById<ProgressBar>(R.id.mLoader).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.addscrip_nearnextfar_layout).visibility =
                View.GONE
        }

        // Choosing a profile writes AppConstants.STR_PROFILE_NAME, replacing the value taken from
        // the arguments. A Spinner can also report its initial selection this way, so it stays
        // gone (fragment_addscrip.xml) unless the global mode shows it.
        spinProfile = view.findViewById(R.id.globalProfile)
        // The dropdown lists every profile name from the shared profile list.
        val profile = AppConstants.profilelist.getProfileNames()
        val dataAdapter =
            ArrayAdapter(activity!!, android.R.layout.simple_list_item_1, profile)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinProfile.adapter = dataAdapter
        spinProfile.onItemSelectedListener = this

    }

    /**
     * Also changes AppConstants.STR_PROFILE_NAME, which the Parity branch of addToProfile uses for
     * its duplicate and limit checks. The non-parity branch uses profileName instead.
     */
    override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {
        selectedCategory = spinProfile.getItemAtPosition(position).toString();
        AppConstants.STR_PROFILE_NAME = selectedCategory
    }

    override fun onNothingSelected(arg0: AdapterView<*>) {
    }

    private fun binds() {
        // These are global search results. Each reply refills the page button, rebuilds the name
        // list and gives GlobalSearchAddScripAdapter fresh selection flags. An empty reply hides
        // the loader, shows a toast and leaves the old list in place.
        mainViewModel.pagedList.observe(viewLifecycleOwner, Observer { pr ->
            globalScripData = ArrayList(pr)
            // Cleared before filling so names from an earlier page do not pile up.
            globArrayList = ArrayList()
            // Called for every reply, empty ones included, using the page count held in
            // AppConstants.
            fillPageCombo(AppConstants.totalPages)
            globaldata = ArrayList(pr)
            if (pr.size > 0) {
                for (i in pr.indices) {
                    globArrayList.add(globaldata.get(i).scripName)
                }
                val strName = arrayOfNulls<String>(pr.size)
                // strName is used only for its size, so there is one selection flag per result.
                m_ArrSelectedIndex = BooleanArray(strName.size)
                requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter =
                    GlobalSearchAddScripAdapter(m_ArrSelectedIndex, globalScripData, globArrayList)
            } else {
                requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.GONE
                Toast.makeText(BaseApplication.INSTANCE, "No Records Found", Toast.LENGTH_SHORT)
                    .show()
            }

        })

        // The exchange list must not be empty, because strExchange[0] is read right away.
        val exchangeNameList = AppConstants.dynamicList.getExchangeNameList()
        strExchange =  exchangeNameList
        m_layoutNearNextFar = requireView().findViewById(R.id.addscrip_nearnextfar_layout)
        language = l_sharedPreferences.getString("language", "en")!!

        // FIMMDA uses the fixed BENCHMARKINDEX list, and any other exchange asks the dynamic list
        // for its instruments.
        if (strExchange[0] == "FIMMDA") {
            strInst = strTempInst
        } else {
            strInst = AppConstants.dynamicList.getInstruments(strExchange[0])
        }

        requireView().findViewById<Button>(R.id.btnExcSymbol).text = strExchange[0]
        requireView().findViewById<Button>(R.id.btnExcSymbol).setOnClickListener(ExchangeClick(this))
        requireView().findViewById<Button>(R.id.btnInstSymbol).text = strInst[0]
        requireView().findViewById<Button>(R.id.btnInstSymbol).setOnClickListener(InstrumentClick(this))
        requireView().findViewById<Button>(R.id.btnNearNextFar)
            .setOnClickListener(NearNextFarClick(this))
        // The first exchange and instrument become the current selection used by the search and
        // add paths.
        m_strInstName = strInst[0]
        m_strExchName = strExchange[0]
        val exchange = AppConstants.dynamicList.getExchange(m_strExchName, "0", "0", "0", "0")
        m_nSegmentId = exchange.iSegmentId
        // The instrument table must map the name to a numeric string. Otherwise the cast or the
        // parse throws out of binds before the later observers are registered.
        m_nInstId = Integer.parseInt(exchange.htInstruments.get(m_strInstName) as String)

        // Segment ids in this list always hide the near/next/far row. Otherwise an instrument name
        // containing FUT or FAO, such as FUTCOM, shows it, and any other name hides it. The spacer
        // view takes the row's place when it is hidden.
        if (m_nSegmentId == 2 || m_nSegmentId == 9 || m_nSegmentId == 4 || m_nSegmentId == 66 || m_nSegmentId == 68 || m_nSegmentId == 69) {
            m_layoutNearNextFar.visibility = View.GONE
            requireView().findViewById<View>(R.id.space).visibility = View.VISIBLE
        } else if (m_strInstName.uppercase(Locale.getDefault()).contains("FUT") || m_strInstName.uppercase(
                Locale.getDefault()
            ).contains("FAO")
        ) {
            m_layoutNearNextFar.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.space).visibility = View.GONE
        } else {
            m_layoutNearNextFar.visibility = View.GONE
            requireView().findViewById<View>(R.id.space)
                .visibility = View.VISIBLE
        }

        requireView().findViewById<ImageButton>(R.id.btnSearch).setOnClickListener {
            showSearchScripDialog()
        }

        requireView().findViewById<Button>(R.id.btnAddScrip).setOnClickListener(AddScripClick(this))

        // Each new symbol list replaces strData, resets the selection flags and rebuilds the
        // adapter. The outer catch swallows any failure and shows an empty list instead. For
        // example, an empty list in Hindi fails because strNameHindi[0] is out of range.
        mViewModel.symbolList.observe(viewLifecycleOwner, Observer {
            try {
                println(it)
                // AppConstants.totalPages being -1 skips the page refill.
                if (AppConstants.totalPages != -1 && m_bfillPgCombo == true) {
                    fillPageCombo(AppConstants.totalPages)
                }
                m_bfillPgCombo = true
                // Any new list also releases the add guard, not only an add reply.
                m_breqSent = false

                requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.GONE
                strData = it
                var strName: Array<String?> = arrayOfNulls<String>(strData.size)
                var strNameHindi: Array<String?> = arrayOfNulls<String>(strData.size)

                for (i in strData.indices) {
                    strName[i] = strData[i][0]

                    // Encoding to ISO-8859-1 turns characters outside that set into "?". A decoded
                    // result containing "?" therefore keeps the original text, and any other
                    // result uses the re-decoded string. A missing or null column 2 throws into
                    // the empty catch, leaving the Hindi name null.
                    try {
                        val defaultString = strData[i][2]!!
                        val utfString = String(defaultString.toByteArray(charset("ISO-8859-1")))

                        if (utfString.contains("?")) {
                            strNameHindi[i] = strData[i][2]
                        } else {
                            strNameHindi[i] = utfString
                        }
                    } catch (e: Exception) {
                    }

                    // "*" becomes a space in the display name, and also in the Hindi name when one
                    // exists. Example: "AB*CD" is shown as "AB CD". The key in strData is left
                    // unchanged.
                    if (strNameHindi[i] != null && (strName[i]!!.contains("*") || strNameHindi[i]!!.contains(
                            "*"
                        ))
                    ) {
                        strName[i] = strName[i]!!.replace("*", " ")
                        strNameHindi[i] = strNameHindi[i]!!.replace("*", " ")
                    } else {
                        if (strName[i]!!.contains("*")) {
                            strName[i] = strName[i]!!.replace("*", " ")
                        }
                    }
                }

                m_ArrSelectedIndex = BooleanArray(strName.size)
                m_nSelectedPosForPortfolio = -1

                // In Hindi, the Hindi names are used only when the first row has one; otherwise
                // the plain names are used. Outside Hindi, Chart and PMS pass mode 1 and every
                // other menu passes mode 2.
                if (language == "hi") {
                    if (strNameHindi[0] == null) {
                        mAdapter = ScripAdapter(strName as Array<String>, m_ArrSelectedIndex, 2)
                        requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter =
                            mAdapter
                    } else {
                        mAdapter = ScripAdapter(strNameHindi as Array<String>, m_ArrSelectedIndex, 2)
                        requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter =
                            mAdapter
                    }
                } else {
                    if(menu == "Chart") {
                        mAdapter = ScripAdapter(strName as Array<String>, m_ArrSelectedIndex, 1)
                    }else if (menu == "PMS") {
                        mAdapter = ScripAdapter(strName as Array<String>, m_ArrSelectedIndex, 1)
                    } else {
                        mAdapter = ScripAdapter(strName as Array<String>, m_ArrSelectedIndex, 2)
                    }
                    requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter =
                        mAdapter
                }
            } catch (e: Exception) {
                // Any failure above leaves an empty adapter and empty flags, so no stale selection
                // can be added.
                m_ArrSelectedIndex = BooleanArray(0)
                mAdapter = ScripAdapter(arrayOf<String>(), m_ArrSelectedIndex, 2)
                requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter = mAdapter
            }

        })

        // Only shows the loader; no request is sent from here. Example: with 20 items and position
        // 18 as the last fully visible one, 20 <= 20 shows it, unless a request is pending or
        // AppConstants.iMaxPageNo is 1. The !! needs the list to have a LinearLayoutManager.
        requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: LinearLayoutManager? =
                    recyclerView.layoutManager as LinearLayoutManager?
                if (!m_breqSent) {
                    if (layoutManager!!.getItemCount() <= layoutManager.findLastCompletelyVisibleItemPosition() + 2) {
                        if (AppConstants.iMaxPageNo != 1) {
                            requireView().findViewById<ProgressBar>(R.id.mLoader).visibility =
                                View.VISIBLE
                        }
                    }
                }
            }
        })

        // Shows the server's message and frees the guard so the next add can go out.
        mViewModel.addScripResponse.observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            m_breqSent = false
        })

        // Each parity reply reloads the symbol button and the fields that depend on it.
        mParityViewModel.parityResponse.observe(viewLifecycleOwner, Observer {
            println(it)
            setSymbolSpinnerData()
        })


    }

    private fun setSymbolSpinnerData() {
        // Only the text assignment below is guarded by the null check. With null keys,
        // showFieldsAsPerSymbol throws inside its own catch and the listener line still runs.
        m_strParityKey = AppConstants.parityStore.getKeys()
        try {
            if (m_strParityKey != null)
                m_btnSymbol.text = m_strParityKey?.get(0)
            m_nSymbolIndex = 0
            showFieldsAsPerSymbol(m_nSymbolIndex)
            m_btnSymbol.setOnClickListener(SymbolClick(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The index selects an entry of m_strParityKey. Duty info is looked up by the trimmed,
     * upper-cased key and must hold CIF, customs duty and bank cost at positions 0, 1 and 2. GOLD
     * shows all four rows, SILVER hides fineness but keeps its space, and COPPER hides every row
     * and clears the three texts. Any other symbol leaves visibility as it was. Then the future
     * and base contracts are loaded, and an exception at any step skips the rest.
     */
    fun showFieldsAsPerSymbol(f_nSymbolIndex: Int) {
        try {
            var strDutyInfo = AppConstants.parityStore.getCIFCustDutyBankCost(
                m_strParityKey!![f_nSymbolIndex].trim().uppercase(Locale.getDefault())
            )

            (requireView().findViewById<View>(R.id.paritycalculator_cif) as TextView).text = strDutyInfo[0]
            (requireView().findViewById<View>(R.id.paritycalculator_custduty) as TextView).text = strDutyInfo[1]
            (requireView().findViewById<View>(R.id.paritycalculator_bankcost) as TextView).text = strDutyInfo[2]

            if (m_strParityKey?.get(f_nSymbolIndex)?.trim()?.uppercase(Locale.getDefault()) == "GOLD") {
                (requireView().findViewById<View>(R.id.paritycalculator_cif_layout) as LinearLayout).visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_custduty_layout) as LinearLayout).visibility= View.VISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_bankcost_layout) as LinearLayout).visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_fineness_layout) as LinearLayout).visibility = View.VISIBLE
            } else if (m_strParityKey?.get(f_nSymbolIndex)?.trim()?.uppercase(Locale.getDefault()) == "SILVER") {
                (requireView().findViewById<View>(R.id.paritycalculator_cif_layout) as LinearLayout).visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_custduty_layout) as LinearLayout).visibility= View.VISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_bankcost_layout) as LinearLayout).visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_fineness_layout) as LinearLayout).visibility = View.INVISIBLE
            } else if (m_strParityKey?.get(f_nSymbolIndex)?.trim()?.uppercase(Locale.getDefault()) == "COPPER") {
                (requireView().findViewById<View>(R.id.paritycalculator_cif_layout) as LinearLayout).visibility = View.INVISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_custduty_layout) as LinearLayout).visibility = View.INVISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_bankcost_layout) as LinearLayout).visibility = View.INVISIBLE
                (requireView().findViewById<View>(R.id.paritycalculator_fineness_layout) as LinearLayout).visibility = View.INVISIBLE

                (requireView().findViewById<View>(R.id.paritycalculator_cif) as TextView).text =
                    ""
                (requireView().findViewById<View>(R.id.paritycalculator_custduty) as TextView).text =
                    ""
                (requireView().findViewById<View>(R.id.paritycalculator_bankcost) as TextView).text =
                    ""
            }

            val strTempFutureContract = AppConstants.parityStore.getFutureContract(
                m_strParityKey?.get(
                    f_nSymbolIndex
                )
            )

            updateFutureContract(strTempFutureContract)

            val strTempBaseContract = AppConstants.parityStore.getBaseContract(
                m_strParityKey?.get(
                    f_nSymbolIndex
                )
            )

            updateBaseContract(strTempBaseContract)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateFutureContract(strTempFutureContract: Array<Array<String>>) {
        try {
            // Both fields are replaced before the [0] read. An empty table therefore leaves empty
            // names, the old button text and no new listener.
            m_strFutureContractKeyValue = strTempFutureContract
            m_strFutureContract = Array(strTempFutureContract.size) { "" }
            for (nCnt in strTempFutureContract.indices) {
                m_strFutureContract[nCnt] = strTempFutureContract[nCnt][0]
            }

            m_btnFutContract.text = m_strFutureContract[0]
            m_btnFutContract.setOnClickListener(FutureContractClick(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateBaseContract(strTempBaseContract: Array<Array<String>>) {
        try {
            // Same rule as updateFutureContract: the fields are replaced first, and an empty table
            // stops at [0].
            m_strBaseContractKeyValue = strTempBaseContract
            m_strBaseContract = Array(strTempBaseContract.size) { "" }
            for (nCnt in strTempBaseContract.indices) {
                m_strBaseContract[nCnt] = strTempBaseContract[nCnt][0]
            }
            m_btnBaseContract.text = m_strBaseContract[0]
            m_btnBaseContract.setOnClickListener(BaseContractClick(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rejects negative instrument ids, COM, SPOT and FWD before any selection is read. It then
     * collects the selected rows from mAdapter and opens a quantity and price dialog, whose OK
     * button passes the values to validateAndAddToPortfolio.
     */
    fun addToPortfolio() {
        if (m_nInstId < 0) {
            Toast.makeText(context, "Index cannot be added to Portfolio", Toast.LENGTH_SHORT).show()
            return
        } else if (m_strInstName == "COM" || m_strInstName == "SPOT") {
            Toast.makeText(context, "SPOT cannot be added to Portfolio", Toast.LENGTH_SHORT).show()
            return
        } else if (m_strInstName == "FWD") {
            Toast.makeText(context, "Forward cannot be added to Portfolio", Toast.LENGTH_SHORT)
                .show()
            return
        }
        var repeatVal = 0

        // Before any symbol list arrives, mAdapter is unassigned and this read throws. repeatVal
        // stays 0, so the "select scrip" toast below also appears.
        try {
            repeatVal  = mAdapter.selectedScrips.size
        } catch (e: Exception) {
            Toast.makeText(
                BaseApplication.INSTANCE,
                "Please Select scrip first!",
                Toast.LENGTH_SHORT
            ).show()
        }

        val nTokens = Array(repeatVal) { arrayOfNulls<String>(2) }
        var i = 0
        // Every selected row is copied, but strKeyforPMS ends as the key of the last one. Example:
        // selections [3, 7] send only row 7's key.
        for (ncnt in nTokens.indices) {
            nTokens[i][0] = strData[mAdapter.selectedScrips[ncnt]][0]
            nTokens[i][1] = strData[mAdapter.selectedScrips[ncnt]][1]
            strKeyforPMS = nTokens[i][1]!!
            i++
        }

        if(repeatVal > 0) {

            try {
                val textEntryView = LayoutInflater.from(context)
                    .inflate(R.layout.add_portfolio_dialog, null)
                val strQty = textEntryView.findViewById<View>(R.id.qty_text) as TextView
                val strPrice = textEntryView.findViewById<View>(R.id.price_text) as TextView
                val btnOk = textEntryView.findViewById<View>(R.id.portfolio_entry_dialog1_ok) as Button
                val btnCancel =
                    textEntryView.findViewById<View>(R.id.portfolio_entry_dialog1_cancel) as Button
                var btnTrans: Button? = null
                btnTrans = textEntryView.findViewById<View>(R.id.btntrans) as Button

                strQty.text = "Qty"
                strPrice.text = "Price"

                btnOk.setOnClickListener {
                    var strTempPrice =
                        (textEntryView.findViewById<View>(R.id.portfolio_entry_dialog1_price) as TextView).text.toString()
                    var strTempQty =
                        (textEntryView.findViewById<View>(R.id.portfolio_entry_dialog1_qty) as TextView).text.toString()
                    // A typed "-" is rejected, so the sign can come only from the trade button.
                    if (strTempPrice.contains("-") || strTempQty.contains("-")) {
                        Toast.makeText(
                            context,
                            "incorrect values",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Example: SELL with quantity "10" and price "250" sends "-10" and "-250".
                        if (btnTrans!!.text != trans[0]) {
                            strTempQty = "-$strTempQty"
                            strTempPrice = "-$strTempPrice"
                        }

                        if (validateAndAddToPortfolio(
                                strTempQty,
                                strTempPrice
                            )
                        ) Toast.makeText(context, "Adding scrip", Toast.LENGTH_SHORT).show()

                    }
                }

                // The dialog is kept in alertPopup so both Cancel and a successful validation can
                // close it.
                btnCancel.setOnClickListener { alertPopup.cancel() }

                btnTrans!!.visibility = View.VISIBLE
                btnTrans!!.text = trans[0]
                // TransTypeClick receives the button inside a mutable holder and the transaction
                // labels through this fragment.
                btnTrans!!.setOnClickListener(TransTypeClick(this,Ref.ObjectRef<Button>().apply { element = btnTrans }))
                (textEntryView.findViewById<View>(R.id.portfolio_entry_dialog1_scripname) as TextView).text =
                    ""


                val builder = AlertDialog.Builder(context!!)
                builder.setView(textEntryView)
                builder.setTitle("Add to portfolio")
                alertPopup = builder.create()
                alertPopup.setCancelable(true)
                alertPopup.show()
            } catch (e: Exception) {
                println(e.toString())
            }

        } else {
            Toast.makeText(
                context,
                "Please select scrip to add to PMS",
                Toast.LENGTH_LONG
            ).show()
        }

    }

    //	Function to validate input and add to portfolio
    private fun validateAndAddToPortfolio(
        f_strQty: String,
        f_strPrice: String
    ): Boolean {
        try {
            // Both values must parse as numbers and be non-zero. A parse failure, or an unassigned
            // PMSprofileName read in the call below, lands in the catch and shows "Incorrect
            // values".
            val nQty = f_strQty.toDouble()
            val fPrice = f_strPrice.toDouble()
            if (nQty != 0.0 && fPrice != 0.0) {
                portfolioViewModel.getUpdatedData(
                    m_nSegmentId.toString(),
                    m_nInstId.toString(),
                    strKeyforPMS, f_strQty,
                    f_strPrice,
                    "1",
                    PMSprofileName,
                    PMSprofileId
                )
                // Set after the request is handed to the view model, and the popup closes only on
                // this path.
                AppConstants.RequestPage = "AddPMS"
                alertPopup.cancel()
                return true
            } else {
                Toast.makeText(
                    context,
                    "Values cannot be 0",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                "Incorrect values",
                Toast.LENGTH_SHORT
            ).show()
        }
        return false
    }

    /**
     * Builds the labels "1" to n. Example: 3 gives ["1", "2", "3"] and 0 gives an empty array,
     * while a negative count makes Array throw. The button shows the current pageNo, not the
     * total.
     */
    private fun fillPageCombo(f_nTotalPages: Int) {
        strPg = Array(f_nTotalPages) { "" }
        var nCnt = 0
        while (nCnt < f_nTotalPages) {
            strPg[nCnt] = Integer.toString(nCnt + 1)
            nCnt++
        }

        requireView().findViewById<Button>(R.id.btnPg).text = pageNo.toString()
        requireView().findViewById<Button>(R.id.btnPg).setOnClickListener(PageClick(this))
        m_bfillPgCombo = false
    }

    fun addToProfile(selectedScrips:ArrayList<Int>) {
        // The Parity branch builds one combined key from the chosen base and future contracts
        // instead of reading list selections. selectedScrips is used only in the other branch.
        if (m_strExchName == "Parity") {
            val strBaseContractKeyValue =
                m_strBaseContractKeyValue[m_nBaseIndex][0].toString()
            val str = m_strBaseContractKeyValue[m_nBaseIndex][1].toString()
            // Column 1 is split on "^" and needs at least four parts. Example: parts a^b^c^d with
            // name N give the key "d^c^N", and a and b go to ExtractData.
            val split = Utilities.split(str,"^")
            val strKey = split[3] + "^" + split[2] + "^" + strBaseContractKeyValue
            m_tagBaseContract[0] = TagData()
            m_tagBaseContract[0]!!.ExtractData(
                split[0],
                split[1],
                strKey
            )
            val strFutureContractKeyValue =
                m_strFutureContractKeyValue[m_nFutureIndex][0].toString()
            val str2 = m_strFutureContractKeyValue[m_nFutureIndex][1].toString()
            val split2 = Utilities.split(str2,"^")
            val strKey2 = split2[3] + "^" + split2[2] + "^" + strFutureContractKeyValue
            m_tagFutureContract[0] = TagData()
            m_tagFutureContract[0]!!.ExtractData(
                split2[0],
                split2[1],
                strKey2
            )

            val kpdl_basecontract: String = try {
                val strKeyOfData: String = m_tagBaseContract[0]!!.strKeyOfData
                m_tagBaseContract[0]!!.iSegmentId.toString() + "`" + m_tagBaseContract[0]!!.iInstrumentId + "`" + strKeyOfData
            } catch (e: Exception) {
                ""
            }

            val kpdl_futurecontract: String = try {
                val strKeyOfData: String = m_tagFutureContract[0]!!.strKeyOfData
                m_tagFutureContract[0]!!.iSegmentId.toString() + "`" + m_tagFutureContract[0]!!.iInstrumentId + "`" + strKeyOfData
            } catch (e: Exception) {
                ""
            }
            // Each side becomes segment, instrument and key joined by backticks. The two sides are
            // then joined with "~", and a side whose tag read throws becomes empty.
            val kpdl_strKeys = "$kpdl_basecontract~$kpdl_futurecontract"

            try {
                // Profiles are looked up by STR_PROFILE_NAME here. The request below still sends
                // profileName.
                val map = AppConstants.profilelist.getProfileDatafromName(AppConstants.STR_PROFILE_NAME)
                if (map != null) {
                    val oldProfile = map.getTagData()
                    var isscripexist = false
                    var ncount = 1
                    for (i in oldProfile.indices) {
                        val strOldkeysofdata = oldProfile[i].strKeyOfData
                        // A duplicate is an exact match of the whole combined key.
                        if (strOldkeysofdata.equals(kpdl_strKeys)) {
                            isscripexist = true
                            break
                        }
                    }
                    if (isscripexist) {
                        ncount = 0
                    }
                    if (ncount == 0) {
                        Toast.makeText(context, "Scrip already exists", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // One new scrip needs one free slot. Example: a maximum of "50" with 50 stored
                    // gives 0 < 1, so the add is refused.
                    if (Integer.parseInt(AppConstants.strMaxScripCount) - oldProfile.size < ncount) {
                        Toast.makeText(
                            context, "Cannot add more than " + AppConstants.strMaxScripCount + " scrips. You have already added " + AppConstants.strMaxScripCount,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }

                mViewModel.addScrip(-132, 111, profileName, kpdl_strKeys)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                // A pending add request makes every later call return here until a reply clears
                // the flag.
                if (m_breqSent) {
                    return
                }
                val repeatVal = selectedScrips.size
                val nTokens = Array(repeatVal) { arrayOfNulls<String>(2) }
                var i = 0
                for (ncnt in nTokens.indices) {
                    // Each selected position indexes strData and takes its name and key. A stale
                    // position from an older list throws into the catch below.
                    nTokens[i][0] = strData[selectedScrips[ncnt]][0]
                    nTokens[i][1] = strData[selectedScrips[ncnt]][1]
                    i++
                }

                if(repeatVal > 0) {
                    val profileData = AppConstants.profilelist.getProfileDatafromName(profileName)
                    var strKeys: String
                    if (profileData != null) {
                        val oldProfile = profileData.getTagData()
                        var finalKeys = ""
                        var ncount = 0
                        for (j in nTokens.indices) {
                            var isscripexist = false
                            for (i in oldProfile.indices) {
                                var strCurrentKey = nTokens[j][1]
                                if (strCurrentKey != null) {
                                    // Except when the instrument id is -1, the key's last
                                    // character is dropped before the prefix test. Example: a new
                                    // key "K1" matches any stored key that starts with "K" in the
                                    // same segment.
                                    if (m_nInstId != -1)
                                        strCurrentKey = strCurrentKey.substring(0, strCurrentKey.length - 1)
                                    val strOldkeysofdata = oldProfile[i].strKeyOfData
                                    if (strOldkeysofdata.startsWith(strCurrentKey))
                                        if (oldProfile[i].iSegmentId == m_nSegmentId) {
                                            isscripexist = true
                                            break
                                        }
                                }
                            }
                            // Only keys not already stored are joined, each followed by "$". The
                            // limit check then counts just those.
                            if (!isscripexist) {
                                finalKeys += nTokens[j][1] + "$"
                                ncount++
                            }
                        }
                        strKeys = finalKeys
                        if (ncount == 0) {
                            Toast.makeText(context, "Scrip already exists", Toast.LENGTH_SHORT)
                                .show()
                            return
                        }

                        // The message reads "max_scrips" from preferences with default "1". The
                        // check itself uses AppConstants.strMaxScripCount.
                        if (Integer.parseInt(AppConstants.strMaxScripCount) - oldProfile.size < ncount) {
                            Toast.makeText(
                                context,
                                "Maximum scrips allowed" + l_sharedPreferences.getString(
                                    "max_scrips",
                                    "1"
                                ) + " Scrips in profile :" + oldProfile.size,
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                    } else {
                        // With no stored profile, nothing is checked and every selected key is
                        // joined.
                        var finalKeys = ""
                        for (j in nTokens.indices) {
                            finalKeys += nTokens[j][1] + "$"
                        }
                        strKeys = finalKeys
                    }

                    // The trailing "$" is dropped. Example: keys A and B are sent as "A$B".
                    if (strKeys.endsWith("$")) strKeys =
                        strKeys.substring(0, strKeys.length - 1)
                    Toast.makeText(context, "Adding scrip", Toast.LENGTH_SHORT).show()

                    mViewModel.addScrip(m_nSegmentId, m_nInstId, profileName, strKeys)
                    // Set only after the request is handed off, so a throw above leaves the guard
                    // open.
                    m_breqSent = true

                } else {
                    Toast.makeText(context, "Please select scrip", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                println(e.toString())
            }
        }
    }

    /**
     * Selects FUTCOM when the instrument list contains it, and the first instrument otherwise. It
     * then reloads segment and instrument ids, sets the near/next/far default, and clears the page
     * list and the scrip list.
     */
    fun fillInstCombo() {
        var nDefIndex = 0
        for (nCnt in strInst.indices) {
            if (strInst[nCnt] == "FUTCOM") {
                nDefIndex = nCnt
                break
            }
        }
        requireView().findViewById<Button>(R.id.btnInstSymbol).text = strInst[nDefIndex]
        m_strInstName = strInst[nDefIndex]
        requireView().findViewById<Button>(R.id.btnInstSymbol).setOnClickListener(InstrumentComboClick(this))
        val exchange = AppConstants.dynamicList.getExchange(m_strExchName, "0", "0", "0", "0")
        m_nSegmentId = exchange.iSegmentId
        m_nInstId = Integer.parseInt(exchange.htInstruments.get(m_strInstName) as String)
        // FUT or FAO on a listed segment hides the row with "All". FUT or FAO on any other segment
        // shows it with "Near". Every other instrument hides it with "All".
        if (m_strInstName.uppercase(Locale.getDefault()).contains("FUT") || m_strInstName.uppercase(
                Locale.getDefault()
            ).contains("FAO")
        ) {
            if (m_nSegmentId == 2 || m_nSegmentId == 9 || m_nSegmentId == 4 || m_nSegmentId == 66 || m_nSegmentId == 68 || m_nSegmentId == 69) {
                m_layoutNearNextFar.visibility = View.GONE
                (requireView().findViewById<View>(R.id.space) as View).visibility = View.VISIBLE
                val nDefNearNextFarIndex = 0
                (requireView().findViewById<View>(R.id.btnNearNextFar) as Button).text =
                    strNearNextFar[nDefNearNextFarIndex]
                m_nNearNextFarIndex = nDefNearNextFarIndex
            } else {
                m_layoutNearNextFar.visibility = View.VISIBLE
                (requireView().findViewById<View>(R.id.space) as View).visibility = View.GONE
                val nDefNearNextFarIndex = 1
                (requireView().findViewById<View>(R.id.btnNearNextFar) as Button).text =
                    strNearNextFar[nDefNearNextFarIndex]
                m_nNearNextFarIndex = nDefNearNextFarIndex
            }
        } else {
            m_layoutNearNextFar.visibility = View.GONE
            ((requireView().findViewById<View>(R.id.space) as View)).visibility = View.VISIBLE
            val nDefNearNextFarIndex = 0
            ((requireView().findViewById<View>(R.id.btnNearNextFar) as Button)).text =
                strNearNextFar[nDefNearNextFarIndex]
            m_nNearNextFarIndex = nDefNearNextFarIndex
        }
        // The page list and adapter are cleared so rows from the previous instrument cannot be
        // selected.
        strPg = arrayOf<String>()

        requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter = null


    }

    //	Function to show dialog to collect parameters in search scrip.
    private fun showSearchScripDialog() {
        try {
            // Builds the search dialog. Its positive button copies the inputs into the m_str
            // fields and sends searchSymbol only when validateInput passes, and the result returns
            // through symbolList.
            val builder = AlertDialog.Builder(context!!, R.style.PopupTheme)

            val textEntryView = LayoutInflater.from(context)
                .inflate(R.layout.search_scrip_dialog, null)

            (textEntryView.findViewById<View>(R.id.symbol_txt) as TextView).text =
                "Symbol"
            (textEntryView.findViewById<View>(R.id.index_text) as TextView).text =
                "Index"
            (textEntryView.findViewById<View>(R.id.instrument_text) as TextView).text =
                "Instrument"
            (textEntryView.findViewById<View>(R.id.trade_text) as TextView).text =
                "Trade"
            (textEntryView.findViewById<View>(R.id.instru_type_text) as TextView).text =
                "InstrumentType"
            (textEntryView.findViewById<View>(R.id.option_type_text) as TextView).text =
                "OptionType"
            (textEntryView.findViewById<View>(R.id.instrument_txt) as TextView).text =
                "Instrument"
            (textEntryView.findViewById<View>(R.id.option_type_txt) as TextView).text =
                "OptionType"
            (textEntryView.findViewById<View>(R.id.symbol_txt) as TextView).text =
                "Symbol"
            (textEntryView.findViewById<View>(R.id.code_text) as TextView).text =
                "Code"
            (textEntryView.findViewById<View>(R.id.expiry_dt_text) as TextView).text =
                "ExpiryDate"
            (textEntryView.findViewById<View>(R.id.strike_price_text) as TextView).text =
                "StrkePrice"
            (textEntryView.findViewById<View>(R.id.opt_type_txt) as TextView).text =
                "OptionType"
            builder.setView(textEntryView)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.search
                ) { dialog, id ->
                    pageNo = 1

                    //particular symbol search
                    m_strSymbol =
                        (textEntryView.findViewById<View>(R.id.search_scrip_dialog_symbol_editview) as EditText).text.toString()
                            .trim()

                    //nds financial symbol search
                    m_strCode =
                        (textEntryView.findViewById<View>(R.id.search_scrip_dialog_code_editview) as EditText).text.toString()
                            .trim()
                    m_strExpDt =
                        (textEntryView.findViewById<View>(R.id.search_scrip_dialog_exp_dt_editview) as EditText).text.toString()
                            .trim()
                    m_strStkPrc =
                        (textEntryView.findViewById<View>(R.id.search_scrip_dialog_strikeprice_editview) as EditText).text.toString()
                            .trim()

                    // For METAL, PLASTIC and STEEL the trade type replaces the option type only
                    // when one has been set. Otherwise the option type keeps its earlier value.
                    if (m_strInstName == "METAL" || m_strInstName == "PLASTIC" || m_strInstName == "STEEL") {
                        if (m_strTradeType.isNotEmpty()) { //logic for lme
                            m_strOptType = m_strTradeType
                        }
                    } //for nds-om
                    else if (m_strInstName == "NDSOM" || m_strInstName == "CROMS") {
                        // NDSOM sends the CCIL book indicator and CROMS sends the CCIL repo
                        // indicator in the option-type slot.
                        if (m_strInstName == "NDSOM") {
                            m_strOptType = m_strCCILBookIndicator
                        } else if (m_strInstName == "CROMS") {
                            m_strOptType =
                                m_strCCILRepoIndicator //for croms the repo indicator is taken as option type
                        } else {
                            m_strOptType =
                                (requireView().findViewById<View>(R.id.search_scrip_dialog_opt_type_editview) as EditText).text.toString()
                                    .trim()
                        }
                    } else {
                        m_strOptType =
                            (textEntryView.findViewById<View>(R.id.search_scrip_dialog_opt_type_editview) as EditText).text.toString()
                                .trim()
                    }

                    // CROMS with the BASKET repo indicator sends an empty instrument type.
                    if (m_strInstName == "CROMS") {
                        if (m_strCCILRepoIndicator == "BASKET") m_strInstType =
                            "" //if croms and repo indicator is BASKET then instrument type-all
                    }

                    //FI-CB
                    if (m_strInstName == "FI-CB") {
                        // FI-CB and LIBOR force fixed segment and instrument ids. These stay in
                        // the fields after the dialog closes, so later adds use them too.
                        m_nSegmentId = 47
                        m_nInstId = 5
                    }

                    //LIBOR
                    if (m_strInstName == "LIBOR") {
                        m_nSegmentId = 47
                        m_nInstId = 5
                    }

                    // Segments 68 and 69 rename the instrument to FUTCOM. The new name persists
                    // and changes later dialog layouts and portfolio checks.
                    if (m_nSegmentId == 68) {
                        m_strInstName = "FUTCOM"
                    }

                    if (m_nSegmentId == 69) {
                        m_strInstName = "FUTCOM"
                    }

                    if (validateInput()) {
                        mViewModel.searchSymbol(m_nSegmentId, m_nInstId, m_nNearNextFarIndex, m_strInstName, pageNo, m_strSymbol, m_strExpDt, m_strStkPrc, m_strOptType,m_strInstType)
                    }
                }
                .setNegativeButton("Cancel", CancelClick)


            //nds financial instrument search
                    val layoutCode = textEntryView.findViewById<View>(R.id.search_scrip_dialog_code_layout) as LinearLayout
                    val expDt = textEntryView.findViewById<View>(R.id.search_scrip_dialog_expdt_layout) as LinearLayout
                    val stkPrc = textEntryView.findViewById<View>(R.id.search_scrip_dialog_strkprc_layout) as LinearLayout
                    val optType = textEntryView.findViewById<View>(R.id.search_scrip_dialog_opttype_layout) as LinearLayout
                    val nLayout1 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type1_layout) as LinearLayout
                    val nLayout2 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type2_layout) as LinearLayout
                    val nLayout3 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type3_layout) as LinearLayout
                    val nLayout4 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type4_layout) as LinearLayout
                    val nLayout5 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type5_layout) as LinearLayout
                    val nLayout6 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type6_layout) as LinearLayout
                    val nLayout7 = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type7_layout) as LinearLayout


            //lme
            LME_InstTypbtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type1_btn) as Button
            LME_TradeTypbtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type2_btn) as Button
            //fimmda
            FIMMDA_IndexTypebtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type3_btn) as Button
            //ccil
            CCIL_InstrTypebtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type4_btn) as Button
            CCIL_BookIndicbtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type5_btn) as Button
            CCIL_NDS_CAllMONEY_InstrTypebtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type6_btn) as Button
            CCIL_RepoIndicbtn = textEntryView.findViewById<View>(R.id.search_scrip_dialog_type7_btn) as Button

                // Choice lists for the type buttons. Each button shows its list's first entry by
                // default and gets the list through its click listener.
                val instrType =
                    arrayOf("CD DEALT", "CP DEALT")
                val booIndic = arrayOf(
                    "Official",
                    "Unofficial",
                    "Outright",
                    "Warehouse"
                )
                val tradeType = arrayOf(
                    "RING",
                    "SELECT",
                    "INTEROFFICE",
                    "REPORT",
                    "RING KERB",
                    "KERB"
                )
                val instType = arrayOf(
                    "CG",
                    "SG",
                    "TB"
                )
                val nds_callMoney_instType = arrayOf(
                    "TERM",
                    "CALL",
                    "NTCE"
                )
                val booIndic_croms = arrayOf(
                    "REGULAR",
                    "ODDLOT",
                    "WI REGULAR",
                    "WI ODDLOT"
                )
                val repoType = arrayOf(
                    "SPECIAL",
                    "BASKET"
                )
                CCIL_NDS_CAllMONEY_InstrTypebtn.text = nds_callMoney_instType[0]
                CCIL_InstrTypebtn.text = instType[0]
                // m_strBook and m_strCCILRepo hold the upper-cased defaults. Each is copied into
                // the holder given to its listener, and m_strCCILRepo also selects the CROMS row
                // set below.
                var m_strBook = booIndic_croms[0].uppercase(Locale.getDefault())
                CCIL_BookIndicbtn.text = booIndic_croms[0]
                var m_strCCILRepo = repoType[0].uppercase(Locale.getDefault())
                CCIL_RepoIndicbtn.text = repoType[0]
                FIMMDA_IndexTypebtn.text = instrType[0]
                LME_InstTypbtn.text = booIndic[0]
                LME_TradeTypbtn.text = tradeType[0].uppercase(Locale.getDefault())

                // Picks the default instrument type for the instrument. Example: BENCHMARKINDEX
                // turns "CD DEALT" into "CDDEALT". Any other instrument keeps its previous
                // m_strInstType.
                if (m_strInstName == "METAL" || m_strInstName == "PLASTIC" || m_strInstName == "STEEL") {
                    m_strInstType = booIndic[0]
                } //for nds-om
                else if (m_strInstName == "NDSOM") {
                    m_strInstType = instType[0]
                } //for croms
                else if (m_strInstName == "CROMS") {
                    m_strInstType = instType[0]
                } else if (m_strInstName == "NDS_CALLMONEY") {
                    m_strInstType = nds_callMoney_instType[0]
                } else if (m_strInstName == "BENCHMARKINDEX") {
                    m_strInstType = instrType[0]
                    if (m_strInstType.contains(" ")) {
                        m_strInstType = m_strInstType.replace(" ", "")
                    }
                }


                // FimmdaTypeClick receives both the book indicator list and the instrument-type
                // list.
                FIMMDA_IndexTypebtn.setOnClickListener(FimmdaTypeClick(this,booIndic, instrType))
                LME_InstTypbtn.setOnClickListener(LmeInstTypeClick(this,booIndic))
                LME_TradeTypbtn.setOnClickListener(LmeTradeTypeClick(this,tradeType))
                CCIL_InstrTypebtn.setOnClickListener(CcilInstrTypeClick(this,instType))
                CCIL_BookIndicbtn.setOnClickListener(CcilBookIndicClick(this,booIndic_croms, Ref.ObjectRef<String>().apply { element = m_strBook }))
                CCIL_NDS_CAllMONEY_InstrTypebtn.setOnClickListener(NdsCallMoneyClick(this,nds_callMoney_instType))

                // The repo listener also receives type row 4 along with the holder.
                CCIL_RepoIndicbtn.setOnClickListener(CcilRepoIndicClick(this,repoType, Ref.ObjectRef<String>().apply { element = m_strCCILRepo },nLayout4))

                // Only the first matching branch applies, and rows it does not hide keep their
                // visibility from the layout. Example: NDSOM leaves type rows 4 and 5 and the
                // expiry row visible, and METAL leaves rows 1 and 2 and expiry.
                if (m_strInstName == "EQUITY" || m_strInstName == "CALL" || m_strInstName == "FOREX" || m_strInstName == "CBLO" || m_strInstName == "REPO") {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    expDt.visibility = View.GONE
                }
                else if (m_nSegmentId == 2 && m_strInstName == "FUTCOM" || m_nSegmentId == 9 || m_nSegmentId == 47) {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    expDt.visibility = View.GONE
                    layoutCode.visibility = View.GONE
                } else if (m_strInstName == "COM" || m_strInstName == "COMDTY" || m_strInstName == "SPOT" || m_strInstName == "MIFOR" || m_strInstName == "OIS" || m_strInstName == "FI-CB" || m_strInstName == "SPOT CROSS" || m_strInstName == "WDM" || m_strInstName == "INDEX" || m_strInstName == "FWD") {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    expDt.visibility = View.GONE
                    layoutCode.visibility = View.GONE

                } else if (m_strInstName == "METAL" || m_strInstName == "PLASTIC" || m_strInstName == "STEEL") {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    layoutCode.visibility = View.GONE

                } //for nds-om
                else if (m_strInstName == "NDSOM") {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    layoutCode.visibility = View.GONE
                } //for nds_callmoney
                else if (m_strInstName == "NDS_CALLMONEY") {
                    nLayout7.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    layoutCode.visibility = View.GONE
                } //for croms
                else if (m_strInstName == "CROMS" && m_strCCILRepo == "SPECIAL") {
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    expDt.visibility = View.GONE
                } //for croms basket
                else if (m_strInstName == "CROMS" && m_strCCILRepo == "BASKET") {
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    expDt.visibility = View.GONE
                } else if (m_strInstName == "OPTIDX" || m_strInstName == "OPTSTK" || m_strInstName == "OPTION" || m_strInstName == "OPTCUR" || m_strInstName == "OPTCOM" || m_strInstName == "OPTFUT") {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    layoutCode.visibility = View.GONE
                } else if (m_strInstName == "BENCHMARKINDEX") {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    expDt.visibility = View.GONE
                    layoutCode.visibility = View.GONE
                } else {
                    nLayout7.visibility = View.GONE
                    nLayout6.visibility = View.GONE
                    nLayout5.visibility = View.GONE
                    nLayout4.visibility = View.GONE
                    nLayout3.visibility = View.GONE
                    nLayout2.visibility = View.GONE
                    nLayout1.visibility = View.GONE
                    optType.visibility = View.GONE
                    stkPrc.visibility = View.GONE
                    layoutCode.visibility = View.GONE
                }
                // The window size is set after show, and getButton is also called after show,
                // since the buttons exist only once the dialog has been created.
                val dialog = builder.create()
                dialog.show()
                //For setting height and width
                dialog.window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

                val positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setBackgroundColor(Color.TRANSPARENT)
                positiveButton.setTextColor(Color.parseColor("#000000"))

                val negativeButton: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                negativeButton.setBackgroundColor(Color.TRANSPARENT)
                negativeButton.setTextColor(Color.parseColor("#000000"))

        } catch (e: Exception) {
            // Any failure while building the dialog is printed, and no dialog appears.
            println(e.toString())
        }
    }


    //Function to validate symbols
    private fun validateInput(): Boolean {
        // The symbol is required. Expiry and strike are optional but must be valid when given.
        if (m_strSymbol.isEmpty()) {
            Toast.makeText(context, "Symbol cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }
        if (m_strExpDt.trim() != "") {
            if (!validDate(m_strExpDt)) {
                Toast.makeText(
                    context,
                    "Date is not in correcy format",
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }

        if (m_strStkPrc.trim() != "") {
            try {
                // Example: "12.5" passes, while "abc" fails to parse and shows the toast.
                m_strStkPrc.toDouble()
            } catch (e: Exception) {
                Toast.makeText(context, "Strike price not valid", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * Expects day digits, then a three-letter month, then a four-digit year, with no separators.
     * For a 9-character input the day is characters 0-1, the month 2-4 and the year 5-8. A string
     * that is too short, an unknown month, a non-numeric part or a day outside 1 to the month's
     * length all give false.
     */
    private fun validDate(strSource: String): Boolean {
        try {
            val nYear =
                Integer.parseInt(strSource.substring(strSource.length - 4, strSource.length - 4 + 4))
            val nMonth: Int =
                GetMonthIndex(strSource.substring(strSource.length - 4 - 3, strSource.length - 4 - 3 + 3))
            if (nMonth > -1) {
                val nDay = Integer.parseInt(strSource.substring(0, strSource.length - 4 - 3))
                return if (nDay <= GetDays(nMonth, nYear) && nDay > 0) {
                    true
                } else false
            }
        } catch (exception: Exception) {
            return false
        }
        return false
    }

    /**
     * Months are numbered from 1. February follows the Gregorian leap rule: a year divisible by
     * 100 but not by 400 gets 28 days, and one divisible by 400 gets 29.
     */
    private fun GetDays(ipMonth: Int, ipYear: Int): Int {
        return if (ipMonth == 2) {
            if (ipYear % 4 == 0 && (ipYear % 100 != 0 || ipYear % 400 == 0)) {
                29
            } else {
                28
            }
        } else {
            if (ipMonth == 4 || ipMonth == 6 || ipMonth == 9 || ipMonth == 11) 30 else 31
        }
    }

    //Function to get month index using month name
    private fun GetMonthIndex(strSourceName: String): Int {
        val strMonth = arrayOf(
            "JAN", "FEB",
            "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT",
            "NOV", "DEC"
        )
        for (nCount in 0..11) {
            if (strSourceName.uppercase(Locale.getDefault()) == strMonth[nCount].uppercase(Locale.getDefault())) {
                return nCount + 1
            }
        }
        return -1
    }


    /**
     * Each resume drops the scrip list and puts the first exchange and instrument back on the
     * buttons. Only the labels change; m_strExchName, m_strInstName and the ids keep their current
     * values.
     */
    override fun onResume() {
        super.onResume()

        requireView().findViewById<Button>(R.id.btnExcSymbol).text = strExchange[0]
        requireView().findViewById<Button>(R.id.btnInstSymbol).text = strInst[0]
        requireView().findViewById<RecyclerView>(R.id.scripRecyclerView).adapter = null
    }

    /**
     * The fragment is never set as a view's click listener in this class, so this body only reads
     * the id; a null view would throw at the !!.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
    }
}
