/*
 * Shows a paged list of report rows in a RecyclerView, with pull-to-refresh, loading of further
 * pages at the end of the list, an instrument filter dialog, font size buttons and navigation to a
 * detail screen. onViewCreated attaches the single adapter and the buttons, then binds()
 * subscribes to view event streams and observes the view model's pagedList and refreshing values.
 * A local page counter inside binds() is shared by the refresh handler, the data observer and the
 * scroll listener. Font size changes are written to AppConstants.fontSize, and the adapter is then
 * told to redraw every row.
 */
package com.tortanix.android.ui.main.reports.fimmda_report

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.CfrmGetFIMMDA
import com.uber.autodispose.AutoDispose
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Receives row clicks from the adapter through OnFIMMDASelected and turns each click into a detail
 * screen.
 */
class CfrmGetFIMMDAFragment : BaseFragment(), OnFIMMDASelected {
    lateinit var btnFont: Button
    /**
     * The exact strings are matched in sortList's when block, so a changed label needs the
     * matching branch changed too.
     */
    private val popupInstruments =
        arrayOf("CD DEALT", "CP DEALT", "CORPORATE BONDS")

    /**
     * Kept between 12 and 18 by the buttons: at 17 the increment check passes and gives 18, while
     * at 18 it is skipped; decrementing works the same way from 13 down to 12.
     */
    var fontSize = 14

    /**
     * Built on first access, so parentKodein must be ready when mViewModel is first resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(getFimmdaKodeinModule())
    }

    private val mViewModel: CfrmGetFIMMDAViewModel by instance()

    override val layoutId = R.layout.fragment_cfrmgetfimmda
    /**
     * Starts empty, and the same instance receives every page, so appended pages accumulate in it
     * until a page 1 clears it.
     */
    private var cAdapter: CfrmGetFIMMDAPagedAdapter = CfrmGetFIMMDAPagedAdapter(arrayListOf())


    /**
     * Registered on the adapter when page 1 arrives; it opens the detail screen for the tapped
     * row.
     */
    override fun onFIMMDASelected(data: CfrmGetFIMMDA) {
        FIMMDADetails(data)
    }

    var orientationPopup: PopupWindow? = null

