/*
 * Shows one page of a market-watch profile. onCreateView reads the profile name, page index and
 * language from the fragment arguments, loads that profile's tag data from
 * AppConstants.profilelist, inflates the list layout and asks MarketWatchActivity to load the page
 * for that profile. The arguments must be set before the view is created. Its Kodein container
 * extends the parent container and adds profileKodeinModule.
 */
package com.tortanix.android.ui.main.marketwatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.profile.profileKodeinModule

import java.util.ArrayList

import org.kodein.di.Kodein

class MWPagerFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_marketwatch
    lateinit var pager_listview: RecyclerView
    var strScripData: Array<Array<String>> = emptyArray()
    var m_nCurrentProfileSize: Int = 1
    var m_nNoOfRows: Int = 5
    lateinit var m_currentProfileTagData: ArrayList<TagData>
    var m_nFirstVisibleRow: Int = 0

    var m_nLastVisibleRow: Int = 0
    var m_npageIndex: Int = 0

    var language: String = "en"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The !! makes a fragment created without an arguments bundle fail here with a
        // NullPointerException.
        val profileName = this.getArguments()!!.getString("Profile_name")
        m_npageIndex = this.getArguments()!!.getInt("page_index")
        language = this.getArguments()!!.getString("language")
        m_currentProfileTagData = AppConstants.profilelist.getProfileDatafromName(profileName).getTagData()
        // Matches the number of tags in the profile; for example, a profile with 12 tags gives 12.
        m_nCurrentProfileSize = m_currentProfileTagData.size

        lateinit var rootView: ViewGroup
        try {
            rootView = inflater.inflate(R.layout.fragment_listview, container, false) as ViewGroup
            pager_listview = rootView.findViewById<View>(R.id.pager_scrip_listview) as RecyclerView
            MarketWatchActivity.loadPageWhilePaging(profileName)

        } catch (ex: Exception) {
            // The exception is logged and then rethrown, so a failure to inflate or load still
            // reaches the fragment's caller.
            println("onCreateView $ex")
            throw ex
        }

        return rootView
    }

    /**
     * Interface to update the UI based on the selected profile.
     */
    interface UpdateUI {
        /**
         * The profile name passed to implementers may be null.
         */
        fun updateViewPager(profileName: String?)
    }


    /**
     * Kodein.lazy defers building the container until first access, so parentKodein only needs to
     * be available by then.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)

    }


}
