/*
 * Shows the trader details for one product, size, city and state picked on the report list. The
 * fragment reads those four values from its arguments and titles the itemHeading toolbar with the
 * name and size. It then asks its own MandiReportViewModel for the details. In binds, it observes
 * SymbolsDetails, so each new list replaces the RecyclerView's adapter. Scroll state changes on
 * that list are debounced and passed through listScrollChangeStateProcessor for as long as
 * scopeProvider allows.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class MandiReportDetails: BaseFragment() {
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mandiReportKodeinModule)
    }
    override val layoutId: Int = R.layout.fragment_mandireport_details

    private val mViewModel: MandiReportViewModel by instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val productName= arguments?.getString("productName")
        val productSize= arguments?.getString("productSize")

        // With productName "Wheat" and productSize "50kg", the title reads "Wheat(50kg)"; a
        // missing value shows up as "null" inside the string.
        requireView().findViewById<Toolbar>(R.id.itemHeading).setTitle(productName+"("+productSize+")")
        super.onViewCreated(view, savedInstanceState)
        mViewModel.mandiReportSymbolDetails()
        // This fragment's view model is its own, so it asks for the traders it shows.
        mViewModel.mandiReportSymbolDetails(productName!!, productSize!!, arguments!!.getString("city")!!, arguments!!.getString("state")!!)
        binds()
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)

        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    private fun binds() {

        requireView().findViewById<RecyclerView>(R.id.mandiRecyclerView).run {
            // debounce passes a scroll state on only after 500 ms with no newer one, so a burst of
            // changes comes down to its last state.
            scrollStateChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(listScrollChangeStateProcessor)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe()
        }

        // Using the fragment as the lifecycle owner ties updates to its lifecycle; each list that
        // arrives builds a fresh adapter rather than updating the old one.
        mViewModel.SymbolsDetails.observe(this, Observer {

            requireView().findViewById<RecyclerView>(R.id.mandiRecyclerView).run {

                this.adapter = MandiReportDeatilsAdapter(it)

            }
        })
    }


}
