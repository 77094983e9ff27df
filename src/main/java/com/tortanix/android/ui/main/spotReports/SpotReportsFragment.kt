/*
 * Shows a list of two report names and sends a tap on a row to that report's screen. The fragment
 * builds the list from a fixed array and hands it to reportsAdapter. It registers itself as the
 * adapter's listener, so each tap returns through onReportListSelected into openInternalPages,
 * with the tapped text as the tag. A "Mandi Report" tap replaces the content of the activity's
 * homeContainer with MandiReportFragment, but only when a global privilege flag allows it. A
 * "Ticker Agri" tap starts AnalysisActivity.
 */
package com.tortanix.android.ui.main.spotReports

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.analysis.AnalysisActivity
import com.tortanix.android.ui.main.mainKodeinModule
import com.tortanix.android.ui.main.reports.OnReportListSelected
import com.tortanix.android.ui.main.reports.reportsAdapter
import com.tortanix.android.ui.main.spotReports.mandiReport.MandiReportFragment
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class SpotReportsFragment : BaseFragment(), OnReportListSelected {

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
        // Code resolved from this graph that asks for a FragmentManager gets this fragment's child
        // manager, not the activity's manager.
        bind<FragmentManager>() with instance(childFragmentManager)

    }
    override val layoutId: Int = R.layout.fragment_spotreport_list

    /**
     * Each string is both the label shown in the list and the tag matched in openInternalPages, so
     * a label renamed here without changing the when branch leaves that row doing nothing.
     */
    private val reportsList = arrayOf("Mandi Report", "Ticker Agri")

    override fun onReportListSelected(tag: String) {
        openInternalPages(tag)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter receives a read-only List built from the array rather than the array itself.
        val cloneList = reportsList.toList()
        val reportListRecyclerView = requireView().findViewById<RecyclerView>(R.id.reportListRecyclerView)
        val adapter = reportsAdapter(cloneList)
        adapter.setreportListClickedListener(this)
        reportListRecyclerView.adapter = adapter

        val newReportImgbtn = view.findViewById<AppCompatImageButton>(R.id.img_new_report)
        val toolbar: Toolbar = view.findViewById(R.id.activityToolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)

        toolbar.setNavigationOnClickListener {
            // The back arrow pops the activity's back stack, which goes back past a report screen
            // that openInternalPages added under "reportsFragments".
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    fun openInternalPages(tag : String) {
        var fragment = Fragment()
        // A tag that matches neither label falls through the when, and nothing happens.
        when (tag) {
            "Mandi Report" -> {
                // The report opens only while this global flag is true; otherwise a short toast is
                // shown instead.
                if (AppConstants.bMandiPrivilage) {
                    fragment = MandiReportFragment()
                    (activity)?.supportFragmentManager?.let { fm ->
                        if (fm.findFragmentByTag(tag) == null) {
                            // The lookup by tag skips a second replace when a fragment tagged
                            // "Mandi Report" is already attached, for example after a quick double
                            // tap.
                            fm
                                    .beginTransaction()
                                    .replace(R.id.homeContainer, fragment, tag)
                                    .addToBackStack("reportsFragments")
                                    .commitAllowingStateLoss()
                        }
                    }
                }else
                {
                    Toast.makeText(BaseApplication.INSTANCE,"You dont have privilege for this feature",Toast.LENGTH_SHORT).show()
                }

            }


            "Ticker Agri" -> {
                startActivity(Intent(context, AnalysisActivity::class.java))
            }

        }
    }
}
