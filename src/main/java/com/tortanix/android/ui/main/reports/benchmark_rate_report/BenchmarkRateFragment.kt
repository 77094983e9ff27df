/*
 * Shows benchmark rate reports in a paged RecyclerView fed by a view model that Kodein provides.
 * Pages arrive through the view model's pagedList LiveData and go into a shared adapter. Each stop
 * at the end of the list asks the view model for the next page number, and picking an instrument
 * in a popup sets that counter back to 1 and reloads. Tapping a row opens a details fragment whose
 * fields travel as Bundle strings. The font buttons change the global AppConstants.fontSize and
 * redraw the adapter, so onViewCreated must attach the adapter before resetFont casts it.
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.BenchmarkRateReport
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.fragment_benchmarkrate.view.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import java.util.concurrent.TimeUnit

/**
 * Passes itself to the adapter as the OnBenchmarkRateSelected listener, so a tapped row comes back
 * here as a report.
 */
class BenchmarkRateFragment : BaseFragment(), OnBenchmarkRateSelected {
    /**
     * Extends the parent container with benchmarkKodeinModule, and mViewModel is resolved from it;
     * lazy, so parentKodein is only read on first use.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)

        import(benchmarkKodeinModule)
    }

    private var itemSelected: Int = 0
    /**
     * Page counter for end-of-list loading; it only grows while scrolling and goes back to 1 when
     * an instrument is picked.
     */
    private var count = 1
    private val benchmarkRateInstruments: Array<String> = arrayOf("MIFOR", "GOI Prices Daily")
    /**
     * Kept between 12 and 18 by the increment and decrement guards, and copied into
     * AppConstants.fontSize, which the adapter rows can read.
     */
    var fontSize = 14

    override val layoutId: Int = R.layout.fragment_benchmarkrate

    private val mViewModel by instance<BenchmarkrateViewModel>()

    /**
     * Starts empty and is filled only by the pagedList observer in binds.
     */
    private var cAdapter = BenchmarkRatePagedAdapter(arrayListOf())

    override fun onBenchmarkRateSelected(data: BenchmarkRateReport) {
        BenchmarkRateDetails(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before resetFont below, which casts the RecyclerView's adapter to
        // BenchmarkRatePagedAdapter.
        requireView().benchmarkRateRecyclerView.adapter = cAdapter
        requireView().filter_btn.setOnClickListener() {
            sortList()
        }

        requireView().filter_btn.setOnClickListener() {
            sortList()
        }

        var toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            // Leaves this screen by popping the activity's back stack; the !! throws if the
            // fragment is detached.
            activity!!.supportFragmentManager.popBackStack();
        }

        resetFont()
        requireView().fontIncr_btn.setOnClickListener() {
            fontIncrement()
        }

        requireView().fontDecr_btn.setOnClickListener() {
            fontDecrement()
        }

        binds()
    }

    private fun binds() {
        // Debounces scroll-state events by 500 ms, passes them through the shared
        // listScrollChangeStateProcessor and disposes the subscription with this fragment's scope.
        val recyclerObservable = requireView().benchmarkRateRecyclerView.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable<Boolean>(this.scopeProvider))
            .subscribe()

