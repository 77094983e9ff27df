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

class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    //region :: Variable initialization ::

    lateinit var l_strPg                : Array<String>             //Page name
    lateinit var m_strProfileNames      : Array<String>             //Profile name
    var previousstate                   : Int = 0                   //Current and previous state of the page
    /**
     * This starting value is always replaced in onCreate, either by the default profile or by the
     * restored one.
     */
    var m_nCurrentProfileIndex          : Int = 1                   //Selected profile index
    lateinit var m_sharedPreferences    : SharedPreferences         //Shared Preference
    lateinit var m_strSelectedColor     : String                    //Black or white
    var m_strSelectedMW                 : String = "Paging"         //Paging or MWIndexAdapter mode
    internal var m_bChkFirstLogin       : Boolean = true            //Allowing to open the page
    var NUM_PAGES                       : Int = 1                   //Paging mode no of pages
    lateinit var mAdapter               : ProfileAdapter            //Paging mode profile and header adapter
    lateinit var mIndexAdapter          : MWIndexAdapter            //List mode
    internal var m_ntempfirstVisibleItem : Int = -1                 //Temporary variable for storing first visible item in list mode
    internal var m_nfirstVisibleItem    : Int = -1                  //First visible item in list mode
    internal var m_ntempvisibleItemCount : Int = 0                  //Temporary variable for storing visible item count in list mode
    internal var m_nvisibleItemCount    : Int = 0                   //Visible item count in list mode
    internal var m_bChkOptionsFlag      : Boolean = false
    internal var orientationClicked     : Boolean = false
    var orientationPopup                : PopupWindow? = null
    internal var chkaddflag             : Boolean = false
    internal var fontPopup              : PopupWindow? = null
    internal var m_bSavedInstanceState  : Boolean = false
    internal var fontshown              : Boolean = false
    var page                            : String = "1"              //Current page
    internal var iUSDINR                : Double = 0.0              //stores the updated USDINR rate
    var cif_gold                        : String? = null            //CIF value of gold
    var bank_cost_gold                  : String? = null            //bank cost of gold
    var cust_duty_gold                  : String? = null            //custom duty of gold
    var fineness                        : String? = null            //fineness of gold
    var cif_silver                      : String? = null            //CIF value of silver
    var bank_cost_silver                : String? = null            //bank cost of silver
    var cust_duty_silver                : String? = null            //custom duty of silver
    var INSTANCE                        : MarketWatchActivity = this

    lateinit var networkCallTask        : NetworkCallTask
    lateinit var btnPg                  : Button
    lateinit var btnFont                : Button
    lateinit var btnOrientation         : Button

    //endregion

    private fun processParityRequest(scripData: TagData, nIndx: Int) {
        try {
            val strScripsData                           = Utilities.split(scripData.strKeyOfData, "~")
            val strScripBaseContract                    = Utilities.split(strScripsData[0], "`")
            val strScripFutureContract                  = Utilities.split(strScripsData[1], "`")
            // A fresh TagData goes into each slot, so nIndx must be below the size of both
            // contract arrays.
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
     * Companion fields are shared by every instance and outlive activity recreation. onCreate
     * therefore resets some of them explicitly.
     */
    companion object {

        lateinit var mPager                     : ViewPager
        lateinit var mPagerAdapter              : ScreenSlidePageAdapter    //Paging mode
        lateinit var m_tagUSDINR                : TagData           //USDINR with value
        lateinit var scrip_listview             : RecyclerView
        lateinit var rootView                   : ViewGroup         //parent view where the profile view will be shown
        private var m_nCurrentProfileSize       : Int = 1           //Profile size of user defined
        lateinit var scripAdapter               : MarketWatchScripAdapter   //scrips adapter
        private var m_strCurrentProfileName     : String = "PROFILE"
        lateinit var m_tagBaseContract          : Array<TagData?>   //store updated tag value of all base contract scrips
        lateinit var m_tagFutureContract        : Array<TagData?>   //store updated tag value of all future contract scrips
        lateinit var iBasePrice                 : DoubleArray       //store updated base price values of all scrips
        lateinit var iFuturePrice               : DoubleArray       //store updated future price values of all scrips
        lateinit var iBaseLTP                   : DoubleArray       //store updated base ltp values of scrips
        private var iCounter                    : Int = 0
        lateinit var l_strPrice                 : Array<String>     //general purpose string array
        lateinit var m_currentProfileTagData    : ArrayList<TagData> //Data stored for user defined
        private var m_nFirstVisibleRow          : Int = 0           //first visible row
        private var m_nLastVisibleRow           : Int = 0           //last visible row
        private var m_bProfileChanged           : Boolean = false   //To load first page whenever a profile is changed
        private var strScripData                : Array<Array<String>> = arrayOf()        //Datas of scrips
        private var language                    : String = "en"     //default english
        private var baseApplication             : BaseApplication = BaseApplication.INSTANCE   //to access application class
        private var m_bChkFirstLogin            : Boolean = true
        private var parityPositions             : ArrayList<Boolean> = ArrayList()
        private var m_nNoOfRows                 : Int = AppConstants.iNoOfScripsPerPageInMW
        private var m_npageIndex                : Int = AppConstants.MWpageIndex
    }

    //region :: Setup oncreate ::

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_marketwatch)
        MVMConstants.marketwatch = this
        // The scrip data is cleared so a recreated activity never shows rows left from the
        // previous instance.
        strScripData    = arrayOf()                                     //intializing the list array with no datas
        val divider     = findViewById<View>(R.id.divider)
        // The companion initializer runs only once, so the row count is re-read here to pick up
        // any later change to AppConstants.
        m_nNoOfRows     = AppConstants.iNoOfScripsPerPageInMW
        AppConstants.callingActivity = "mainMenu"
        networkCallTask = NetworkCallTask(this)
        m_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE) //gets the data which is already stored
        // The "en" default covers a missing key, and the result is kept for the lifetime of the
        // companion.
        language        = m_sharedPreferences.getString("language", "en")!!
        if (savedInstanceState != null)                                 //if the saved instance is not null
        {
            m_bSavedInstanceState = true
            // The saved profile index is used only when the bundle marks an orientation change.
            // Any other restore falls back to the default profile. The index is stored as a Long
            // and narrowed back to Int.
            m_nCurrentProfileIndex = if (!savedInstanceState.getBoolean("OrientationChange", false)) {
                getDefaultProfileIndex() //get the default profile index
            } else {
               savedInstanceState.getLong("ProfileIndex", getDefaultProfileIndex().toLong()).toInt() //get the profile index
            }
            // m_bProfileChanged lives in the companion, so a profile switch made before recreation
            // still forces page 1 over the saved page number.
            if(m_bProfileChanged)                                       //profile changed so It should go to first page
                m_npageIndex = 1
            else                                                        //After orientation change
                m_npageIndex = savedInstanceState.getInt("pageNo", 1)   //get the page no
        } else                                                          //if the saved instance is null(Initial state)
        {
            m_nCurrentProfileIndex = getDefaultProfileIndex()
        }
        m_strSelectedColor = m_sharedPreferences.getString("COLOR", "Black")!!
        // Only the exact string "Black" selects dark mode. Any other stored value, including an
        // unexpected one, falls through to white mode.
        if (m_strSelectedColor == "Black")                              //If selected color is blackmode
        {
            divider.setBackgroundColor(Color.parseColor("#696969"))
            findViewById<ConstraintLayout>(R.id.marketwatchscreen).setBackgroundColor(Color.parseColor("#000000"))
        } else                                                          //if the color is whitemode
        {
            divider.setBackgroundColor(Color.parseColor("#aaaaaa"))
            findViewById<ConstraintLayout>(R.id.marketwatchscreen).setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // Views are bound only after the profile index, page index and colour mode above are
        // settled.
        binds()
    }

    //endregion
}