    internal var fontPopup: PopupWindow? = null
    internal lateinit var scrip_listview: RecyclerView
    internal var fontshown: Boolean = false
    internal var m_bSavedInstanceState: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerview: RecyclerView =
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView1)
        // Must come before resetFont, which casts the RecyclerView's adapter to
        // CfrmGetFIMMDAPagedAdapter; a null adapter would make that cast fail.
        recyclerview.adapter = cAdapter
        val corp_bond_btn = requireView().findViewById<ImageButton>(R.id.corp_bond_btn)
        corp_bond_btn.setOnClickListener {
            sortList()
        }

        val toolbar: Toolbar = view.findViewById(R.id.fimmda_detail_toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { activity!!.supportFragmentManager.popBackStack() }

        resetFont()
        requireView().findViewById<ImageButton>(R.id.fontInc_btn).setOnClickListener {
            fontIncrement()
        }

        requireView().findViewById<ImageButton>(R.id.fontDec_btn).setOnClickListener {
            fontDecrement()
        }

        // binds() looks up views through requireView, so it can only run once the view exists.
        binds()
    }

    private fun binds() {
        // Local counter captured by the scroll listener below; it restarts at 1 each time the view
        // is created or a page 1 arrives, and the next idle scroll requests page 2.
        var page = 1
        // Scroll state events are debounced by 500 ms and passed through
        // listScrollChangeStateProcessor; the subscription below keeps nothing, and scopeProvider
        // disposes it.
        val pagedScrollChanges = requireView().findViewById<RecyclerView>(R.id.mRecyclerView1)
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)

        pagedScrollChanges.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()

        // An empty list is ignored; otherwise the first item's pageNo decides whether the list
        // replaces the adapter contents or is appended to them.
        mViewModel.pagedList.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it.isNotEmpty()) {
                val pageNo = (it).get(0).pageNo
                val adapter1 = ArrayList(it)
                // pageNo is compared as a string, so only a literal "1" counts as a first load;
                // for example, a list tagged "3" is appended after the rows already shown.
                if (pageNo.equals("1")) {
                    page = 1
                    run { // first load.
                        val recyclerView =
                            requireView().findViewById<RecyclerView>(R.id.mRecyclerView1)
                        val adapter = cAdapter.also { adapter ->
                            adapter.setFIMMDAClickedListener(this@CfrmGetFIMMDAFragment)
                            adapter.items.clear()
                            adapter.add(adapter1)
                        }
                        // Reassigning the same adapter makes the RecyclerView rebind from the
                        // cleared and refilled items.
                        recyclerView.adapter = adapter
                    }
                } else
                    run { // load next page.
                        cAdapter.add(adapter1)
                    }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).run {
            refreshes()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    // Resetting the counter means the next scroll to the end asks for page 2
                    // again.
                    page = 1
                    mViewModel.refreshDataSource(1)
                }
        }

        // loading更新状态 View.
        mViewModel.refreshing.toReactiveStream()
            .filter {
                // Only values that differ from the spinner's current state get through, so the
                // spinner is not set to the state it already has.
                it != requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { b ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).run {
                    isRefreshing = b
                }
            }

        requireView().findViewById<Toolbar>(R.id.toolbar).run {
            setOnMenuItemClickListener {
                // Returning true marks the menu click as handled.
                onMenuSelected(it)
                true
            }
        }

        // Item click events from the adapter are passed to jumpBrowser on the application
        // instance.
        cAdapter.getItemClickEvent()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView1)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) is false when nothing lies below the visible rows;
                    // after page 1, reaching the bottom raises page to 2 and requests it, and each
                    // later stop at the bottom raises it again.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        // A transition to idle at the end of the list requests the next page.
                        page++
                        mViewModel.refreshDataSource(page)
                        Log.d("scroll", "idle")
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {

                        Log.d("scroll", "settling")
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                        Log.d("scroll", "dragging")
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.d("scroll", "scrolling")
                }
            })
    }

    private fun onMenuSelected(it: MenuItem) {
        // Sets the view model's sort value from the chosen menu item; an id not listed here throws
        // IllegalArgumentException.
        mViewModel.sort.value = when (it.itemId) {
            R.id.menu_repos_letter -> {
                "full_name"
            }
            R.id.menu_repos_update -> {
                "updated"
            }
            R.id.menu_repos_created -> {
                "created"
            }
            else -> {
                throw IllegalArgumentException("failure menuItem id.")
            }
        }
    }

    /**
     * Every numeric field is passed as a string under a fixed key in the detail fragment's
     * arguments.
     */
    private fun FIMMDADetails(fimmda: CfrmGetFIMMDA) {
        val cfrmGetFIMMDAFragment = CfrmGetFIMMDADetails()
        val args = Bundle()
        args.putString("InstrumentShortDescription", fimmda.sInstrumentShortDescription)
        args.putString("TradedVolume", fimmda.nTradedVolume.toString())
        args.putString("WAY", fimmda.nWAY.toString())
        args.putString("LastTradedPrice", fimmda.nLastTradedPrice.toString())
        args.putString("ResidualDaysToMaturity", fimmda.nResidualDaysToMaturity.toString())
        args.putString("WeightedAvgPrice", fimmda.nWeightedAvgPrice.toString())
        args.putString("TradedVolume", fimmda.nTradedVolume.toString())
        args.putString("TradeValue", fimmda.nTradeValue.toString())
        args.putString("LastTradeYield", fimmda.nLastTradeYield.toString())

        cfrmGetFIMMDAFragment.setArguments(args)
        val activity = getActivity()
        // With no attached activity, nothing is shown.
        if (activity != null) {
            val fm = activity.getSupportFragmentManager()
            val fragment: Fragment? = fm.findFragmentByTag("CfrmGetFIMMDADetails")
            // If a fragment tagged CfrmGetFIMMDADetails is already present, the tap is ignored, so
            // repeated taps do not stack detail screens.
            if (fragment == null) {
                fm.beginTransaction()
                    .replace(R.id.homeContainer, cfrmGetFIMMDAFragment, "CfrmGetFIMMDADetails")
                    .addToBackStack("CfrmGetFIMMDAFragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Opens a cancelable dialog listing popupInstruments; tapping an entry closes the dialog and
     * calls sortFimmda.
     */
    fun sortList() {
        val sortlist = Dialog(activity)
        sortlist.setCancelable(true)
        sortlist.setContentView(R.layout.fimmda_instrument_popup)
        val listView = sortlist.findViewById(R.id.fimmdaPopup) as ListView
        val itemAdapter = ArrayAdapter(
            activity,
            R.layout.fimmda_list,
            R.id.fimmda_instruments,
            popupInstruments
        )
        listView.adapter = itemAdapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                sortlist.dismiss()
                val item = parent.getItemAtPosition(position) as String
                // CD and CP pass an instrument code with "2"; corporate bonds pass an empty code
                // with "1".
                when (item) {
                    "CD DEALT" -> mViewModel.sortFimmda("CDDEALT", "2")
                    "CP DEALT" -> mViewModel.sortFimmda("CPDEALT", "2")
                    "CORPORATE BONDS" -> mViewModel.sortFimmda("", "1")
                }
            }
        }
        sortlist.show()
    }

    private fun fontIncrement() {
        if (fontSize <= 17) {
            fontSize++
        }
        // The shared value is written first, and then every row is redrawn.
        AppConstants.fontSize = fontSize
        (requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).adapter as CfrmGetFIMMDAPagedAdapter).notifyDataSetChanged()

    }

    private fun fontDecrement() {
        if (fontSize >= 13) {
            fontSize--
        }
        // Mirrors fontIncrement: the shared value is written before the rows are redrawn.
        AppConstants.fontSize = fontSize
        (requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).adapter as CfrmGetFIMMDAPagedAdapter).notifyDataSetChanged()

    }

    /**
     * Runs on each view creation, so any earlier size change goes back to 14.
     */
    private fun resetFont() {
        fontSize = 14
        AppConstants.fontSize = 14
        (requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).adapter as CfrmGetFIMMDAPagedAdapter).notifyDataSetChanged()
    }



}
