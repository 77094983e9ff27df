package com.tortanix.android.ui.main.marketwatch

import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.main.profile.ProfileList
import com.tortanix.android.utils.NetworkCallListener

class MarketWatchActivity : AppCompatActivity(),NetworkCallListener {

    var m_strSelectedMW = "Paging"
    /**
     * Wires up the header, index list and profile controls, then loads the current profile's
     * scrips in the saved theme. Any exception stops the rest of the setup silently.
     */
    private fun binds(){
        try {

            AppConstants.iCurrentPage =5
            mPager = findViewById(R.id.pager)
            scrip_listview = findViewById(R.id.marketwatch_scrip_listview)
            btnFont = findViewById(R.id.marketwatch_font_btn)
            val lay: LinearLayout = findViewById(R.id.marketwatch_header)

            val size: Int
            // The header stays hidden when the key has never been saved.
            if(m_sharedPreferences.getString(AppConstants.mwHeaderHide, "hide") == "hide"){
                lay.setVisibility(View.GONE)
            }else{
                lay.setVisibility(View.VISIBLE)
            }

            val txt1 = findViewById<TextView>(R.id.textleft)
            val txt12 = findViewById<TextView>(R.id.textcenter)
            val txt3 = findViewById<TextView>(R.id.textright)
            val txt41 = findViewById<TextView>(R.id.textleft1)
            val txt42 = findViewById<TextView>(R.id.textcenter1)
            val txt5 = findViewById<TextView>(R.id.textright1)
            // iOrientation picks the column labels. 3 uses the labels saved under Rate1 to Rate6,
            // and any other value leaves the layout's own text.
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
                txt1.setText(m_sharedPreferences.getString("Rate1", ""))
                txt12.setText(m_sharedPreferences.getString("Rate2", ""))
                txt3.setText(m_sharedPreferences.getString("Rate3", ""))
                txt41.setText(m_sharedPreferences.getString("Rate4", ""))
                txt42.setText(m_sharedPreferences.getString("Rate5", ""))
                txt5.setText(m_sharedPreferences.getString("Rate6", ""))
            }

            btnOrientation = findViewById(R.id.marketwatch_orientation_btn)

            size = AppConstants.indexList.size
            val oChoice = arrayOfNulls<String>(size)

            if(size > 0) {
                for(i in 0 until size) {
                    try {
                        // The loop stops at the first entry that is not an IndexClass, so the
                        // remaining slots stay null.
                        val obj = AppConstants.indexList[i]
                        oChoice[i] = (obj as IndexClass).m_strName
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }

                }
            }

            mIndexAdapter = MWIndexAdapter(this, oChoice)
            val listR = findViewById<RecyclerView>(R.id.marketwatch_index_listview)
            listR.setAdapter(mIndexAdapter)

            //load profile data
            val list: ProfileList = AppConstants.profilelist
            m_strProfileNames = list.getProfileNames()
            m_nCurrentProfileIndex = getDefaultProfileIndex()

            // A profileName extra in the intent overrides the default profile.
            try {
                val intent = intent
                val name = intent.getStringExtra("profileName")
                if (name != null) {
                    // indexOf returns -1 for a name not in the list. The check below then skips
                    // all profile setup and shows no toast.
                    m_nCurrentProfileIndex = java.util.Arrays.asList(*m_strProfileNames)
                        .indexOf(name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (m_nCurrentProfileIndex >= 0) {
                // A valid index with an empty name list falls through to the "No profiles found"
                // toast.
                if (m_strProfileNames!!.size > 0) {
                    val profile = findViewById<Button>(R.id.marketwatch_profile_btn)
                    profile.setText(m_strProfileNames!![m_nCurrentProfileIndex])

                    m_strCurrentProfileName = m_strProfileNames!![m_nCurrentProfileIndex]
                    val pData = AppConstants.profilelist.getProfileDatafromName(m_strCurrentProfileName)
                    m_currentProfileTagData = pData.getTagData()
                    m_nCurrentProfileSize = m_currentProfileTagData.size
                    // This stores the profile's id from the profile list, not its position in
                    // m_strProfileNames.
                    AppConstants.SELECT_PROFILE_INDEX=AppConstants.profilelist.getIdFromName(m_strCurrentProfileName)

                    try {
                        // These arrays run parallel to m_currentProfileTagData and are indexed by
                        // the same row position, so they must all have the same length.
                        m_tagBaseContract= arrayOfNulls<TagData>(m_currentProfileTagData.size)
                        m_tagFutureContract = arrayOfNulls<TagData>(m_currentProfileTagData.size)

                        iBaseLTP= DoubleArray(m_currentProfileTagData.size)
                        iFuturePrice= DoubleArray(m_currentProfileTagData.size)
                        iBasePrice= DoubleArray(m_currentProfileTagData.size)
                        l_strPrice= arrayOfNulls<String>(m_currentProfileTagData.size)
                        parityPositions = ArrayList(m_currentProfileTagData.size)
                        for (i in m_currentProfileTagData.indices) {
                            // There is one flag per tag, all starting false. The listeners read it
                            // by row index across the visible range.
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
                    // Ceiling division gives the page count. For example, 23 tags at 10 rows per
                    // page give 23 / 10 + 1 = 3 pages, and 20 tags give exactly 2.
                    val myPageCount: Int = if (m_nCurrentProfileSize % m_nNoOfRows == 0) {
                        m_nCurrentProfileSize / m_nNoOfRows
                    } else {
                        m_nCurrentProfileSize / m_nNoOfRows + 1
                    }
                    l_strPg = arrayOfNulls<String>(myPageCount)
                    for (i in 0 until myPageCount) {
                        l_strPg!![i] = "" + (i + 1)
                    }
                    // m_npageIndex must be below the page count. An empty profile gives zero
                    // pages, so this lookup throws and the outer catch ends the setup.
                    btnPg.setText(l_strPg[m_npageIndex])
                    AppConstants.selectedPage = l_strPg[m_npageIndex]
                    btnPg.setOnClickListener {
                        showPage()
                    }

                    val btnAdd = findViewById<Button>(R.id.marketwatch_add_btn)
                    btnAdd.setOnClickListener { showAddScripActivity(m_strCurrentProfileName) }

                    //Replicate with Selected Market Watch Theme
                    m_strSelectedMW = m_sharedPreferences.getString("THEME", "Paging")!!
                    // A theme that is neither Paging nor VScrolling falls to the pager branch.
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

                        // The pager adapter is created only once. A later call to binds refreshes
                        // the existing adapter instead of replacing it.
                        if (mPager.getAdapter() == null) {
                            val manager = supportFragmentManager
                            mPagerAdapter = ScreenSlidePageAdapter(manager)
                            mPager.setAdapter(mPagerAdapter)
                        } else {
                            mPager.getAdapter()!!.notifyDataSetChanged()
                        }
                    }

                    mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageSelected(position: Int) {
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            try {
                                // previousstate is not updated here. Idle directly after dragging
                                // means the page did not change, so the visible rows flagged with
                                // 1 when the drag began are requested again with 0. Idle after
                                // settling does nothing here, because the settle branch already
                                // reloaded the page.
                                if (state == ViewPager.SCROLL_STATE_IDLE) {
                                    if (previousstate == ViewPager.SCROLL_STATE_DRAGGING) {
                                        if (!m_bProfileChanged || m_npageIndex != mPager.getCurrentItem()) {
                                            if (strScripData.size > 0) {
                                                for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                                                    // Parity rows are sent as a base and future contract
                                                    // pair together with m_tagUSDINR. Other rows are
                                                    // sent as a single realtime request for their tag.
                                                    if (parityPositions.get(i)) {
                                                         AppConstants.sendrequest.startStopParityRequest(
                                                            m_tagBaseContract?.get(
                                                                i
                                                            ), m_tagFutureContract?.get(i), m_tagUSDINR, 0, ICounter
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

                                    // The list adapter is detached before the new page loads, so
                                    // rows from the old page are not bound while data changes.
                                    scrip_listview.setAdapter(null)
                                    previousstate = state

                                    if (!m_bProfileChanged || m_npageIndex != mPager.getCurrentItem()) {
                                        loadPageWhilePaging(m_strCurrentProfileName)
                                    }
                                } else {
                                    // This covers any other state, in practice the start of a
                                    // drag. Visible rows are sent with flag 1 and the state is
                                    // remembered so the idle branch can tell a cancelled drag from
                                    // a settled one.
                                    previousstate = state
                                    if (strScripData.size > 0) {
                                        if (!m_bProfileChanged) {
                                            for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                                                if (parityPositions.get(i)) {
                                                     AppConstants.sendrequest.startStopParityRequest(
                                                        m_tagBaseContract?.get(
                                                            i
                                                        ), m_tagFutureContract?.get(i), m_tagUSDINR, 1, ICounter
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

                    val linearLayoutManager = scrip_listview.getLayoutManager() as LinearLayoutManager
                    scrip_listview.addOnScrollListener(
                        object : RecyclerView.OnScrollListener() {
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                // This only acts when the theme is neither Paging nor HScrolling;
                                // those modes request rows through the pager instead.
                                if (m_strSelectedMW != "Paging" && m_strSelectedMW != "HScrolling") {
                                    try {
                                        // These values are recorded on every scroll event and only
                                        // used once scrolling stops. itemCount is the adapter's
                                        // total, not the visible count.
                                        m_ntempfirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                                        m_ntempvisibleItemCount = linearLayoutManager.itemCount
                                        // The visible range is captured on the first scroll with a
                                        // non-empty list, or after a profile, options or add
                                        // change. The profile and options flags are cleared here,
                                        // but chkaddflag is not.
                                        if ((m_nfirstVisibleItem == -1 && linearLayoutManager.itemCount != 0) || m_bProfileChanged || m_bChkOptionsFlag || chkaddflag) {
                                            m_nFirstVisibleRow = linearLayoutManager.findFirstVisibleItemPosition()
                                            m_nfirstVisibleItem = m_nFirstVisibleRow
                                            m_nLastVisibleRow = linearLayoutManager.findLastVisibleItemPosition()
                                            m_nvisibleItemCount = linearLayoutManager.itemCount

                                            m_bProfileChanged = false
                                            m_bChkOptionsFlag = false
                                            if (strScripData.size > 0) {
                                                for (i in m_nFirstVisibleRow..m_nLastVisibleRow) {
                                                    if (parityPositions.get(i)) {
                                                         AppConstants.sendrequest.startStopParityRequest(
                                                            m_tagBaseContract?.get(
                                                                i
                                                            ), m_tagFutureContract?.get(i), m_tagUSDINR, 0, ICounter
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
                                // 0 is RecyclerView.SCROLL_STATE_IDLE.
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
 * This state is shared by every instance and by other classes, which read the row ranges and
 * contract arrays by index.
 */
companion object
{

    var m_nFirstVisibleRow: Int = 0
    var m_nLastVisibleRow: Int = 0
    // These values are copied from AppConstants once, when the companion is first loaded. Later
    // changes in AppConstants are not seen here.
    public var m_nNoOfRows: Int = AppConstants.iNoOfScripsPerPageInMW
    public var m_npageIndex: Int = AppConstants.MWpageIndex
    public lateinit var m_tagBaseContract: Array<TagData?>
    public lateinit var m_tagFutureContract: Array<TagData?>
    public lateinit var m_currentProfileTagData: ArrayList<TagData>

    private var m_nCurrentProfileSize: Int = 1
    var m_strCurrentProfileName: String = "PROFILE"

    public lateinit var iBaseLTP: DoubleArray
    public lateinit var iBasePrice: DoubleArray
    public lateinit var iFuturePrice: DoubleArray
    public lateinit var l_strPrice: Array<String?>

    var parityPositions = ArrayList<Boolean>()

    internal lateinit var scrip_listview: RecyclerView;
    internal lateinit var mPager: ViewPager;
    lateinit var mPagerAdapter: ScreenSlidePageAdapter
}
lateinit var  btnOrientation:Button
lateinit var mIndexAdapter:MWIndexAdapter
lateinit var btnFont:Button
lateinit var btnPg:Button
lateinit var m_sharedPreferences: SharedPreferences
/**
 * This starting value is overwritten by getDefaultProfileIndex before it is read.
 */
private var m_nCurrentProfileIndex=1
lateinit var m_strProfileNames:Array<String>
lateinit var l_strPg:Array<String?>
}
