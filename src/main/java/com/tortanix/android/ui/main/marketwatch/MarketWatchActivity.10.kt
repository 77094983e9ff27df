package com.tortanix.android.ui.main.marketwatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener
import java.util.ArrayList

class MarketWatchActivity : AppCompatActivity(), NetworkCallListener {

    private var m_bChkFirstLogin = true

    override fun onNetworkCallStart() {}
    override fun onNetworkCallCancel() {}

    override fun onPause() {
        // super.onPause runs before the try, so the lifecycle call completes even when stopping
        // requests fails.
        super.onPause()
        try {
            m_bChkFirstLogin = false
            AppConstants.sendrequest.startStopIndexRequest(1)
            // If m_currentProfileTagData was never assigned, reading it throws, and the catch
            // below absorbs that, so pausing still completes.
            if (m_currentProfileTagData != null) {
                // Stop the requests of every row that is visible on the current page
                for (row in m_nFirstVisibleRow..m_nLastVisibleRow) {
                    // parityPositions decides per row whether a parity request or a realtime
                    // request is stopped; the range includes both first and last visible rows.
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
            // Ceiling division, also stored in NUM_PAGES: 23 rows at 10 per page give 3 pages, 20
            // give 2, an empty profile gives 0. m_nNoOfRows of 0 throws.
            if (m_nCurrentProfileSize % m_nNoOfRows == 0) {
                NUM_PAGES = m_nCurrentProfileSize / m_nNoOfRows
            } else {
                NUM_PAGES = m_nCurrentProfileSize / m_nNoOfRows + 1
            }
            return NUM_PAGES
        }

        /**
         * Position is not passed on; each page builds its content from m_strCurrentProfileName.
         */
        override fun getItem(position: Int): Fragment {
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
                rootView = inflater.inflate(R.layout.fragment_listview, container, false) as ViewGroup
                scrip_listview = rootView.findViewById<View>(R.id.pager_scrip_listview) as RecyclerView

                loadPageWhilePaging(m_strCurrentProfileName)

            } catch (ex: Exception) {
                println("onCreateView $ex")
            }
            return rootView
        }
    }

    /**
     * Shared by every instance and by the static fragment class.
     */
    companion object {
        lateinit var m_currentProfileTagData: ArrayList<TagData>
        lateinit var m_tagBaseContract: Array<TagData>
        lateinit var m_tagFutureContract: Array<TagData>
        lateinit var m_tagUSDINR: TagData
        private var parityPositions = ArrayList<Boolean>()
        private var m_nFirstVisibleRow = 0
        private var m_nLastVisibleRow = 0
        private var iCounter = 0
    }

}
