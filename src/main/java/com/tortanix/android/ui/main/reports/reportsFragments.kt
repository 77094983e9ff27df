/*
 * Shows the report titles and opens the matching report screen when one is tapped. onViewCreated
 * builds a reportsAdapter from the title array and registers this fragment as its listener. A tap
 * goes from the adapter to onReportListSelected and then to openInternalPages, with the title as
 * the tag. openInternalPages maps the tag to a report fragment, swaps it into the activity's
 * homeContainer and pushes it onto the back stack. The Kodein container extends the parent's and
 * binds this fragment's child FragmentManager.
 */
package com.tortanix.android.ui.main.reports

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.mainKodeinModule
import com.tortanix.android.ui.main.reports.benchmark_rate_report.BenchmarkRateFragment
import com.tortanix.android.ui.main.reports.bullionReport.BullionReportFragment
import com.tortanix.android.ui.main.reports.fimmda_report.CfrmGetFIMMDAFragment
import com.tortanix.android.ui.main.spotReports.SpotReportsFragment

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class reportsFragments: BaseFragment() , OnReportListSelected {
    override val layoutId: Int = R.layout.fragment_reports_list
    /**
     * Each string is both the row text and the tag matched in openInternalPages. A title changed
     * here without the same change in the when branches falls through and opens nothing.
     */
    private val reportsList = arrayOf(
      "FIMMDA (Most Active)",
      "Benchmark Rates",
      "Spot Reports",
      "Bullion Report"
    )

    /**
     * Overrides are disallowed, so the FragmentManager binding must not clash with one from the
     * parent container or mainKodeinModule.
     */
    override val kodein: Kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein, allowOverride = false)
        import(mainKodeinModule)
        // This binds the child manager, while openInternalPages navigates with the activity's
        // supportFragmentManager.
        bind<FragmentManager>() with instance(childFragmentManager)

    }

    override fun onReportListSelected(tag: String) {
        openInternalPages(tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter takes a List, so the array is copied into one.
        val itemsList = reportsList.toList()
        view.findViewById<RecyclerView>(R.id.reportListRecyclerView).also { recyclerview ->
            recyclerview.adapter = reportsAdapter(itemsList).apply {
                setreportListClickedListener(this@reportsFragments)
            }
        }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Back navigation is handed to the hosting activity, which pops the back stack
                // entry that led here.
                activity!!.onBackPressed()
            }
        })

    }

    fun openInternalPages(tag: String) {
        // Each matched branch reassigns this. An unmatched tag leaves it untouched, and no
        // transaction runs.
        var internalFragment = Fragment()
        when (tag) {
            "FIMMDA (Most Active)" -> {
                internalFragment = CfrmGetFIMMDAFragment()
                activity?.let {
                    // This holds the activity's FragmentManager, so the report page replaces the
                    // whole homeContainer instead of being nested inside this fragment.
                    val transaction = it.supportFragmentManager
                    if (transaction != null) {
                        // The page is opened only when the activity's manager finds no fragment
                        // under this tag.
                        if (transaction.findFragmentByTag(tag) == null) {
                            // The back stack name reportsFragments lets back return to this list.
                            // commitAllowingStateLoss still commits after the activity has saved
                            // its state, and that change can be lost if the state is restored.
                            transaction.beginTransaction()
                                .replace(R.id.homeContainer, internalFragment, tag)
                                .addToBackStack("reportsFragments").commitAllowingStateLoss()
                        }
                    }
                }
            }
            "Benchmark Rates" -> {
                internalFragment = BenchmarkRateFragment()
                activity?.let {
                    val transaction = it.supportFragmentManager
                    if (transaction != null) {
                        if (transaction.findFragmentByTag(tag) == null) {
                            transaction.beginTransaction()
                                .replace(R.id.homeContainer, internalFragment, tag)
                                .addToBackStack("reportsFragments").commitAllowingStateLoss()
                        }
                    }
                }
            }
            "Spot Reports" -> {
                internalFragment = SpotReportsFragment()
                activity?.let {
                    val transaction = it.supportFragmentManager
                    if (transaction != null) {
                        if (transaction.findFragmentByTag(tag) == null) {
                            transaction.beginTransaction()
                                .replace(R.id.homeContainer, internalFragment, tag)
                                .addToBackStack("reportsFragments").commitAllowingStateLoss()
                        }
                    }
                }
            }
            "Bullion Report" -> {
                // The bullion page needs AppConstants.bBullionReport to be true. Otherwise nothing
                // is opened and a short toast is shown instead.
                if (AppConstants.bBullionReport) {
                    internalFragment = BullionReportFragment()
                    activity?.let {
                        val transaction = it.supportFragmentManager
                        if (transaction != null) {
                            if (transaction.findFragmentByTag(tag) == null) {
                                transaction.beginTransaction()
                                    .replace(R.id.homeContainer, internalFragment, tag)
                                    .addToBackStack("reportsFragments").commitAllowingStateLoss()
                            }
                        }
                    }
                }else{
                    // The toast is built with the application instance, so it does not depend on
                    // this fragment still being attached.
                    val toast = Toast.makeText(BaseApplication.INSTANCE, "You do not have privileges", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }
}