        // Copies each emitted page; a page whose first item has pageNo "1" registers the click
        // listener, is added with 0 and re-attaches the adapter, other pages are added with 1, and
        // an empty list is added with 0.
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer {
            val tempList = ArrayList<BenchmarkRateReport>(it)
            if (tempList.size > 0) {
                if (tempList[0].pageNo == "1") {
                    val rv = requireView().findViewById<RecyclerView>(R.id.benchmarkRateRecyclerView)
                    cAdapter.setBenchmarkRateClickedListener(this)
                    cAdapter.add(tempList, 0)
                    rv.adapter = cAdapter
                } else cAdapter.add(tempList, 1)
            } else cAdapter.add(tempList, 0)
        })

        requireView().toolbar.setOnMenuItemClickListener {
            onMenuSelected(it)
            true
        }

        // Each string the adapter emits on an item click is handed to jumpBrowser on the
        // application instance.
        cAdapter.getItemClickEvent()
            .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)

        requireView().benchmarkRateRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Every time scrolling stops at the end of the list, the next page is requested
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> Log.d("scroll", "dragging")

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // count starts at 1, so the first idle stop at the end requests page "2";
                        // every such stop requests the next page, as a string. Picking an
                        // instrument starts it at 1 again.
                        if (!recyclerView.canScrollVertically(1)) {
                            count++
                            mViewModel.refreshDataSource(count.toString())
                        }
                        Log.d("scroll", "idle")
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> Log.d("scroll", "settling")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                Log.d("scroll", "scrolling")
            }
        })
    }


    private fun onMenuSelected(item: MenuItem) {

        // Writing to sort lets the view model react to the chosen order; any menu id outside the
        // three listed throws IllegalArgumentException.
        mViewModel.sort.value = when (item.itemId) {
            R.id.menu_repos_letter -> "full_name"
            R.id.menu_repos_update -> "updated"
            R.id.menu_repos_created -> "created"
            else -> throw IllegalArgumentException("failure menuItem id.")
        }
    }

    /**
     * Copies every display field of the report into a Bundle keyed by its property name and shows
     * the details fragment in homeContainer.
     */
    private fun BenchmarkRateDetails(
        user: BenchmarkRateReport
    ) {

        val dialogFragment = benchmarkRateDetails()
        val f = Bundle()
        f.putString("strSymbolDes", user.strSymbolDes)
        f.putString("nReportDate", user.nReportDate)
        f.putString("nPeriodMths", user.nPeriodMths)
        f.putString("nSpotToDate", user.nSpotToDate)
        f.putString("nDlrRsPaiseBid", user.nDlrRsPaiseBid)
        f.putString("nDlrRsPaiseOffer", user.nDlrRsPaiseOffer)
        f.putString("nSDAnnPercentBid", user.nSDAnnPercentBid)
        f.putString("nSDAnnPercentOffer", user.nSDAnnPercentOffer)
        f.putString("nImpRsIntRtBid", user.nImpRsIntRtBid)
        f.putString("nImpRsIntRtOffer", user.nImpRsIntRtOffer)
        f.putString("nCouponRate", user.nCouponRate)
        f.putString("nLastTradedYield", user.nLastTradedYield)
        f.putString("sRemarks", user.sRemarks)
        f.putString("nResidualDaysToMaturity", user.nResidualDaysToMaturity)
        f.putString("price", user.price)
        dialogFragment.arguments = f

        val activity = getActivity()
        if (activity != null) {
            val fm = activity.supportFragmentManager
            if (fm != null) {
                // The tag check stops a second details fragment from being stacked while one is
                // already present; addToBackStack lets Back return here, and
                // commitAllowingStateLoss still commits after state is saved.
                if (fm.findFragmentByTag("CfrmGetbenchmarkDetails") == null) {
                    val TWO = "CfrmGetbenchmarkDetails"
                    fm.beginTransaction()
                        .replace(R.id.homeContainer, dialogFragment, TWO)
                        .addToBackStack(TWO).commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Opens a cancelable dialog that lists the two instruments; a pick closes it and reloads the
     * list for that instrument.
     */
    fun sortList() {
        val dialog = Dialog(activity!!)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val newView = dialog.findViewById(R.id.fimmdaPopup) as View
        val listV = newView as ListView
        val adapter =
            ArrayAdapter(activity!!, R.layout.fimmda_list, R.id.fimmda_instruments, benchmarkRateInstruments)
        listV.adapter = adapter
        listV.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            dialog.dismiss()
            val selectedFromList = parent.getItemAtPosition(position) as String
            // The header column reads "Coupon" for GOI prices and "Maturity Date" for MIFOR.
            if (selectedFromList == "GOI Prices Daily") {
                requireView().LTP_coupon.text = "Coupon"
            } else {
                requireView().LTP_coupon.text = "Maturity Date"
            }
            // Resetting here makes the next end-of-list stop request page "2" again for the new
            // instrument.
            count = 1
            when (selectedFromList) {
                "GOI Prices Daily" -> mViewModel.sortBenchmarkRate("GOI", "2")
                "MIFOR" -> mViewModel.sortBenchmarkRate("MIFOR", "2")
            }
        }
        dialog.show()
    }

    private fun fontIncrement(){
        // Increments only while the size is 17 or less, so 17 becomes 18 and 18 stays 18;
        // notifyDataSetChanged redraws the rows with the new size.
        if(fontSize <= 17) fontSize++
        AppConstants.fontSize = fontSize
        (requireView().benchmarkRateRecyclerView.adapter as BenchmarkRatePagedAdapter).notifyDataSetChanged()
    }
    private fun fontDecrement(){
        // Decrements only while the size is 13 or more, so 13 becomes 12 and 12 stays 12.
        if(fontSize >= 13) fontSize--
        AppConstants.fontSize = fontSize
        (requireView().benchmarkRateRecyclerView.adapter as BenchmarkRatePagedAdapter).notifyDataSetChanged()
    }
    /**
     * Restores the size to 14, both locally and in AppConstants, each time the view is created.
     */
    private fun resetFont(){
        fontSize = 14
        AppConstants.fontSize = 14
        (requireView().benchmarkRateRecyclerView.adapter as BenchmarkRatePagedAdapter).notifyDataSetChanged()
    }
}
