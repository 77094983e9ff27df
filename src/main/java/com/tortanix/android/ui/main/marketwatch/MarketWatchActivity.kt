/*
 * Shows live quotes for one saved profile of scrips and keeps feed requests running only for the
 * rows on screen. Shared state sits in the companion object so the activity and its ViewPager
 * fragments use the same data: the profile's TagData list, the 14-column string grid strScripData,
 * the visible range and the parity arrays. Each load method rebuilds that state, attaches a new
 * MarketWatchScripAdapter and starts requests with flag 0. Page changes, scrolls, profile
 * switches, pause and back first stop the old range with flag 1. setScripData and setIndexData
 * edit the grid or index list and post a Message that onNetworkCallComplete turns into a list
 * refresh.
 */
package com.tortanix.android.ui.main.marketwatch

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.profile.ProfileAdapter
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities
import java.util.ArrayList
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.main.profile.ProfileList
import android.app.AlertDialog
import android.content.Intent
import com.tortanix.android.ui.main.addscrip.AddScripActivity
import com.tortanix.android.ui.main.addscrip.ListViewAdapter
import android.app.Dialog
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.os.Message
import kotlin.math.pow
import android.widget.PopupMenu
import com.tortanix.android.ui.MainActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentActivity

class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    //region :: Variable initialization ::

    lateinit var l_strPg                : Array<String?>            //Page name
    /**
     * Filled in binds from AppConstants.profilelist. A position in this array is the profile index
     * used by m_nCurrentProfileIndex, by the Intent name lookup and by showProfileList.
     */
    lateinit var m_strProfileNames      : Array<String>             //Profile name
    /**
     * The last ViewPager scroll state that was not idle. The idle branch of the pager listener
     * reads it to tell a drag that snapped back (still DRAGGING) from a finished page change
     * (SETTLING).
     */
    var previousstate                   : Int = 0                   //Current and previous state of the page
    /**
     * Index into m_strProfileNames. onCreate restores it from the Bundle, and binds sets it to -1
     * when the Intent names an unknown profile, which skips the rest of binds' setup.
     */
    var m_nCurrentProfileIndex          : Int = 1                   //Selected profile index
    lateinit var m_sharedPreferences    : SharedPreferences         //Shared Preference
    /**
     * Read once in onCreate from preference COLOR. Only the exact value "Black" selects the dark
     * colours, in onCreate and in onResume; any other value gets the light ones.
     */
    lateinit var m_strSelectedColor     : String                    //Black or white
    /**
     * Copy of preference THEME. "Paging" and "VScrolling" drive scrip_listview directly, and every
     * other value uses the ViewPager. setScripData and the list scroll listener treat "Paging" and
     * "HScrolling" as page-relative grids and every other value as absolute.
     */
    var m_strSelectedMW                 : String = "Paging"         //Paging or MWIndexAdapter mode
    /**
     * Unqualified uses inside instance methods resolve to this field rather than to the
     * companion's field of the same name. onPause and showAddScripActivity clear it, and onResume
     * restarts the visible rows only once it is false.
     */
    internal var m_bChkFirstLogin       : Boolean = true            //Allowing to open the page
    private var m_chkFirstLogin = true
    /**
     * Recomputed on every getCount call of ScreenSlidePageAdapter as the ceiling of the profile
     * size over m_nNoOfRows.
     */
    var NUM_PAGES                       : Int = 1                   //Paging mode no of pages
    lateinit var mAdapter               : ProfileAdapter            //Paging mode profile and header adapter
    lateinit var mIndexAdapter          : MWIndexAdapter            //List mode
    /**
     * The scroll listener's latest first visible position. When the list stops, it is passed to
     * sendRealReqWhileScroll together with m_ntempvisibleItemCount.
     */
    internal var m_ntempfirstVisibleItem : Int = -1                 //Temporary variable for storing first visible item in list mode
    /**
     * The first visible position for which requests were last started. -1 means none yet: the next
     * onScrolled call then starts the initial range, and sendRealReqWhileScroll returns at once.
     */
    internal var m_nfirstVisibleItem    : Int = -1                  //First visible item in list mode
    /**
     * This is the adapter's item count as reported by the LinearLayoutManager, not the number of
     * rows on screen.
     */
    internal var m_ntempvisibleItemCount : Int = 0                  //Temporary variable for storing visible item count in list mode
    internal var m_nvisibleItemCount    : Int = 0                   //Visible item count in list mode
    /**
     * When true, the next onScrolled call in the list modes re-measures the visible range, starts
     * its requests and sets the flag back to false.
     */
    internal var m_bChkOptionsFlag      : Boolean = false
    internal var orientationClicked     : Boolean = false
    var orientationPopup                : PopupWindow? = null
    /**
     * Set just before AddScripActivity opens. onResume reloads the profile and clears it. While it
     * is set, every onScrolled call in the list modes re-measures the range and starts it again.
     */
    internal var chkaddflag             : Boolean = false
    /**
     * A new popup is created on each showFontPanel call, and both of its buttons dismiss it
     * through this field.
     */
    internal var fontPopup              : PopupWindow? = null
    /**
     * True when onCreate received a Bundle. binds then keeps the restored profile index instead of
     * the default, and onResume moves the pager to item 0 once and clears the flag.
     */
    internal var m_bSavedInstanceState  : Boolean = false
    /**
     * Keeps showFontPanel from opening a second panel. The Close and Reset buttons clear it again.
     */
    internal var fontshown              : Boolean = false
    var page                            : String = "1"              //Current page
    /**
     * Updated from the LTP of the fixed rate key in setScripData. It stays 0.0 until that quote
     * arrives, so until then every parity total that multiplies by it is 0.
     */
    internal var iUSDINR                : Double = 0.0              //stores the updated USDINR rate
    var cif_gold                        : String? = null            //CIF value of gold
    var bank_cost_gold                  : String? = null            //bank cost of gold
    var cust_duty_gold                  : String? = null            //custom duty of gold
    var fineness                        : String? = null            //fineness of gold
    var cif_silver                      : String? = null            //CIF value of silver
    var bank_cost_silver                : String? = null            //bank cost of silver
    var cust_duty_silver                : String? = null            //custom duty of silver
    var INSTANCE                        : MarketWatchActivity = this

    /**
     * Created in onCreate from this activity. setScripData, setData and setIndexData post their
     * refresh Messages through it, so it must exist before any quote arrives.
     */
    lateinit var networkCallTask        : NetworkCallTask
    lateinit var btnPg                  : Button
    lateinit var btnFont                : Button
    /**
     * Assigned in binds. showFontPanel anchors its popup to this button, so binds must have
     * reached that assignment first.
     */
    lateinit var btnOrientation         : Button

    //endregion

    private fun processParityRequest(scripData: TagData, nIndx: Int) {
        // Splits a parity row's key at "~" into base and future contracts and stores a fresh
        // TagData for each at profile row nIndx. Unqualified calls in instance methods resolve to
        // this copy, which only prints an exception. If the future part fails, the base slot
        // already holds its new value.
        try {
            val strScripsData                           = Utilities.split(scripData.strKeyOfData, "~")
            val strScripBaseContract                    = Utilities.split(strScripsData[0], "`")
            val strScripFutureContract                  = Utilities.split(strScripsData[1], "`")
            m_tagBaseContract[nIndx]                    = TagData()
            m_tagBaseContract[nIndx]!!.ExtractData(strScripBaseContract[0], strScripBaseContract[1], strScripBaseContract[2])
            m_tagFutureContract[nIndx]                  = TagData()
            m_tagFutureContract[nIndx]!!.ExtractData(strScripFutureContract[0], strScripFutureContract[1], strScripFutureContract[2])
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fields here are static. They outlive a recreated activity and are shared with the
     * ScreenSlideMarketWatch fragments, which hold no activity reference. Every load method
     * overwrites them.
     */
    companion object {

        lateinit var mPager                     : ViewPager
        lateinit var mPagerAdapter              : ScreenSlidePageAdapter    //Paging mode
        lateinit var m_tagUSDINR                : TagData           //USDINR with value
        lateinit var scrip_listview             : RecyclerView
        lateinit var rootView                   : ViewGroup         //parent view where the profile view will be shown
        /**
         * Row count of m_currentProfileTagData, refreshed whenever the profile is reloaded. Page
         * counts and the clamp on the last row are derived from it.
         */
        private var m_nCurrentProfileSize       : Int = 1           //Profile size of user defined
        lateinit var scripAdapter               : MarketWatchScripAdapter   //scrips adapter
        var m_strCurrentProfileName             : String = "PROFILE"
        /**
         * Indexed by absolute profile row. Only rows flagged in parityPositions get entries; the
         * others stay null. Every load reallocates the profile-sized arrays, which drops earlier
         * contracts and prices.
         */
        lateinit var m_tagBaseContract          : Array<TagData?>   //store updated tag value of all base contract scrips
        lateinit var m_tagFutureContract        : Array<TagData?>   //store updated tag value of all future contract scrips
        lateinit var iBasePrice                 : DoubleArray       //store updated base price values of all scrips
        lateinit var iFuturePrice               : DoubleArray       //store updated future price values of all scrips
        lateinit var iBaseLTP                   : DoubleArray       //store updated base ltp values of scrips
        /**
         * No shown code changes this value, so every parity start or stop passes 0.
         */
        private var iCounter                    : Int = 0
        /**
         * Sized to the profile, but setData writes it at the grid position of the row.
         */
        lateinit var l_strPrice                 : Array<String?>    //general purpose string array
        /**
         * The order of this list defines the absolute row numbers used by every profile-sized
         * array above.
         */
        lateinit var m_currentProfileTagData    : ArrayList<TagData> //Data stored for user defined
        /**
         * m_nFirstVisibleRow..m_nLastVisibleRow is the inclusive range of absolute profile rows
         * whose requests are running. Stop loops walk it before it changes. For an empty profile
         * loadPage sets it to 0..-1, so those loops do nothing.
         */
        private var m_nFirstVisibleRow          : Int = 0           //first visible row
        private var m_nLastVisibleRow           : Int = 0           //last visible row
        private var m_bProfileChanged           : Boolean = false   //To load first page whenever a profile is changed
        /**
         * Each grid row has 14 columns. Column 0 is the description, 6 is the key that quotes are
         * matched against, and 5 is the sign versus previous close. Columns 10 to 12 hold the
         * parity base price, future price and difference. Columns 1 to 4 and 7 to 9 take the quote
         * values chosen by AppConstants.iOrientation.
         */
        private var strScripData                : Array<Array<String?>> = arrayOf()       //Datas of scrips
        private var language                    : String = "en"     //default english
        private var baseApplication             : BaseApplication = BaseApplication.INSTANCE   //to access application class
        var m_bChkFirstLogin                    : Boolean = true
        // Whether each row of the current profile is subscribed as a parity (segment -132) request
        private var parityPositions             : ArrayList<Boolean> = ArrayList()
        /**
         * Rows per page in Paging and pager modes. onCreate reads it again from AppConstants.
         */
        private var m_nNoOfRows                 : Int = AppConstants.iNoOfScripsPerPageInMW
        /**
         * Zero-based page index. It starts from AppConstants.MWpageIndex, which
         * onSaveInstanceState writes and fillPgCombo copies back.
         */
        var m_npageIndex                        : Int = AppConstants.MWpageIndex
        /**
         * loadPageWhilePaging runs in the companion, which has no activity, so it passes this
         * application object to the adapter as its context.
         */
        var INSTANCE = BaseApplication.INSTANCE


        // The key holds "base~future", each instrument as three "`"-separated parts
        private fun processParityRequest(scripData: TagData, i: Int) {
            // Unlike the instance copy, this one lets exceptions reach its caller,
            // loadPageWhilePaging, whose catch then ends the whole page load.
            var strKeyOfData:Array<String> = Utilities.split(scripData.strKeyOfData, "~")
            val baseInstrument: Array<String> = Utilities.split(strKeyOfData[0], "`")
            val futInstrument: Array<String> = Utilities.split(strKeyOfData[1], "`")
            m_tagBaseContract[i] = TagData()
            m_tagBaseContract[i]!!.ExtractData(
                baseInstrument[0], baseInstrument[1],
                baseInstrument[2]
            )
            m_tagFutureContract[i] = TagData()
            m_tagFutureContract[i]!!.ExtractData(
                futInstrument[0], futInstrument[1],
                futInstrument[2]
            )
        }

        /**
         * Starts this activity and finishes the caller, so the caller leaves the back stack.
         * Returns the caller.
         */
        fun launch(activity: FragmentActivity): FragmentActivity {
            val intent = Intent(activity, MarketWatchActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
            return activity
        }
        /**
         * Rebuilds the grid for the ViewPager's current item and starts that page's requests.
         * Unlike loadPage it stops nothing, so the old range must already be stopped; the pager
         * listener does this when a drag starts. Example: with 10 rows per page and 23 scrips,
         * item 2 gives rows 20..22 and a 3-row grid.
         */
        fun loadPageWhilePaging(f_strProfileName: String) {

            try {


                // Cleared first, so once this page is loaded the pager listener's checks treat the
                // profile switch as handled.
                m_bProfileChanged = false
                // Reads the pager's item directly, so this must run after the pager has moved to
                // the target page.
                m_npageIndex = mPager.currentItem
                m_nFirstVisibleRow = m_npageIndex * m_nNoOfRows
                // Clamps the last row to the end of the profile. Example: with 23 scrips and 10
                // rows, first row 20 gives 29 > 22, so the last row is 22.
                if ((m_nFirstVisibleRow + m_nNoOfRows - 1) > (m_nCurrentProfileSize - 1)) {
                    m_nLastVisibleRow = m_nCurrentProfileSize - 1
                } else {
                    m_nLastVisibleRow = m_nFirstVisibleRow + m_nNoOfRows - 1
                }
                // One 14-column row per visible row. The grid is page-relative: grid row 0 is
                // profile row m_nFirstVisibleRow.
                val scripData =
                    Array(m_nLastVisibleRow - m_nFirstVisibleRow + 1) { arrayOfNulls<String>(14) } as Array<Array<String?>>
                // All profile-sized arrays are reallocated here, which forgets contracts and
                // prices of rows on other pages.
                m_tagBaseContract = arrayOfNulls<TagData>(m_currentProfileTagData.size) as Array<TagData?>
                m_tagFutureContract = arrayOfNulls<TagData>(m_currentProfileTagData.size) as Array<TagData?>
                iBaseLTP = DoubleArray(m_currentProfileTagData.size)
                iFuturePrice = DoubleArray(m_currentProfileTagData.size)
                iBasePrice = DoubleArray(m_currentProfileTagData.size)
                l_strPrice = arrayOfNulls<String>(m_currentProfileTagData.size) as Array<String?>
                var i = 0
                // Every row is reset to non-parity. Only visible rows are marked below, so parity
                // flags for other pages stay false until their page loads.
                parityPositions = ArrayList(m_currentProfileTagData.size)
                while (i<m_currentProfileTagData.size) {
                    parityPositions.add(i,false)
                    i++
                }
                run {
                    var i = m_nFirstVisibleRow
                    var index = 0
                    while (i <= m_nLastVisibleRow) {
                        // The Hindi description is used only when the language is hi and one
                        // exists; otherwise the plain description.
                        if (language == "hi" && m_currentProfileTagData[i].strScripDescHindi != null) {
                            scripData[index][0] = m_currentProfileTagData[i].strScripDescHindi
                        } else {
                            scripData[index][0] = m_currentProfileTagData[i].strScripDesc
                        }
                        scripData[index][1] = ""
                        scripData[index][2] = ""
                        scripData[index][3] = ""
                        scripData[index][4] = ""
                        scripData[index][5] = ""
                        // setScripData matches incoming quote keys against this column with
                        // startsWith.
                        scripData[index][6] = m_currentProfileTagData[i].strKeyOfData
                        scripData[index][7] = ""
                        scripData[index][8] = ""
                        scripData[index][9] = ""
                        scripData[index][10] = ""
                        scripData[index][11] = ""
                        scripData[index][12] = ""
                        scripData[index][13] = ""
                        // Segment -132 marks a parity row. Its base and future contracts are
                        // parsed, and it is requested with startStopParityRequest instead of a
                        // realtime request.
                        if (m_currentProfileTagData[i].iSegmentId  == -132){
                            processParityRequest(m_currentProfileTagData[i], i)
                            parityPositions[i] = true
                        }
                        index++
                        i++
                    }
                }

                strScripData = scripData
                scripAdapter = MarketWatchScripAdapter(
                        INSTANCE,
                        scripData,
                    m_currentProfileTagData
                )
                // The companion scrip_listview points at the list of the fragment whose view was
                // created last, so the grid is attached there.
                scrip_listview.setAdapter(scripAdapter)

                // Flag 0 starts each visible row. Parity rows pass their base and future contracts
                // together with m_tagUSDINR.
                if (strScripData.size > 0) {

                    for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                        if (parityPositions[i]) {
                            AppConstants.sendrequest.startStopParityRequest(
                                m_tagBaseContract[i],
                                m_tagFutureContract[i], m_tagUSDINR, 0 ,iCounter
                            )

                        } else {
                            AppConstants.sendrequest.sendRealtimeRequest(
                                m_currentProfileTagData[i],
                                0,
                                0);
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as a row beyond the profile, is only printed, and the state
                // built so far remains.
                println("loadPageWhilePaging $e")
            }
        }
    }

    //region :: Setup oncreate ::

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_marketwatch)
        MVMConstants.marketwatch = this
        // An empty grid makes the quote handlers and stop loops, which check its size, do nothing
        // until a load runs.
        strScripData    = arrayOf()                                     //intializing the list array with no datas
        val divider     = findViewById<View>(R.id.divider)
        m_nNoOfRows     = AppConstants.iNoOfScripsPerPageInMW
        AppConstants.callingActivity = "mainMenu"
        // This must exist before any load runs, because the quote handlers post to it.
        networkCallTask = NetworkCallTask(this)
        m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE) //gets the data which is already stored
        // A missing language falls back to en; the !! only narrows the return type.
        language        = m_sharedPreferences.getString("language", "en")!!
        if (savedInstanceState != null)                                 //if the saved instance is not null
        {
            m_bSavedInstanceState = true
            // Only onSaveInstanceState writes OrientationChange. If it is present, this activity
            // saved the Bundle and the stored profile index is used; otherwise the default profile
            // is used.
            m_nCurrentProfileIndex = if (!savedInstanceState.getBoolean("OrientationChange", false)) {
                getDefaultProfileIndex() //get the default profile index
            } else {
               savedInstanceState.getLong("ProfileIndex", getDefaultProfileIndex().toLong()).toInt() //get the profile index
            }
            // m_bProfileChanged is static, so a profile switch made before the activity was
            // recreated still counts here.
            if(m_bProfileChanged)                                       //profile changed so It should go to first page
                m_npageIndex = 1
            else                                                        //After orientation change
                m_npageIndex = savedInstanceState.getInt("pageNo", 1)   //get the page no
        } else                                                          //if the saved instance is null(Initial state)
        {
            m_nCurrentProfileIndex = getDefaultProfileIndex()
        }
        m_strSelectedColor = m_sharedPreferences.getString("COLOR", "Black")!!
        if (m_strSelectedColor == "Black")                              //If selected color is blackmode
        {
            divider.setBackgroundColor(Color.parseColor("#696969"))
            findViewById<ConstraintLayout>(R.id.marketwatchscreen).setBackgroundColor(Color.parseColor("#000000"))
        } else                                                          //if the color is whitemode
        {
            divider.setBackgroundColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.marketwatchscreen).setBackgroundColor(Color.parseColor("#ffffff"))
        }
        binds()
    }

    //endregion

    private fun binds(){
        // Looks up views, fills the header labels and index strip, picks the profile, sizes the
        // profile arrays, wires the buttons and listeners, and loads the first view for the THEME.
        // Any exception ends it in the outer catch and skips the wiring that follows.
        try {

            AppConstants.iCurrentPage =5
            mPager = findViewById(R.id.pager)
            scrip_listview = findViewById(R.id.marketwatch_scrip_listview)
            btnFont = findViewById(R.id.marketwatch_font_btn)
            val lay: LinearLayout = findViewById(R.id.marketwatch_header)

            val size: Int
            // The header row is hidden unless mwHeaderHide holds something other than hide; its
            // default is hide.
            if(m_sharedPreferences.getString(AppConstants.mwHeaderHide, "hide") == "hide"){
                lay.setVisibility(View.GONE)
            }else{
                lay.setVisibility(View.VISIBLE)
            }

            // txt1, txt12, txt3, txt41, txt42 and txt5 name grid columns 2, 3, 4, 7, 8 and 9, in
            // that order. setScripData fills the columns in that order for each
            // AppConstants.iOrientation.
            val txt1 = findViewById<TextView>(R.id.textleft)
            val txt12 = findViewById<TextView>(R.id.textcenter)
            val txt3 = findViewById<TextView>(R.id.textright)
            val txt41 = findViewById<TextView>(R.id.textleft1)
            val txt42 = findViewById<TextView>(R.id.textcenter1)
            val txt5 = findViewById<TextView>(R.id.textright1)
            if(AppConstants.iOrientation == 0) {
                txt1.setText("Bid Price")
                txt12.setText("Ask Price")
                txt3.setText("LTP")
                txt41.setText("Buy Qty")
                txt42.setText("Ask Qty")
                txt5.setText("LUT")

            }
            else if(AppConstants.iOrientation == 1) {
                txt1.setText("High")
                txt12.setText("Low")
                txt3.setText("LTP")
                txt41.setText("Open")
                txt42.setText("Nt Chg")
                txt5.setText("LUT")
            }
            else if(AppConstants.iOrientation == 2) {
                txt1.setText("Bid Price")
                txt12.setText("Ask Price")
                txt3.setText("LTP")
                txt41.setText("High")
                txt42.setText("Low")
                txt5.setText("Nt Chg")
            }
            else if (AppConstants.iOrientation == 3) {
                // In custom mode the labels come from Rate1..Rate6, the same strings
                // setCustomScripData compares to choose each column's value. A label it does not
                // know leaves its column as initialised.
                txt1.setText(m_sharedPreferences.getString("Rate1", ""))
                txt12.setText(m_sharedPreferences.getString("Rate2", ""))
                txt3.setText(m_sharedPreferences.getString("Rate3", ""))
                txt41.setText(m_sharedPreferences.getString("Rate4", ""))
                txt42.setText(m_sharedPreferences.getString("Rate5", ""))
                txt5.setText(m_sharedPreferences.getString("Rate6", ""))
            }

            btnOrientation = findViewById(R.id.marketwatch_orientation_btn)

            // oChoice has one slot per index. The first entry that cannot be read as an IndexClass
            // stops the filling, and the later slots stay null.
            size = AppConstants.indexList.size
            val oChoice = arrayOfNulls<String>(size)

            if(size > 0) {
                for(i in 0 until size) {
                    try {
                        val obj = AppConstants.indexList[i]
                        oChoice[i] = (obj as IndexClass).m_strName
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }

                }
            }

            mIndexAdapter = MWIndexAdapter(this, oChoice as Array<String>)
            val listR = findViewById<RecyclerView>(R.id.marketwatch_index_listview)
            listR.setAdapter(mIndexAdapter)

            //load profile data
            val list: ProfileList = AppConstants.profilelist
            // Names are read here, before the default lookup below, because getDefaultProfileIndex
            // needs them.
            m_strProfileNames = list.getProfileNames()
            // Without a restored Bundle the default profile is chosen here. m_strProfileNames is
            // now set, so the preference lookup can find a match, which it cannot in onCreate.
            if (!m_bSavedInstanceState) m_nCurrentProfileIndex = getDefaultProfileIndex()

            try {
                val intent = intent
                val name = intent.getStringExtra("profileName")
                // A profileName extra overrides either choice. indexOf gives -1 for an unknown
                // name; the check below then skips all the remaining setup, including the button
                // listeners.
                if (name != null) {
                    m_nCurrentProfileIndex = java.util.Arrays.asList(*m_strProfileNames)
                        .indexOf(name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (m_nCurrentProfileIndex >= 0) {
                if (m_strProfileNames!!.size > 0) {
                    val profile = findViewById<Button>(R.id.marketwatch_profile_btn)
                    profile.setText(m_strProfileNames!![m_nCurrentProfileIndex])

                    m_strCurrentProfileName = m_strProfileNames!![m_nCurrentProfileIndex]
                    AppConstants.profileIndex = m_nCurrentProfileIndex
                    // Loads the chosen profile's rows; their order fixes the absolute row numbers
                    // used everywhere else.
                    val pData = AppConstants.profilelist.getProfileDatafromName(m_strCurrentProfileName)
                    m_currentProfileTagData = pData.getTagData()
                    m_nCurrentProfileSize = m_currentProfileTagData.size
                    AppConstants.SELECT_PROFILE_INDEX=AppConstants.profilelist.getIdFromName(m_strCurrentProfileName)

                    try {
                        // Profile-sized arrays are allocated up front, so stop loops and quote
                        // handlers can index them before the first load.
                        m_tagBaseContract= arrayOfNulls<TagData>(m_currentProfileTagData.size)
                        m_tagFutureContract = arrayOfNulls<TagData>(m_currentProfileTagData.size)

                        iBaseLTP= DoubleArray(m_currentProfileTagData.size)
                        iFuturePrice= DoubleArray(m_currentProfileTagData.size)
                        iBasePrice= DoubleArray(m_currentProfileTagData.size)
                        l_strPrice= arrayOfNulls<String>(m_currentProfileTagData.size)
                        parityPositions = ArrayList(m_currentProfileTagData.size)
                        for (i in m_currentProfileTagData.indices) {
                            parityPositions.add(i, false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //Call this method to set Page Combo
                    fillPgCombo()

                    //Clicking Profile Button will display Profile List.
                    val profileButton = findViewById<Button>(R.id.marketwatch_profile_btn)
                    profileButton.setOnClickListener { showProfileList() }

                    //For Font
                    btnFont = findViewById(R.id.marketwatch_font_btn)
                    btnFont.setOnClickListener { showFontPanel() }

                    //For Page
                    btnPg = findViewById(R.id.marketwatch_pg_btn)
                    // Ceiling division: 23 scrips at 10 rows give 3 pages, 20 scrips give 2, and
                    // an empty profile gives 0.
                    val myPageCount: Int = if (m_nCurrentProfileSize % m_nNoOfRows == 0) {
                        m_nCurrentProfileSize / m_nNoOfRows
                    } else {
                        m_nCurrentProfileSize / m_nNoOfRows + 1
                    }
                    // showPage lists these labels "1".."n", and m_npageIndex indexes them
                    // directly.
                    l_strPg = arrayOfNulls<String>(myPageCount)
                    for (i in 0 until myPageCount) {
                        l_strPg!![i] = "" + (i + 1)
                    }
                    // m_npageIndex must be a valid index into l_strPg. With no pages, or a
                    // restored index past the end, this throws into the outer catch, and the Add
                    // button and THEME setup below are skipped.
                    btnPg.setText(l_strPg[m_npageIndex])
                    AppConstants.selectedPage = l_strPg[m_npageIndex]
                    // This is set after fillPgCombo, on the same button, so this dialog replaces
                    // fillPgCombo's PopupMenu listener. A later fillPgCombo call, as in a profile
                    // switch, puts the PopupMenu back.
                    btnPg.setOnClickListener {
                        showPage()
                    }

                    val btnAdd = findViewById<Button>(R.id.marketwatch_add_btn)
                    btnAdd.setOnClickListener { showAddScripActivity(m_strCurrentProfileName) }

                    //Replicate with Selected Market Watch Theme
                    m_strSelectedMW = m_sharedPreferences.getString("THEME", "Paging")!!
                    // Paging shows one page in scrip_listview with the page bar. VScrolling lists
                    // the whole profile and lets the scroll listener start requests. Any other
                    // value hands the rows to ViewPager fragments, each of which loads through
                    // loadPageWhilePaging.
                    if (m_strSelectedMW == "Paging") {
                        scrip_listview.setVisibility(View.VISIBLE)
                        val lay_layout = findViewById<LinearLayout>(R.id.marketwatch_pg_ll)
                        lay_layout.setVisibility(View.VISIBLE)
                        loadPage(m_strCurrentProfileName)
                    } else if (m_strSelectedMW == "VScrolling") {
                        val lay_layout = findViewById<LinearLayout>(R.id.marketwatch_pg_ll)
                        lay_layout.setVisibility(View.GONE)
                        scrip_listview.setVisibility(View.VISIBLE)
                        loadPageWhileScroll(m_strCurrentProfileName)
                    } else {
                        val lay_layout = findViewById<LinearLayout>(R.id.marketwatch_pg_ll)
                        lay_layout.setVisibility(View.GONE)
                        scrip_listview.setVisibility(View.GONE)
                        mPager.setVisibility(View.VISIBLE)

                        // After recreation the existing pager adapter is only notified. Otherwise
                        // a new adapter is set, and its fragments build their own lists.
                        if (mPager.getAdapter() == null) {
                            val manager = supportFragmentManager
                            mPagerAdapter = ScreenSlidePageAdapter(manager)
                            mPager.setAdapter(mPagerAdapter)
                        } else {
                            mPager.getAdapter()!!.notifyDataSetChanged()
                        }
                    }

                    // Request handling in pager mode: a drag stops the running range, settling
                    // loads the target page, and idle right after a drag restarts the stopped
                    // range because the page did not change.
                    mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageSelected(position: Int) {
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            try {
                                // Idle while previousstate is still DRAGGING means the drag ended
                                // without settling, so the rows stopped at drag start are started
                                // again. After a settle previousstate is SETTLING, and nothing is
                                // sent.
                                if (state == ViewPager.SCROLL_STATE_IDLE) {
                                    if (previousstate == ViewPager.SCROLL_STATE_DRAGGING) {
                                        // This skips only when a profile was just switched and the
                                        // pager still shows the recorded page.
                                        if (!m_bProfileChanged || m_npageIndex != mPager.getCurrentItem()) {
                                            if (strScripData.size > 0) {
                                                for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                                                    if (parityPositions.get(i)) {
                                                         AppConstants.sendrequest.startStopParityRequest(
                                                            m_tagBaseContract?.get(
                                                                i
                                                            ), m_tagFutureContract?.get(i), m_tagUSDINR, 0, iCounter
                                                        )

                                                    } else {
                                                        AppConstants.sendrequest.sendRealtimeRequest(
                                                            m_currentProfileTagData[i], 0, 0
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {

                                    // The old list's adapter is detached before
                                    // loadPageWhilePaging attaches a new grid. Recording SETTLING
                                    // makes the idle that follows send nothing.
                                    scrip_listview.setAdapter(null)
                                    previousstate = state

                                    if (!m_bProfileChanged || m_npageIndex != mPager.getCurrentItem()) {
                                        loadPageWhilePaging(m_strCurrentProfileName)
                                    }
                                } else {
                                    // The remaining pager state is DRAGGING. It is recorded, and
                                    // the running range is stopped with flag 1 unless a profile
                                    // switch has already stopped it.
                                    previousstate = state
                                    if (strScripData.size > 0) {
                                        if (!m_bProfileChanged) {
                                            for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                                                if (parityPositions.get(i)) {
                                                     AppConstants.sendrequest.startStopParityRequest(
                                                        m_tagBaseContract?.get(
                                                            i
                                                        ), m_tagFutureContract?.get(i), m_tagUSDINR, 1, iCounter
                                                    )
                                                } else {
                                                     AppConstants.sendrequest.sendRealtimeRequest(
                                                        m_currentProfileTagData[i], 1, 0
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                println("onPageScrollStateChanged $e")
                            }
                        }

                        override fun onPageScrolled(
                            arg0: Int,
                            arg1: Float,
                            arg2: Int
                        ) {
                        }
                    })

                    // The cast requires scrip_listview to use a LinearLayoutManager. The listeners
                    // below act only outside Paging and HScrolling, where grid rows are absolute.
                    val linearLayoutManager = scrip_listview.getLayoutManager() as LinearLayoutManager
                    scrip_listview.addOnScrollListener(
                        object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                    try {
                                        m_ntempfirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                                        m_ntempvisibleItemCount = linearLayoutManager.itemCount
                                        // The range is re-measured and started on the first call
                                        // with items (m_nfirstVisibleItem still -1), after a
                                        // profile switch, with the options flag set, or while
                                        // returning from adding scrips. Example: positions 0..7 on
                                        // screen give range 0..7 and eight start requests.
                                        if ((m_nfirstVisibleItem == -1 && linearLayoutManager.itemCount != 0) || m_bProfileChanged || m_bChkOptionsFlag || chkaddflag) {
                                            m_nFirstVisibleRow = linearLayoutManager.findFirstVisibleItemPosition()
                                            m_nfirstVisibleItem = m_nFirstVisibleRow
                                            m_nLastVisibleRow = linearLayoutManager.findLastVisibleItemPosition()
                                            m_nvisibleItemCount = linearLayoutManager.itemCount

                                            // Clearing these two flags keeps the next scroll event
                                            // from restarting the same range.
                                            m_bProfileChanged = false
                                            m_bChkOptionsFlag = false
                                            if (strScripData.size > 0) {
                                                for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                                                    if (parityPositions.get(i)) {
                                                         AppConstants.sendrequest.startStopParityRequest(
                                                            m_tagBaseContract?.get(
                                                                i
                                                            ), m_tagFutureContract?.get(i), m_tagUSDINR, 0, iCounter
                                                        )
                                                    } else {
                                                        AppConstants.sendrequest.sendRealtimeRequest(
                                                            m_currentProfileTagData[i], 0, 0
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        println("onScroll $e")
                                    }
                                }
                            }

                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                // State 0 is SCROLL_STATE_IDLE. Once the list stops, the position
                                // saved by onScrolled is compared with the running range.
                                if (newState == 0) {
                                    if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                        sendRealReqWhileScroll(
                                            m_ntempfirstVisibleItem,
                                            m_ntempvisibleItemCount,
                                            linearLayoutManager
                                        )
                                    }
                                }

                            }
                        })
                } else {
                    Toast.makeText(
                        this, "No profiles found. Please create profile",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows a dialog of page numbers. Choosing the current page does nothing; any other choice
     * sets m_npageIndex and lets loadPage stop the old page's rows and start the new ones.
     */
    fun showPage() {
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle("Select")
        mBuilder.setItems(l_strPg) { _, which ->
            if (m_npageIndex == which) {
                return@setItems
            }
            m_npageIndex = which
            btnPg.text = l_strPg[m_npageIndex]
            AppConstants.selectedPage = l_strPg[m_npageIndex]
            loadPage(m_strCurrentProfileName)
        }
        val mDialog = mBuilder.create()
        // The list adapter is replaced once the dialog shows, so the rows use
        // custom_list_view_row.
        mDialog.setOnShowListener {
            val listView = (it as AlertDialog).listView
            listView.adapter = ListViewAdapter(
                    this,
                    R.layout.custom_list_view_row, l_strPg, 20, 0
            )

        }
        mDialog.show()
    }

    /**
     * Moves requests from the running range to the visible one once a scroll stops. If the new
     * first item lies inside the old range, only rows that left at the top are stopped and only
     * rows past the old end are started. Otherwise the whole old range is stopped and the whole
     * new one started. Example: old 0..9, new first 3, new last 12 stops 0..2 and starts 10..12.
     */
    fun sendRealReqWhileScroll(
            firstVisibleItem: Int,
            visibleItemCount: Int,
            linearLayoutManager: LinearLayoutManager
    ) {
        try {
            // Nothing has been started yet; onScrolled starts the first range.
            if (m_nfirstVisibleItem == -1) return
            // An unchanged first item means no move. A pending profile switch is left for
            // onScrolled to restart.
            if (firstVisibleItem != m_nfirstVisibleItem && !m_bProfileChanged) {
                // A scroll upward puts the new first item before the old range. It takes the else
                // branch, which restarts every row.
                if (m_nFirstVisibleRow <= firstVisibleItem && firstVisibleItem <= m_nLastVisibleRow) {
                    // rows before the new first item have left the screen
                    val lastVisibleRow = m_nLastVisibleRow
                    // Narrows the range for a moment to the rows above the new first item, so the
                    // stop loop covers only them. The range is set properly just below.
                    m_nLastVisibleRow = firstVisibleItem - 1
                    if (m_currentProfileTagData.size > 0) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    1,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
                        }
                    }

                    m_nfirstVisibleItem = firstVisibleItem
                    m_nLastVisibleRow = linearLayoutManager.findLastVisibleItemPosition()
                    m_nvisibleItemCount = visibleItemCount
                    // The new range starts at the new first row; only rows past the old range
                    // are requested, so rows that stayed on screen are not requested again.
                    m_nFirstVisibleRow = firstVisibleItem
                    if (strScripData != null) {
                        // Only rows after the old end are started. If the new last row is not past
                        // the old end, this range is empty.
                        for (i in lastVisibleRow + 1..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    0,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 0, 0)
                        }
                    }
                } else {
                    // A jump or an upward scroll stops everything that was running, then starts
                    // everything now visible.
                    if (m_currentProfileTagData != null) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    1,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
                        }
                    }

                    m_nFirstVisibleRow = firstVisibleItem
                    m_nfirstVisibleItem = m_nFirstVisibleRow
                    m_nLastVisibleRow = linearLayoutManager.findLastVisibleItemPosition()
                    m_nvisibleItemCount = visibleItemCount
                    if (strScripData.isNotEmpty()) {
                        for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                            if (parityPositions[i]) AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[i],
                                    m_tagFutureContract[i],
                                    m_tagUSDINR,
                                    0,
                                    iCounter,
                            )
                            else AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 0, 0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            println("sendRealReqWhileScroll $e")
        }
    }

    /**
     * Stores the profile and page for onCreate, and OrientationChange = true as the marker that
     * this Bundle came from here. Copying the page into AppConstants.MWpageIndex lets the
     * companion default and fillPgCombo pick it up as well.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        try {
            super.onSaveInstanceState(savedInstanceState)
            savedInstanceState.putLong("ProfileIndex", m_nCurrentProfileIndex.toLong())
            savedInstanceState.putBoolean("OrientationChange", true)
            savedInstanceState.putInt("pageNo", m_npageIndex)
            AppConstants.MWpageIndex = m_npageIndex
        } catch (e: Exception) {
            println("onSaveInstanceState $e")
        }
    }

    /**
     * An empty or null name only shows the Toast. Otherwise chkaddflag makes onResume reload the
     * profile once AddScripActivity returns, and clearing m_bChkFirstLogin makes onResume restart
     * the visible rows.
     */
    private fun showAddScripActivity(f_strProfileName: String) {
        if (!f_strProfileName.isNullOrEmpty()) {
            chkaddflag = true
            m_bChkFirstLogin = false
            if (f_strProfileName.isNotEmpty()) {
                startActivity(Intent(this, AddScripActivity::class.java)
                        .putExtra("profilename", f_strProfileName)
                        .putExtra("source", "profiles")
                        .putExtra("menu", R.id.add))
            }
        } else {
            Toast.makeText(this, "Please create profile", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a dialog of profile names. Choosing one stops the old profile's visible rows, loads
     * the new profile from page 0 and rebuilds the view for the current THEME.
     */
    fun showProfileList() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val listNew = dialog.findViewById<View>(R.id.fimmdaPopup) as ListView

        val arrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this, R.layout.fimmda_list,
            R.id.fimmda_instruments, m_strProfileNames)
        listNew.adapter = arrayAdapter
        listNew.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                itemView: View?,
                position: Int,
                id: Long
            ) {
                dialog.dismiss()
                val strNewProfileName = parent.getItemAtPosition(position) as String
                val btnProfile = findViewById<View>(R.id.marketwatch_profile_btn) as Button
                btnProfile.text = strNewProfileName
                // position equals the index into m_strProfileNames, because the adapter shows that
                // array in order.
                m_nCurrentProfileIndex = position
                AppConstants.profileIndex = m_nCurrentProfileIndex
                AppConstants.selectedPage = "1"
                // Both page indices become 0 before fillPgCombo, which copies
                // AppConstants.MWpageIndex into m_npageIndex.
                AppConstants.MWpageIndex = 0
                m_npageIndex = 0

                // Re-send the requests for the rows that were visible before the profile switch
                if (strScripData.size > 0) {

                    // Stops every row of the old range with flag 1. Rows past the end of the
                    // profile still loaded are skipped.
                    for (index in m_nFirstVisibleRow..m_nLastVisibleRow) {
                        if (index < m_currentProfileTagData.size) {
                            if (parityPositions[index]) {
                                AppConstants.sendrequest.startStopParityRequest(
                                    m_tagBaseContract[index], m_tagFutureContract[index],
                                    m_tagUSDINR, 1, iCounter
                                )
                            } else {
                                AppConstants.sendrequest.sendRealtimeRequest(
                                    m_currentProfileTagData!!.get(index), 1, 0
                                )
                            }

                        }
                    }
                    // loadPage and the pager listener then skip their own stop of the old range,
                    // and the list scroll listener treats the next scroll as a fresh start. The
                    // flag is set only when a grid existed.
                    m_bProfileChanged = true
                }

                m_strCurrentProfileName = strNewProfileName
                m_currentProfileTagData = AppConstants.profilelist.getProfileDatafromName(
                    m_strCurrentProfileName
                )
                    .getTagData()!!
                // The new size drives fillPgCombo's page count and every range clamp that follows.
                m_nCurrentProfileSize = m_currentProfileTagData.size
                AppConstants.SELECT_PROFILE_INDEX = AppConstants.profilelist.getIdFromName(
                    m_strCurrentProfileName
                )

                fillPgCombo()
                m_strSelectedMW = m_sharedPreferences.getString(
                    "THEME",
                    "Paging"
                )!!

                // The same THEME branches as in binds. The pager branch gets a new adapter, so its
                // fragments reload for the new profile.
                if (m_strSelectedMW.equals("Paging")) {
                    loadPage(m_strCurrentProfileName);
                } else if (m_strSelectedMW.equals("VScrolling")) {
                    loadPageWhileScroll(m_strCurrentProfileName);
                } else {
                    mPagerAdapter = ScreenSlidePageAdapter(supportFragmentManager)
                    mPager.adapter = mPagerAdapter
                }

                listNew.adapter =
                    ArrayAdapter(this@MarketWatchActivity, android.R.layout.simple_list_item_1, m_strProfileNames)
            }
        }
        dialog.show()
    }

    /**
     * Builds a grid with one row per profile row, so grid rows equal absolute rows, and attaches
     * it. It starts no requests: the scroll listener starts them once it sees items or a profile
     * switch. It stops nothing either, so the caller must stop the old range first.
     */
    fun loadPageWhileScroll(f_strProfileName: String) {

        try {
            // The size comes from m_nCurrentProfileSize, which must match m_currentProfileTagData,
            // or the loop below indexes past one of them.
            val l_strScripData = Array(m_nCurrentProfileSize) {arrayOfNulls<String?>(14)}

            try {

                m_tagBaseContract =
                    arrayOfNulls(m_currentProfileTagData!!.size)
                m_tagFutureContract =
                    arrayOfNulls(m_currentProfileTagData!!.size)
                iBaseLTP = DoubleArray(m_currentProfileTagData!!.size)
                iFuturePrice = DoubleArray(m_currentProfileTagData!!.size)
                iBasePrice = DoubleArray(m_currentProfileTagData!!.size)
                l_strPrice = arrayOfNulls<String>(m_currentProfileTagData!!.size)

                parityPositions = ArrayList(m_currentProfileTagData!!.size)
                for (list in 0 until m_currentProfileTagData!!.size) {
                    parityPositions.add(list, false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


            for (i in 0..m_nCurrentProfileSize - 1) {
                if (language == "hi") {
                    if (m_currentProfileTagData!!.get(i).strScripDescHindi != null) {
                        l_strScripData[i][0] =
                            m_currentProfileTagData!!.get(i).strScripDescHindi
                    } else {
                        l_strScripData[i][0] = m_currentProfileTagData!!.get(i).strScripDesc
                    }
                } else {
                    l_strScripData[i][0] = m_currentProfileTagData!!.get(i).strScripDesc
                }
                l_strScripData[i][1] = ""
                l_strScripData[i][2] = ""
                l_strScripData[i][3] = ""
                l_strScripData[i][4] = ""
                l_strScripData[i][5] = ""
                l_strScripData[i][6] = m_currentProfileTagData!!.get(i).strKeyOfData
                l_strScripData[i][7] = ""
                l_strScripData[i][8] = ""
                l_strScripData[i][9] = ""
                l_strScripData[i][10] = ""
                l_strScripData[i][11] = ""
                l_strScripData[i][12] = ""
                l_strScripData[i][13] = ""

                // Scrips in this segment are shown with parity data
                if (m_currentProfileTagData!!.get(i).iSegmentId == -132) {
                    processParityRequest(m_currentProfileTagData!!.get(i), i)
                    parityPositions[i] = true
                }
            }

            strScripData = l_strScripData
            scripAdapter = MarketWatchScripAdapter(
                this@MarketWatchActivity, l_strScripData, m_currentProfileTagData!!
            )
            // The whole profile is in the grid, so a quote for any row of the profile can update
            // it even while that row is off screen.
            scrip_listview!!.adapter = scripAdapter


        } catch (ex: Exception) {
            println("loadPageWhileScroll $ex")
        }
    }

	/**
	 * Switches Paging mode to page m_npageIndex. It stops the rows that were running, recomputes
	 * the range, rebuilds every profile-sized array and a page-relative grid, attaches a new
	 * adapter and starts the new rows. Example: page 1 of a 23-row profile at 10 rows per page
	 * runs rows 10..19.
	 */
	fun loadPage(f_strProfileName: String) {
		try {
			// When AppConstants.chkremoveflag is set, the flag is cleared and the range to stop is
			// recomputed from the page index instead of taken from the stored bounds.
			if (AppConstants.chkremoveflag == true) {
				AppConstants.chkremoveflag = false
				m_nFirstVisibleRow = m_npageIndex * m_nNoOfRows
				m_nLastVisibleRow = if (m_nFirstVisibleRow + m_nNoOfRows - 1 > m_nCurrentProfileSize - 1) m_nCurrentProfileSize - 1 else m_nFirstVisibleRow + m_nNoOfRows - 1
				for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
					if (parityPositions[i] == true) { // Parity request -> Handle Differently
						AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[i], m_tagFutureContract[i], m_tagUSDINR, 1, iCounter)
					} else { // Regular Realtime request
						AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
					}
				}
			} else {
				if (strScripData.size > 0) {
					// After a profile switch, showProfileList has already stopped the old rows and
					// the stored range belongs to the old profile, so nothing is stopped here.
					if (m_bProfileChanged == false) {
						for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
							if (parityPositions[i] == true) { // Parity request -> Handle Differently
								AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[i], m_tagFutureContract[i], m_tagUSDINR, 1, iCounter)
							} else { // Regular Realtime request
								AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 1, 0)
							}
						}
					}
				}
			}
			// From here on, the state describes the new page.
			m_bProfileChanged = false

			// Example: at 10 rows and 23 scrips, page 2 gives 20..29, clamped to 20..22. An empty
			// profile gives 0..-1 and an empty grid.
			m_nFirstVisibleRow = m_npageIndex * m_nNoOfRows
			m_nLastVisibleRow = if (m_nFirstVisibleRow + m_nNoOfRows - 1 > m_nCurrentProfileSize - 1) m_nCurrentProfileSize - 1 else m_nFirstVisibleRow + m_nNoOfRows - 1

			try {
				// Reallocation forgets the parity contracts and prices of every row. Only this
				// page's parity rows are parsed again below.
				m_tagBaseContract = arrayOfNulls(m_currentProfileTagData.size)
				m_tagFutureContract = arrayOfNulls(m_currentProfileTagData.size)

				iBaseLTP = DoubleArray(m_currentProfileTagData.size)
				iFuturePrice = DoubleArray(m_currentProfileTagData.size)
				iBasePrice = DoubleArray(m_currentProfileTagData.size)
				l_strPrice = arrayOfNulls(m_currentProfileTagData.size)
				parityPositions = ArrayList(m_currentProfileTagData.size)
				for (i in m_currentProfileTagData.indices) parityPositions.add(i, false)
			} catch (e1: Exception) {
				e1.printStackTrace()
			}

			// The USDINR tag is rebuilt here and in onResume, so the parity requests of this page
			// carry a fresh TagData.
			m_tagUSDINR = TagData()
			m_tagUSDINR.ExtractData("17", "1", "6069:USDINRCOMP:0^4^USDINRCOMP")

			// Grid row nCounter holds profile row m_nFirstVisibleRow + nCounter.
			val tempScripsDataList = Array(m_nLastVisibleRow - m_nFirstVisibleRow + 1) { arrayOfNulls<String>(14) }
			var nCounter = 0
			for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
				if (language == "hi" && m_currentProfileTagData[i].strScripDescHindi != null) {
					tempScripsDataList[nCounter][0] = m_currentProfileTagData[i].strScripDescHindi
				} else
					tempScripsDataList[nCounter][0] = m_currentProfileTagData[i].strScripDesc
				tempScripsDataList[nCounter][1] = ""      //Covered Order
				tempScripsDataList[nCounter][2] = ""      // Book Profit
				tempScripsDataList[nCounter][3] = ""      //placeholder
				tempScripsDataList[nCounter][4] = ""      // Current Position
				tempScripsDataList[nCounter][5] = ""      // Average Buy Price
				tempScripsDataList[nCounter][6] = m_currentProfileTagData[i].strKeyOfData
				tempScripsDataList[nCounter][7] = ""      //Change
				tempScripsDataList[nCounter][8] = ""      //Open
				tempScripsDataList[nCounter][9] = ""      //Low
				tempScripsDataList[nCounter][10] = ""    //High

				tempScripsDataList[nCounter][11] = ""   //Buy Price
				tempScripsDataList[nCounter][12] = ""   //Sell Price
				tempScripsDataList[nCounter][13] = ""   //Ltq -> LTT

				// A row in segment -132 has its contracts parsed and is flagged, so the start,
				// stop and quote paths treat it as parity.
				if (m_currentProfileTagData[i].iSegmentId == -132) {
					processParityRequest(m_currentProfileTagData[i], i)
					parityPositions[i] = true
				}
				nCounter++
			}

			strScripData = tempScripsDataList

			scripAdapter = MarketWatchScripAdapter(this@MarketWatchActivity, strScripData, m_currentProfileTagData)
			scrip_listview.setAdapter(scripAdapter)

			// Flag 0 starts the rows of the new page.
			if (strScripData.size > 0) {
				for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
					if (parityPositions[i] == true) { // Parity request -> Handle Differently
						AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[i], m_tagFutureContract[i], m_tagUSDINR, 0, iCounter)
					} else { // Regular Realtime request
						AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[i], 0, 0)
					}
				}
			}

		} catch (e: Exception) {
			println("loadPage $e")
		}
	}

	/**
	 * Returns the position in m_strProfileNames of the profile whose id equals preference
	 * default_profile_id, and caches that id in AppConstants.DEFUALT_PROFILE_INDEX. It returns 0
	 * when no id matches or on any exception. That includes reading the lateinit names when
	 * onCreate calls it before binds has set them.
	 */
	private fun getDefaultProfileIndex(): Int {
		try {
			val nSize = m_strProfileNames.size
			AppConstants.DEFUALT_PROFILE_INDEX = m_sharedPreferences.getInt("default_profile_id", -1)
			for (i in 0 until nSize) {
				if (AppConstants.DEFUALT_PROFILE_INDEX == AppConstants.profilelist.getIdFromName(m_strProfileNames[i])) {
					return i
				}
			}
		} catch (ignored: Exception) {
		}
		return 0
	}

    /************************************************
     * Updates the displayed rows for an incoming   *
     * scrip quote and posts a refresh message      *
     ************************************************/
    fun setScripData( m_nSegmentId:Int, m_strKeyOfData: String,
                     m_nBuyQty: Int, m_nBuyRate: Int, m_nSellQty: Int, m_nSellRate: Int, m_nLTP: Int,
                     m_nPreviousClose:Int,
                     m_nMsgTimeStamp: Int, m_nPriceMultiplier: Int,
                     m_nOpen: Int, m_nHigh: Int, m_nLow: Int ) {
        // Walks every grid row for each quote. A row whose column 6 starts with the quote key and
        // whose segment matches gets its quote columns, sign and a refresh message. Every row
        // whose description contains PARITY is also passed to setData.
        try {

            // Before any load the grid is empty, and quotes are dropped.
            if (strScripData.isNotEmpty()) {
                val tagData = TagData()
                for (nIndex in strScripData.indices) {

                    //region CALCULATING ITEMS THROUGH FORMULA
                    if (m_strKeyOfData== "6069:USDINRCOMP:") {
                        // For the fixed rate key, iUSDINR is refreshed from the LTP using
                        // m_tagUSDINR's factor and segment. This runs once per grid row in the
                        // loop, with the same rate each time.
                        iUSDINR = Utilities.ConvertToDecimal(
                            m_nLTP.toLong(),
                            m_tagUSDINR.iDivisionFactor,
                            m_tagUSDINR.iSegmentId
                        ).toDouble()
                        // A zero base LTP marks a row with no formula, so it is skipped. For
                        // example, in Paging mode with m_nFirstVisibleRow = 20, grid row 3 checks
                        // iBaseLTP[23]; outside Paging and HScrolling grid rows are absolute.
                        val nRow = profileRow(nIndex)
                        if (iBaseLTP[nRow] != 0.0) {
                            DoCalculation(
                                nRow,
                                nIndex,
                                m_tagUSDINR.iDivisionFactor
                            )
                        }
                    }
                    //endregion

                    //region PROFILE SCRIP DATA UPDATE
                    // update the row whose key matches the incoming quote
                    if (strScripData[nIndex][6]!!.trim().startsWith(m_strKeyOfData)) {

                        // In Paging and HScrolling, grid row nIndex is profile row
                        // m_nFirstVisibleRow + nIndex; otherwise it is the same index. Example:
                        // with a page starting at row 10, grid row 4 reads profile row 14.
                        val tagData : TagData =
                            if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                m_currentProfileTagData[nIndex]
                            } else {
                                m_currentProfileTagData[m_nFirstVisibleRow + nIndex]
                            }

                        // only apply the quote when its segment matches the row's segment
                        var iDivisionFactor = m_nPriceMultiplier
                        if (tagData.iSegmentId == m_nSegmentId) {
                            // Segment 10 keeps the quote's own price multiplier; every other
                            // segment uses the row's division factor.
                            if (m_nSegmentId != 10) {
                                iDivisionFactor = tagData.iDivisionFactor
                            }

                            // Orientation 0 writes bid, ask, buy qty, sell qty, time and LTP into
                            // columns 2, 3, 7, 8, 9 and 4. appendChangeSign marks prices and
                            // quantities as risen or fallen against the value they replace; the
                            // time gets no marker.
                            if (AppConstants.iOrientation == 0) {

                                strScripData[nIndex][2] = appendChangeSign(strScripData[nIndex][2]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nBuyRate.toLong(),
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][3] = appendChangeSign(strScripData[nIndex][3]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nSellRate.toLong(),
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][7] = appendChangeSign(strScripData[nIndex][7]!!,
                                    Utilities.ToString(
                                        m_nBuyQty
                                    ))
                                strScripData[nIndex][8] = appendChangeSign(strScripData[nIndex][8]!!,
                                    Utilities.ToString(
                                        m_nSellQty
                                    ))
                                strScripData[nIndex][9] =
                                    "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                                strScripData[nIndex][4] = appendChangeSign(strScripData[nIndex][4]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nLTP.toLong(),
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))

                            }  else if (AppConstants.iOrientation  == 1) {

                                // Orientation 1 writes high, low, open and net change into columns
                                // 2, 3, 7 and 8 without change markers, the time into 9, and the
                                // LTP into 4 with a marker.
                                strScripData[nIndex][2] = Utilities.ConvertToDecimal(
                                    m_nHigh.toLong(),
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][3] = Utilities.ConvertToDecimal(
                                    m_nLow.toLong(),
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][7] = Utilities.ConvertToDecimal(
                                    m_nOpen.toLong(),
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][8] = Utilities.getNetChgValue(
                                    m_nSegmentId,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    iDivisionFactor
                                )
                                strScripData[nIndex][9] =
                                    "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                                strScripData[nIndex][4] = appendChangeSign(strScripData[nIndex][4]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nLTP.toLong(),
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))



                            } else if (AppConstants.iOrientation  == 2) {
                                // Orientation 2 writes the time into column 1, bid and ask into 2
                                // and 3 with markers, high, low and net change into 7, 8 and 9,
                                // and the LTP into 4.
                                strScripData[nIndex][1] =
                                    "" + Utilities.GetFormattedTime(m_nMsgTimeStamp)
                                strScripData[nIndex][2] = appendChangeSign(strScripData[nIndex][2]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nBuyRate.toLong(),
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][3] = appendChangeSign(strScripData[nIndex][3]!!,
                                    Utilities.ConvertToDecimal(
                                        m_nSellRate.toLong(),
                                        iDivisionFactor,
                                        tagData.iSegmentId
                                    ))
                                strScripData[nIndex][7] = Utilities.ConvertToDecimal(
                                    m_nHigh.toLong(),
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][8] = Utilities.ConvertToDecimal(
                                    m_nLow.toLong(),
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                )
                                strScripData[nIndex][9] = Utilities.getNetChgValue(
                                    m_nSegmentId,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    iDivisionFactor
                                )
                                strScripData[nIndex][4] = appendChangeSign(strScripData[nIndex][4]!!,Utilities.ConvertToDecimal(
                                    m_nLTP.toLong(),
                                    iDivisionFactor,
                                    tagData.iSegmentId
                                ))
                            }

                            else if (AppConstants.iOrientation  == 3) { // IOrientation = 3 -> Custom Columns Orientation

                                // Orientation 3 fills each of the six columns with whatever value
                                // its RateN preference names. Columns 2, 3, 4, 7, 8 and 9 follow
                                // Rate1..Rate6, the same order as the header labels.
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate1" ,""),
                                    2,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate2" ,""),
                                    3,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate3" ,""),
                                    4,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate4" ,""),
                                    7,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate5" ,""),
                                    8,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                                setCustomScripData(
                                    m_nSegmentId,
                                    m_strKeyOfData,
                                    m_nBuyQty,
                                    m_nBuyRate,
                                    m_nSellQty,
                                    m_nSellRate,
                                    m_nLTP,
                                    m_nPreviousClose,
                                    m_nMsgTimeStamp,
                                    iDivisionFactor,
                                    m_nOpen,
                                    m_nHigh,
                                    m_nLow,
                                    m_sharedPreferences.getString("Rate6" ,""),
                                    9,
                                    strScripData,
                                    nIndex,
                                    tagData.iSegmentId
                                )
                            }

                            // Column 5 compares the raw integer LTP with the previous close. 1050
                            // against 1000 gives "+", and equal values give an empty sign.
                            if (m_nLTP > m_nPreviousClose) {
                                strScripData[nIndex][5] = "+"
                            } else if (m_nLTP < m_nPreviousClose) {
                                strScripData[nIndex][5] = "-"
                            } else {
                                strScripData[nIndex][5] = ""
                            }

                            // notify the network task that this row changed
                            val message = Message()
                            // arg1 = 2, arg2 = grid row and obj = the row's key are what
                            // onNetworkCallComplete checks before it refreshes the scrip list.
                            message.what =0
                            message.obj = strScripData[nIndex][6]
                            message.arg1 = 2
                            message.arg2 = nIndex
                            networkCallTask.sendMessage(message)
                        }
                    }


                    //endregion

                    //region PARITY DATA UPDATE
                    // parity rows are recalculated from the incoming quote unless the key is an index

                    val tmptagData : TagData =
                                    if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                        m_currentProfileTagData[nIndex]
                                    } else {m_currentProfileTagData[m_nFirstVisibleRow + nIndex]}

                    // This runs for every grid row, not only the matched one. Parity rows are
                    // picked here by PARITY in the description, while setData reads the contracts
                    // the loaders parsed for segment -132 rows.
                    if (tmptagData.strScripDesc.contains("PARITY")
                        && !(AppConstants.indexList.contains(m_strKeyOfData))
                    ) {
                        setData(nIndex,
                            m_strKeyOfData,m_nLTP,m_nMsgTimeStamp,tmptagData.iDivisionFactor,tmptagData.iFutDivisionFactor)
                    }
                    //endregion
                }
            }

        } catch (ex: Exception) {
            println("setScripData $ex")
        }
    }

    /**
     * The profile row of grid row gridRow: in Paging and HScrolling modes the grid starts at
     * m_nFirstVisibleRow; otherwise grid rows are absolute.
     */
    private fun profileRow(gridRow: Int): Int =
        if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") gridRow else m_nFirstVisibleRow + gridRow

    /**
     * position is the grid row. In Paging and HScrolling modes contract and price arrays are
     * indexed from m_nFirstVisibleRow + position; otherwise grid rows are absolute and are used
     * directly.
     */
    fun setData(position: Int,strKeyofData: String,iLTP: Int,iLUT: Int,divisionFactor: Int,futDivisionFactor: Int) {
        // Routes a parity quote by contract. A base match fills column 10 and iBaseLTP and
        // recomputes iBasePrice through DoCalculation. A future match fills column 11 and
        // iFuturePrice. Keys are compared with startsWith, and the base is checked first.
        try{
            val nRow = profileRow(position)
            if(m_tagBaseContract[nRow]!!.strKeyOfData.startsWith(strKeyofData))
            {
                strScripData[position][10] = Utilities.ConvertToDecimal(iLTP.toLong(),divisionFactor,m_tagBaseContract[nRow]!!.iSegmentId)
                // The row's base LTP is read back from the formatted text. If that text does not
                // parse, the catch skips the rest of the method, including the refresh message.
                iBaseLTP[nRow]  = strScripData[position][10]!!.toDouble()
                DoCalculation(nRow, position, divisionFactor)
            }
            else if(m_tagFutureContract[nRow]!!.strKeyOfData.startsWith(strKeyofData))
            {
                strScripData[position][11] = Utilities.ConvertToDecimal(iLTP.toLong(),futDivisionFactor,m_tagBaseContract[nRow]!!.iSegmentId)
                iFuturePrice[nRow]  = strScripData[position][11]!!.toDouble()
            }
            // The difference is shown only when both prices are nonzero. Example: a landed price
            // of 28575.58 against a future of 28500.0 gives "75.58", marked against the previous
            // difference.
            if(iBasePrice[nRow]!=0.0 && iFuturePrice[nRow]!=0.0)
            {
                l_strPrice[position]= String.format("%.2f",iBasePrice[nRow]- iFuturePrice[nRow])
                strScripData[position][12] = appendChangeSign(strScripData[position][12]!!,l_strPrice[position]!!)
            }

            // Posted on every call that reaches this point, whether or not a contract matched.
            val message = Message()
            message.what = 0
            message.arg1 = 2
            message.arg2 = position
            message.obj = strScripData[position][6]
            networkCallTask.sendMessage(message)

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Derives the landed price of a parity row into iBasePrice[profilePos] from its base LTP. The
     * metal comes from the grid description, checked as GOLD, then SILVER, then COPPER; any other
     * description stores 0. Any exception, such as a missing setting, is printed and leaves
     * iBasePrice unchanged.
     */
    private fun DoCalculation(profilePos: Int,scripPos: Int,divisionFactor: Int) {
        try {
            var dbBasePrice = 0.0
            var dbImportDuty = 0.0
            var dbBankCharges = 0.0

            var dbTotal_price = 0.0
            if (strScripData[scripPos][0]!!.contains("GOLD")) {
                // 32.1507432 troy ounces per kilogram, fineness on a 999.9 scale
                dbBasePrice = (cif_gold!!.toDouble() + iBaseLTP[profilePos]) * 32.1507432
                dbBasePrice = (dbBasePrice * fineness!!.toDouble()) / 999.9
                // The rate is the value in STR_PREF_CURRENCY_VALUE_GOLD when the currency setting
                // is Other, else iUSDINR. A fixed rate that is missing or unreadable also falls
                // back to iUSDINR.
                dbBasePrice = try{
                    if(m_sharedPreferences.getString("STR_PREF_CURRENCY_GOLD", "USDINRCOMP") == "Other") {
                        dbBasePrice * m_sharedPreferences.getString("STR_PREF_CURRENCY_VALUE_GOLD",null)!!.toDouble()
                    }
                    else dbBasePrice * iUSDINR
                }catch (e:Exception){
                    dbBasePrice * iUSDINR
                }
                // In GoldOnSpot mode the duty is cust_duty_gold percent of the base price. In the
                // other mode it is the product of the dollar-per-gram and duty settings and a
                // rate, taken from the fixed-currency setting or from iUSDINR.
                dbImportDuty =
                    if (m_sharedPreferences.getString("STR_PREF_CUST_DSTR_PREF_CUST_DUTY_SETTING_GOLDUTY_SETTING_GOLD", "GoldOnSpot") == "GoldOnSpot"){
                        (cust_duty_gold!!.toDouble() * dbBasePrice) / 100.0
                    }
                    else {

                        if (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_GOLD",null) == "Other") {
                            (m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_GOLD",null)!!.toDouble()) *
                                    (m_sharedPreferences.getString("STR_PREF_DUTY_GOLD",null)!!.toDouble()) *
                                    (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD",null)!!.toDouble())
                        } else {
                            (m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_GOLD",null)!!.toDouble()) *
                                    (m_sharedPreferences.getString("STR_PREF_DUTY_GOLD",null)!!.toDouble()) *
                                    iUSDINR
                        }
                    }
                // Bank charges are bank_cost_gold percent of base plus duty, and the gold total is
                // divided by 100. Example: cif 0, LTP 1000, fineness 999.9, rate 80, duty 10, bank
                // 1 gives base 2572059.456, duty 257205.9456, bank 28292.654 and a total of
                // 28575.58.
                dbBankCharges =
                    ((dbBasePrice + dbImportDuty) * bank_cost_gold!!.toDouble()) / 100.0
                dbTotal_price = dbBasePrice + dbImportDuty + dbBankCharges
                dbTotal_price = dbTotal_price / 10.0.pow(2.0)
            } else if (strScripData[scripPos][0]!!.contains("SILVER")) {
                // Silver has no fineness step; the choice of rate mirrors gold.
                dbBasePrice = (cif_silver!!.toDouble() + iBaseLTP[profilePos]) * 32.1507432
                dbBasePrice = try{
                    if(m_sharedPreferences.getString("STR_PREF_CURRENCY_SILVER", "USDINRCOMP") == "Other") {
                        dbBasePrice * m_sharedPreferences.getString("STR_PREF_CURRENCY_VALUE_SILVER",null)!!.toDouble()
                    }
                    else dbBasePrice * iUSDINR
                }catch (e:Exception){
                    dbBasePrice * iUSDINR
                }
                // For silver the duty value already includes the base price. Spot mode is base
                // plus cust_duty_silver percent of base; the other mode is base plus the settings
                // product divided by 100.
                dbImportDuty =
                    if (m_sharedPreferences.getString("STR_PREF_CUST_DUTY_SETTING_SILVER", "SilverOnSpot") == "SilverOnSpot") {
                        dbBasePrice + ((cust_duty_silver!!.toDouble() * dbBasePrice) / 100.0)
                    } else{
                        if (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_SILVER",null) == "Other") {
                            dbBasePrice + (((m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_SILVER",null)!!.toDouble()) * (m_sharedPreferences.getString("STR_PREF_DUTY_SILVER",null)!!.toDouble()) * (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER",null)!!.toDouble())) / 100.0)
                        } else {
                            dbBasePrice + (((m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_SILVER",null)!!.toDouble()) * (m_sharedPreferences.getString("STR_PREF_DUTY_SILVER",null)!!.toDouble()) * iUSDINR) / 100.0)
                        }

                    }
                // Bank charges apply to base plus duty, and the silver total is not divided by
                // 100. Example: cif 0, LTP 20, rate 80, duty 10, bank 1 gives base 51441.189, with
                // duty 56585.308, and a total of 57151.161.
                dbBankCharges =
                    (dbImportDuty * bank_cost_silver!!.toDouble()) / 100.0
                dbTotal_price = dbImportDuty + dbBankCharges
            } else if (strScripData[scripPos][0]!!.contains("COPPER")) {
                // 2.2046 pounds per kilogram
                dbTotal_price = 2.2046 * iBaseLTP[profilePos]
                // Copper uses only the LTP and iUSDINR. Example: LTP 4 at rate 80 gives 705.472.
                dbTotal_price *= iUSDINR
            }
            // Stored at the absolute profile row; setData compares it with iFuturePrice of the
            // same row.
            iBasePrice[profilePos] = dbTotal_price
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    // Prefixes the new value with ' when it rose and ` when it fell against the old value
    private fun appendChangeSign(f_strOld: String, f_strNew: String): String {
        var retValue: String
        try {
            // A blank old value, as on a fresh grid, returns the new value unmarked. Markers from
            // the previous update are trimmed before parsing. Example: old "'101.5" and new
            // "100.25" give "`100.25". A value that does not parse gives the new value unmarked.
            if (f_strOld.trim() == "") {
                return f_strNew
            }
            val oldVal = java.lang.Double.parseDouble(f_strOld.trimStart('\'', '`'))
            val newval = java.lang.Double.parseDouble(f_strNew)
            if (newval > oldVal) {
                retValue = "'" + f_strNew
            } else if (newval < oldVal) {
                retValue = "`" + f_strNew
            } else
                retValue = f_strNew

        } catch (e: Exception) {
            retValue = f_strNew
        }

        return retValue
    }

    /**
     * arg1 1 refreshes the index strip. arg1 2 refreshes the scrip list only while grid row arg2
     * still holds the key in obj, so a message for a row since rebuilt with another scrip is
     * dropped. An arg2 outside the grid ends in the catch.
     */
    override fun onNetworkCallComplete(msg: Message) {
        try {
            if (msg.arg1 == 1) {
                val recyclerViewIndex =
                    findViewById<RecyclerView>(R.id.marketwatch_index_listview)
                (recyclerViewIndex.adapter as MWIndexAdapter).notifyDataSetChanged()
            } else if (msg.arg1 == 2 && strScripData.size > 0 && msg.obj == strScripData[msg.arg2][6]) {
                (scrip_listview.adapter as MarketWatchScripAdapter).notifyDataSetChanged()
            }
        } catch (e: Exception) {
            println("onNetworkCallComplete " + e)
        }

    }

    override fun onNetworkCallUpdate(updateMsg: String) {
        // Any non-empty update text is shown as a short Toast.
        if (updateMsg.isEmpty() == false) {
            Toast.makeText(this, updateMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Updates the first entry of AppConstants.indexList whose key equals the quote key: its value,
     * and its change with an explicit sign against the previous close. It then asks for an index
     * strip refresh. Example: 2345 against 2300 converts 45 and prefixes "+"; 2300 against 2345
     * converts 45 and prefixes "-".
     */
    fun setIndexData(
        m_strKeyOfData: String,
        m_nIndexValue: Int,
        m_nPreviousCloseIndexValue: Int,
        m_nDivisionFactor: Int,
        m_nSegmentId: Int
    ) {
        // A zero index value is ignored, so the index keeps its last shown value.
        if (m_nIndexValue == 0) {
            return
        }
        try {
            for (i in 0 until AppConstants.indexList.size) {
                // The cast assumes every entry is an IndexClass. A failed cast ends the loop in
                // the catch, without a refresh.
                val tempIndexClass = AppConstants.indexList[i] as IndexClass
                if (m_strKeyOfData == tempIndexClass.m_strKey) {
                    tempIndexClass.m_strValue =
                        Utilities.ConvertToDecimal(m_nIndexValue.toLong(), m_nDivisionFactor, m_nSegmentId)
                    if (m_nIndexValue > m_nPreviousCloseIndexValue) {
                        tempIndexClass.m_strChange = "+" +
                                Utilities.ConvertToDecimal(
                                    (m_nIndexValue - m_nPreviousCloseIndexValue).toLong(),
                                    m_nDivisionFactor,
                                    m_nSegmentId
                                )
                    } else if (m_nIndexValue < m_nPreviousCloseIndexValue) {
                        tempIndexClass.m_strChange = "-" +
                                Utilities.ConvertToDecimal(
                                    (m_nPreviousCloseIndexValue - m_nIndexValue).toLong(),
                                    m_nDivisionFactor,
                                    m_nSegmentId
                                )
                    } else {
                        tempIndexClass.m_strChange = "0.00"
                    }

                    // ask the network task to refresh the index list view
                    val messageData = Message()
                    messageData.what = 0
                    messageData.arg1 = 1
                    networkCallTask.sendMessage(messageData)
                    // Only the first matching index is updated and refreshed.
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Writes the value named by the label value into column index of grid row i. Labels are
     * compared exactly with Bid Price, Bid Qty, Ask Price, Ask Qty, LTP, LUT, Open, High, Low and
     * Net Chg. Any other label, null included, leaves the column unchanged. LUT and Net Chg are
     * written without change markers.
     */
    fun setCustomScripData(
        f_nSegmentId: Int,
        strpKeyOfData: String,
        ipBuyQty: Int,
        ipBuyPrice: Int,
        ipSellQty: Int,
        ipSellPrice: Int,
        ipLTP: Int,
        ipPrevClose: Int,
        ipLUT: Int,
        iDivisionFactor: Int,
        iOpen: Int,
        iHigh: Int,
        iLow: Int,
        value: String?,
        index: Int,
        strScripData11: Array<Array<String?>>,
        i: Int,
        segid: Int
    ) {

        if ((value == "Bid Price")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(ipBuyPrice.toLong(), iDivisionFactor, segid))
        }
        if ((value == "Bid Qty")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ToString(ipBuyQty))
        }
        if ((value == "Ask Price")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(ipSellPrice.toLong(), iDivisionFactor, segid))
        }
        if ((value == "Ask Qty")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ToString(ipSellQty))
        }
        if ((value == "LTP")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(ipLTP.toLong(), iDivisionFactor, segid))
        }
        if ((value == "LUT")) {
            strScripData[i][index] =
                    "" + Utilities.GetFormattedTime(ipLUT)
        }
        if ((value == "Open")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(iOpen.toLong(), iDivisionFactor, segid))
        }
        if ((value == "High")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(iHigh.toLong(), iDivisionFactor, segid))
        }
        if ((value == "Low")) {
            strScripData[i][index] =
                    appendChangeSign(strScripData[i][index].toString(), Utilities.ConvertToDecimal(iLow.toLong(), iDivisionFactor, segid))
        }
        if ((value == "Net Chg")) {
            strScripData[i][index] = Utilities.getNetChgValue(
                f_nSegmentId,
                ipLTP,
                ipPrevClose,
                iDivisionFactor
            )
        }

    }

    /**
     * Recomputes the page count from the profile size, labels the page button with page 1, copies
     * AppConstants.MWpageIndex into m_npageIndex and installs a PopupMenu of pages on the button
     * btnPg also uses. For an empty profile the [0] label read throws, and the empty catch leaves
     * the button's old label and listener.
     */
    private fun fillPgCombo() {
        try {
            val nNoOfPages: Int
            if (m_nCurrentProfileSize % m_nNoOfRows == 0)
                nNoOfPages = m_nCurrentProfileSize / m_nNoOfRows
            else
                nNoOfPages = m_nCurrentProfileSize / m_nNoOfRows + 1
            val lstPageNoList: Array<String?> = arrayOfNulls<String?>(nNoOfPages)
            for (iIndex in 0 until nNoOfPages) {
                lstPageNoList[iIndex] = "" + (iIndex + 1)
            }
            findViewById<TextView>(R.id.page_text).text = "Pg"
            m_npageIndex = AppConstants.MWpageIndex

            findViewById<Button>(R.id.marketwatch_pg_btn).text = lstPageNoList[0]
            findViewById<Button>(R.id.marketwatch_pg_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // let the user pick one of the page numbers
                    val popup = PopupMenu(this@MarketWatchActivity, v)
                    for (iIndex in lstPageNoList.indices) {
                        // Menu item ids are the zero-based page indices, so itemId serves directly
                        // as m_npageIndex.
                        popup.menu.add(0, iIndex, iIndex, lstPageNoList[iIndex])
                    }
                    popup.setOnMenuItemClickListener { item ->
                        (v as Button).text = lstPageNoList[item.itemId]
                        m_npageIndex = item.itemId
                        AppConstants.selectedPage = lstPageNoList[item.itemId]
                        loadPage(m_strCurrentProfileName)
                        true
                    }
                    popup.show()
                }
            })

        } catch (e: Exception) {
        }

    }

    /**
     * Stops the index feed and every running row, resets the range to 0..0 and clears
     * MVMConstants.marketwatch. It then brings MainActivity forward with
     * FLAG_ACTIVITY_REORDER_TO_FRONT and lets the default back handling run.
     */
    override fun onBackPressed() {
        try {

            // to stop index request
            AppConstants.sendrequest.startStopIndexRequest(1)
            if (m_currentProfileTagData != null) {
                for (iIndex in m_nFirstVisibleRow..m_nLastVisibleRow) {
                    if (parityPositions[iIndex]) {
                        //stop parity request
                        AppConstants.sendrequest.startStopParityRequest(
                            m_tagBaseContract[iIndex],
                            m_tagFutureContract[iIndex],
                            m_tagUSDINR,
                            1,
                            iCounter
                        )
                    } else {
                        // to stop scrip request
                        AppConstants.sendrequest.sendRealtimeRequest(
                            m_currentProfileTagData!![iIndex],
                            1,
                            0
                        )
                    }
                    if (iIndex == m_nLastVisibleRow)
                        break
                }

            }
        } catch (e: Exception) {
            println("onBackpressed " + e)
        }

        try {
            // After this reset, the onPause that follows stops only row 0.
            m_nFirstVisibleRow = 0
            m_nLastVisibleRow = m_nFirstVisibleRow
            m_chkFirstLogin = true
            MVMConstants.marketwatch = null
            val intent: Intent?
            intent = Intent(this@MarketWatchActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(intent)
            super.onBackPressed()
        } catch (e: Exception) {
            println("onBackPressed $e")
        }
    }

    /**
     * Reloads the USDINR tag and the parity settings, takes MVMConstants.marketwatch if it is
     * empty, reloads the profile after AddScripActivity, applies the colour and restarts the index
     * feed. After any pause it also rebuilds the profile arrays and starts each row in the stored
     * range, parsing parity contracts first.
     */
    override fun onResume() {
        try {
            super.onResume()
            AppConstants.MarketWatchCallingActivity ="Marketwatch"
            m_tagUSDINR = TagData()
            m_tagUSDINR.ExtractData(
                "17",
                "1",
                "6069:USDINRCOMP:0^4^USDINRCOMP"
            )
            cif_silver = m_sharedPreferences.getString("STR_PREF_CIF_SILVER", null)
            bank_cost_silver = m_sharedPreferences.getString("STR_PREF_BANK_COST_SILVER", null)
            cust_duty_silver = m_sharedPreferences.getString("STR_PREF_CUST_DUTY_SILVER", null)
            cif_gold = m_sharedPreferences.getString("STR_PREF_CIF_GOLD", null)
            bank_cost_gold = m_sharedPreferences.getString("STR_PREF_BANK_COST_GOLD", null)
            cust_duty_gold = m_sharedPreferences.getString("STR_PREF_CUST_DUTY_GOLD", null)
            fineness= m_sharedPreferences.getString("STR_PREF_FINENESS", null)
            if(MVMConstants.marketwatch==null){
                MVMConstants.marketwatch = this
            }
            // After recreation from a Bundle, the pager returns to item 0 once.
            if (m_bSavedInstanceState) {
                mPager.currentItem = 0
                m_bSavedInstanceState = false
            }

            // On return from AddScripActivity the profile may have new rows, so its data and size
            // are reloaded and the view for the current THEME is rebuilt.
            if (chkaddflag) {
                chkaddflag = false
                m_currentProfileTagData =
                    AppConstants.profilelist.getProfileDatafromName(m_strCurrentProfileName)
                        .getTagData()
                m_nCurrentProfileSize = m_currentProfileTagData.size
                if (m_strSelectedMW == "Paging") {
                    fillPgCombo()
                    loadPage(m_strCurrentProfileName)
                } else if (m_strSelectedMW == "VScrolling") {
                    loadPageWhileScroll(m_strCurrentProfileName)
                } else {
                    mPager.adapter = null
                    mPagerAdapter = ScreenSlidePageAdapter(supportFragmentManager)
                    mPager.adapter = mPagerAdapter
                }
            }

            if (m_strSelectedColor == "Black") {
                scrip_listview.setBackgroundColor(
                    resources.getColor(R.color.secondaryColor))
                val idxlistview =
                    findViewById<RecyclerView>(R.id.marketwatch_index_listview)
                idxlistview.setBackgroundColor(
                    resources.getColor(R.color.secondaryColor)
                )
            } else {
                scrip_listview.setBackgroundColor(resources.getColor(R.color.white))
                val idxlistview =
                    findViewById<RecyclerView>(R.id.marketwatch_index_listview)
                idxlistview.setBackgroundColor(resources.getColor(R.color.white))
            }

            AppConstants.iCurrentPage = 5
            AppConstants.sendrequest.startStopIndexRequest(0)
            // False after onPause or the add-scrip path. On the first resume after onCreate this
            // block is skipped, because the load in binds already started the rows.
            if (!m_bChkFirstLogin) {
                if (m_currentProfileTagData.size > 0) {
                    m_tagBaseContract = arrayOfNulls<TagData>(m_currentProfileTagData.size)
                    m_tagFutureContract = arrayOfNulls<TagData>(m_currentProfileTagData.size)
                    iBaseLTP = DoubleArray(m_currentProfileTagData.size)
                    iFuturePrice = DoubleArray(m_currentProfileTagData.size)
                    iBasePrice = DoubleArray(m_currentProfileTagData.size)
                    l_strPrice = arrayOfNulls<String>(m_currentProfileTagData.size)
                    parityPositions = ArrayList<Boolean>(m_currentProfileTagData.size)
                    for (i in 0 until m_currentProfileTagData.size) {
                        parityPositions.add(i,false)
                    }
                    // Uses the range kept from before the pause, and parses parity contracts only
                    // for rows in it.
                    var iRow = m_nFirstVisibleRow

                    while (iRow <= m_nLastVisibleRow) {

                        val iSegmentId = m_currentProfileTagData[iRow].iSegmentId
                        if (iSegmentId == -132) {
                            processParityRequest(m_currentProfileTagData[iRow], iRow)
                            parityPositions[iRow] = true
                            AppConstants.sendrequest.startStopParityRequest(
                                m_tagBaseContract[iRow],
                                m_tagFutureContract[iRow],
                                m_tagUSDINR, 0, iCounter
                            )
                            parityPositions[iRow] = true
                        } else {
                            AppConstants.sendrequest.sendRealtimeRequest(
                                m_currentProfileTagData[iRow],
                                0, 0
                            )

                        }

                        iRow++
                    }
                }
            }
        } catch (e: Exception) {
            println("onResume $e")
        }
    }

    /**
     * Opens a font panel. Moving its bar sets AppConstants.MARKETWATCH_FONT_SIZE and redraws the
     * list, Reset returns to the default size, and both buttons save FONTSIZE and close the panel.
     */
    private fun showFontPanel() {
        if(!fontshown) {
            fontshown = true
            val f_LayoutInflater: LayoutInflater = this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val f_View = f_LayoutInflater.inflate(R.layout.fontsettings, null)

            val seekbar = f_View.findViewById<View>(R.id.fontsettings_seekbar) as SeekBar
            // The seek bar position is the font size minus 11
            seekbar.progress = AppConstants.MARKETWATCH_FONT_SIZE - 11
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Each move reads the bar and reattaches the same adapter, so every row is bound
                // again at the new size.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    AppConstants.MARKETWATCH_FONT_SIZE = seekbar.progress + 11
                    scrip_listview.adapter = null
                    scrip_listview.adapter = scripAdapter
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            val reset = f_View.findViewById<View>(R.id.fontsettings_reset_btn) as Button
            val close = f_View.findViewById<View>(R.id.fontsettings_save_btn) as Button
            val tv = f_View.findViewById<View>(R.id.fontsettings_tv) as TextView
            reset.text = "Reset"
            close.text = "Close"
            tv.text = "Font Size"
            // Close saves FONTSIZE with commit, which writes synchronously.
            close.setOnClickListener {
                fontshown = false
                fontPopup!!.dismiss()
                val editor =
                    getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE).edit()
                editor.putInt("FONTSIZE", AppConstants.MARKETWATCH_FONT_SIZE)
                editor.commit()
            }
            reset.setOnClickListener {
                // Reset goes back to size 16, which puts the bar at position 5.
                AppConstants.MARKETWATCH_FONT_SIZE = 16
                seekbar.progress = AppConstants.MARKETWATCH_FONT_SIZE - 11
                scrip_listview.adapter = null
                scrip_listview.adapter = scripAdapter
                (scrip_listview.adapter as MarketWatchScripAdapter).notifyDataSetChanged()
                fontshown = false
                fontPopup!!.dismiss()
                val editor =
                    getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE).edit()
                editor.putInt("FONTSIZE", AppConstants.MARKETWATCH_FONT_SIZE)
                editor.commit()
            }
            // A 700 by 400 pixel popup, shown at the bottom of btnOrientation's window with a 70
            // pixel offset.
            fontPopup = PopupWindow(f_View, 700, 400)
            fontPopup!!.contentView = f_View
            fontPopup!!.animationStyle = android.R.style.Animation_Translucent
            fontPopup!!.showAtLocation(btnOrientation, Gravity.BOTTOM, 0, 70)
        }
    }
    /**
     * Closes the current feed connection, then points the feed at the server that
     * AppConstants.bUnified selects.
     */
    private fun reconnectMarketWatch(){
        AppConstants.cInfofeedmain.CloseConnection()
        setIPAndPort(AppConstants.bUnified)
    }

    /**
     * Records the mode in AppConstants.iUnified ("2" when unified, "1" otherwise) and sets the
     * matching feed server. Exceptions are only printed.
     */
    private fun setIPAndPort(f_bUnified: Boolean) {
        try {
            if (f_bUnified) {
                AppConstants.iUnified = "2"
                AppConstants.cInfofeedmain.setServerIPPort("unified.feedhost.example", 443)
            } else {
                AppConstants.iUnified = "1"
                AppConstants.cInfofeedmain.setServerIPPort("classic.feedhost.example", 7778)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNetworkCallStart() {}
    override fun onNetworkCallCancel() {}

    /**
     * Clears the instance m_bChkFirstLogin so onResume restarts the rows, then stops the index
     * feed and every running row with flag 1. The range itself is kept for that restart.
     */
    override fun onPause() {
        super.onPause()
        try {
            m_bChkFirstLogin = false
            AppConstants.sendrequest.startStopIndexRequest(1)
            if (m_currentProfileTagData != null) {
                // Stop the requests of every row that is visible on the current page
                for (row in m_nFirstVisibleRow..m_nLastVisibleRow) {
                    val mparity = parityPositions[row]
                    if (mparity) {
                        AppConstants.sendrequest.startStopParityRequest(m_tagBaseContract[row], m_tagFutureContract[row], m_tagUSDINR, 1, iCounter)
                    } else {
                        AppConstants.sendrequest.sendRealtimeRequest(m_currentProfileTagData[row], 1, 0)
                    }
                }
            }
        } catch (e: Exception) {
            println("onPause $e")
        }
    }

    inner class ScreenSlidePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // Ceiling of the profile size over rows per page, cached in NUM_PAGES. Example: 23
            // rows at 10 per page give 3.
            if (m_nCurrentProfileSize % m_nNoOfRows == 0) {
                NUM_PAGES = m_nCurrentProfileSize / m_nNoOfRows
            } else {
                NUM_PAGES = m_nCurrentProfileSize / m_nNoOfRows + 1
            }
            return NUM_PAGES
        }

        override fun getItem(position: Int): Fragment {
            // Fragments carry no position. Each one loads whatever page mPager shows when its view
            // is created.
            return ScreenSlideMarketWatch()
        }
    }

    class ScreenSlideMarketWatch : Fragment() {
        companion object {
            fun newInstance(): Fragment {
                return ScreenSlideMarketWatch()
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            try {
                // Creating a page's view points the companion rootView and scrip_listview at this
                // page's views. Later loads and refreshes then use the list of the page created
                // last.
                rootView = inflater.inflate(R.layout.fragment_listview, container, false) as ViewGroup
                scrip_listview = rootView.findViewById<View>(R.id.pager_scrip_listview) as RecyclerView

                // Loads the rows for mPager.currentItem, not for this fragment's own position.
                loadPageWhilePaging(m_strCurrentProfileName)

            } catch (ex: Exception) {
                println("onCreateView $ex")
                // After printing, the exception is thrown again, so the failure reaches the
                // fragment framework and no view is returned.
                throw ex
            }
            return rootView
        }
    }
}
