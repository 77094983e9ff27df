package com.tortanix.android.ui.main.marketwatch

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.Utilities

class MarketWatchActivity : AppCompatActivity(),NetworkCallListener {
    companion object {
        lateinit var rootView: ViewGroup
        var m_nFirstVisibleRow: Int = 0
        var m_nLastVisibleRow: Int = 0

        var strScripData: Array<Array<String>> =
            arrayOf() //for marketwatch grid

        lateinit var scripAdapter: MarketWatchScripAdapter

        internal lateinit var scrip_listview: RecyclerView
        var m_bChkFirstLogin = true
        var m_bProfileChanged = false
        var m_nNoOfRows: Int = AppConstants.iNoOfScripsPerPageInMW
        var m_nCurrentProfileSize: Int = 1
        var m_npageIndex: Int = AppConstants.MWpageIndex
        var language = "en"
        var m_strCurrentProfileName: String = "PROFILE"
        internal var iCounter: Int = 0
        lateinit var m_currentProfileTagData  : ArrayList<TagData>
        lateinit var m_tagBaseContract : Array<TagData>
        lateinit var m_tagFutureContract : Array<TagData>
        lateinit var iBaseLTP : DoubleArray
        lateinit var iFuturePrice : DoubleArray
        lateinit var iBasePrice : DoubleArray
        lateinit var l_strPrice: Array<String>
        // Whether each row of the current profile is subscribed as a parity (segment -132) request
        var parityPositions = ArrayList<Boolean>()

        internal lateinit var mPager: ViewPager
        internal lateinit var mPagerAdapter: ScreenSlidePageAdapter
        lateinit var m_tagUSDINR : TagData
        var INSTANCE = BaseApplication.INSTANCE


        // The key holds "base~future", each instrument as three "`"-separated parts
        private fun processParityRequest(scripData: TagData, i: Int) {
            // A key without "~", or a side with fewer than three parts, throws here. The exception
            // is caught by loadPageWhilePaging's catch block, so the rest of that page is skipped.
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

        fun launch(activity: FragmentActivity): FragmentActivity {
            val intent = Intent(activity, MarketWatchActivity::class.java)
            activity.startActivity(intent)
            // The calling activity is finished and returned as is.
            activity.finish()
            return activity
        }
        fun loadPageWhilePaging(f_strProfileName: String) {

            try {


                m_bProfileChanged = false
                m_npageIndex = mPager.currentItem
                // The page's rows run from page × rows-per-page up to that plus rows-per-page − 1,
                // capped at the last profile row. With 10 rows per page and 25 rows in the
                // profile, page 2 covers rows 20 to 24.
                m_nFirstVisibleRow = m_npageIndex * m_nNoOfRows
                if ((m_nFirstVisibleRow + m_nNoOfRows - 1) > (m_nCurrentProfileSize - 1)) {
                    m_nLastVisibleRow = m_nCurrentProfileSize - 1
                } else {
                    m_nLastVisibleRow = m_nFirstVisibleRow + m_nNoOfRows - 1
                }
                val scripData =
                    Array(m_nLastVisibleRow - m_nFirstVisibleRow + 1) { arrayOfNulls<String>(14) } as Array<Array<String>>
                // These per-contract arrays are sized to the whole profile and indexed by absolute
                // row. scripData is indexed from 0 within the page.
                m_tagBaseContract = arrayOfNulls<TagData>(m_currentProfileTagData.size) as Array<TagData>
                m_tagFutureContract = arrayOfNulls<TagData>(m_currentProfileTagData.size) as Array<TagData>
                iBaseLTP = DoubleArray(m_currentProfileTagData.size)
                iFuturePrice = DoubleArray(m_currentProfileTagData.size)
                iBasePrice = DoubleArray(m_currentProfileTagData.size)
                l_strPrice = arrayOfNulls<String>(m_currentProfileTagData.size) as Array<String>
                var i = 0
                // Every row starts out as non-parity so that rows from an earlier page are never
                // treated as parity rows. Only the rows on this page are marked below.
                parityPositions = ArrayList(m_currentProfileTagData.size)
                while (i<m_currentProfileTagData.size) {
                    parityPositions.add(i,false)
                    i++
                }
                run {
                    var i = m_nFirstVisibleRow
                    var index = 0
                    while (i <= m_nLastVisibleRow) {
                        // The Hindi description is used only when the language is "hi" and the row
                        // has one. Otherwise the default description is shown.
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
                        // Column 6 carries the scrip key. The other columns start empty.
                        scripData[index][6] = m_currentProfileTagData[i].strKeyOfData
                        scripData[index][7] = ""
                        scripData[index][8] = ""
                        scripData[index][9] = ""
                        scripData[index][10] = ""
                        scripData[index][11] = ""
                        scripData[index][12] = ""
                        scripData[index][13] = ""
                        // Rows in segment -132 get their base and future contracts built here.
                        // They are later subscribed as parity requests, together with m_tagUSDINR,
                        // instead of as realtime requests.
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
                // The adapter is replaced before any subscription is sent for the page.
                scrip_listview.setAdapter(scripAdapter)

                // An empty page sends no requests.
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
                // Any failure is only printed. The adapter and subscriptions stay however far the
                // method got before the failure.
                println("loadPageWhilePaging $e")
            }
        }
    }

}
