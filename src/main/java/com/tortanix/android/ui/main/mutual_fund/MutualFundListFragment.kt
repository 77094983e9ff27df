/*
 * Shows the mutual fund menu and opens the report screen the user picks. onViewCreated builds the
 * adapter from the label array, registers this fragment as its listener and calls binds. binds
 * asks the view model to load NAV and AUM filters and keeps the latest emitted value of each in
 * filterData and datefilterData. A tap comes back through onMutualFundItemSelected to
 * openInternalPages. That method drops the tap if the screen's filter has not arrived yet.
 * Otherwise it replaces the newsActivity container in the activity's fragment manager, tagged with
 * the label.
 */
package com.tortanix.android.ui.main.mutual_fund

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.AumFilter
import com.tortanix.android.entity.ScreenerFilter
import com.tortanix.android.ui.main.mutual_fund.mf_aum.AumFragment
import com.tortanix.android.ui.main.mutual_fund.mf_dsp.DSPFragment
import com.tortanix.android.ui.main.mutual_fund.mf_newFunds.NewFundFragment
import com.tortanix.android.ui.main.mutual_fund.mf_ranking.MutualFundRankingFragment
import com.tortanix.android.ui.main.mutual_fund.mf_report.MutualFundFragment
import com.tortanix.android.ui.main.mutual_fund.mf_screener.ScreenerFragment
import com.tortanix.android.ui.main.mutual_fund.mfnav_report.MutualFundNavReportFragment
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class MutualFundListFragment : BaseFragment(), OnMutualFundItemSelected {
    lateinit var filterData: ScreenerFilter;
    lateinit var datefilterData: AumFilter;

    // Provides the child fragment manager to the mutual fund module
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(mutualFundKodeinModule)
        // This child manager is for the module's bindings; openInternalPages uses the activity's
        // supportFragmentManager instead.
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    private val mViewModel: MutualFundListViewModel by instance()
    override val layoutId = R.layout.fragment_mutual_fund
    /**
     * Each label doubles as the fragment tag and must match a when branch in openInternalPages
     * exactly, or the tap opens an empty Fragment.
     */
    private val mutualFundList =
        arrayOf("NAV", "New Funds", "AUM Report", "MF Screener", "Ranking", "MF Report", "DSP MF")

    override fun onMutualFundItemSelected(tag: String) {
        openInternalPages(tag)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filtered_list = (mutualFundList).toList()
        val list = requireView().findViewById<RecyclerView>(R.id.mutualFundRecyclerView)
        val adapter = MutualFundAdapter(filtered_list)
        adapter.setMutualFundClickedListener(this)
        list.adapter = adapter

        val toolbar=view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener(){ activity!!.onBackPressed() }

        binds()
    }

    private fun binds() {
        mViewModel.navFilter()
        mViewModel.refreshDataSource()
        mViewModel.aumFilter()
        mViewModel.refreshDataSourceAUM()
        // Each emission overwrites the stored filter. Values are delivered only while this
        // fragment is at least started.
        mViewModel.pagedList.observe(this, Observer {
            filterData = it
        })


        mViewModel.aumPagedList.observe(this, Observer {
            datefilterData=it
        })

    }

    fun openInternalPages(tag: String) {


        var fragment: Fragment;
        // AUM Report needs datefilterData, so a tap before aumPagedList has emitted is dropped
        // silently.
        if (tag == "AUM Report" && !::datefilterData.isInitialized) return
        // Every other known label except DSP MF needs filterData; for example, tapping NAV before
        // pagedList emits does nothing. Unknown tags skip this check and reach the else branch.
        if (tag != "AUM Report" && tag != "DSP MF" && tag in mutualFundList && !::filterData.isInitialized) return
        when (tag) {
            "Ranking" -> fragment = MutualFundRankingFragment(filterData)
            "AUM Report" -> fragment = AumFragment(datefilterData)
            "New Funds" -> fragment = NewFundFragment(filterData)
            "NAV" -> fragment = MutualFundNavReportFragment(filterData)
            "MF Screener" -> fragment = ScreenerFragment(filterData)
            "MF Report" -> fragment = MutualFundFragment(filterData)
            "DSP MF" -> fragment = DSPFragment()
            else -> {
                fragment = Fragment()
            }

        }
        val activity = activity
        if (activity != null) {
            val manager = activity.supportFragmentManager
            // The transaction is skipped when a fragment with this tag is already present, so
            // repeated taps do not stack copies. The back stack entry lets Back return to this
            // menu.
            if (null == (manager?.findFragmentByTag(tag))) {
                manager?.beginTransaction()
                    ?.replace(R.id.newsActivity, fragment, tag)
                    ?.addToBackStack("MutualFundListFragment")
                    ?.commitAllowingStateLoss()
            }
        }
    }
}
