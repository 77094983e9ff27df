/*
 * Shows a paged list of mutual fund rows and lets the user filter it. The fragment keeps the query
 * state in its own fields (page number, codes, order and name) and passes all six to the view
 * model: aum for the first load, refreshDataSource for pull-to-refresh, end-of-list paging and
 * filter changes. Rows come back through pagedList, whose observer feeds MFReportAdapter. Row taps
 * reach onSchemeSelected and open a detail fragment with the row's values as string arguments. The
 * filter dialog builds its menus from the ScreenerFilter maps, and that filter is kept across
 * recreation in the saved state bundle.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_report

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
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
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.DSPResponse
import com.tortanix.android.entity.ScreenerFilter
import com.uber.autodispose.autoDisposable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor for
 * the framework to use when recreating the fragment; filterData then starts as ScreenerFilter()
 * until onViewCreated restores the saved copy.
 */
class MutualFundFragment(filterData: ScreenerFilter = ScreenerFilter()) : BaseFragment(), OnSchemeSelected {

    /**
     * Current page number kept as a String, since it is passed straight to the view model calls;
     * refresh and Apply reset it to "1".
     */
    var count = "1"
    /**
     * Lazy, so parentKodein is read only when mViewModel is first resolved, which happens in
     * onViewCreated after the fragment is attached.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mutualFundKodeinModule)
    }
    var filterDataValue = filterData
    private val mViewModel: MutualFundViewModel by instance()
    override val layoutId = R.layout.fragment_mfreport
    /**
     * These five fields are the query sent with every load; only the Apply button of the filter
     * dialog changes the scheme codes and name.
     */
    var schemeCategoryCode: String = ""
    var ftCode: String = ""
    var schemeTypeCode: String = "1"
    var orderBy: String = "0"
    var schemeName: String = ""
    private var mAdapter = MFReportAdapter(arrayListOf())


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overrides the constructor value after recreation; the cast needs the stored object to be
        // a ScreenerFilter, which onSaveInstanceState guarantees.
        savedInstanceState?.getSerializable("filterData")?.let { filterDataValue = it as ScreenerFilter }

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        // Loads page "1" with the default query before binds() subscribes to the results.
        mViewModel.aum(
            count, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schemeName
        )
        // Must run here, after the view exists, because binds() looks views up through
        // requireView().
        binds()

        val filterButton = requireView().findViewById<ImageButton>(R.id.filter_btn)
        filterButton.setOnClickListener {
            openFilterpopup()
        }
    }

    private fun binds() {

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.aumRecyclerView)
        recyclerView.adapter = mAdapter
        // Scroll state changes are debounced by 500 ms and disposed with scopeProvider; the value
        // is kept only to hold the subscription.
        val scrollStatusEvent = recyclerView
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .autoDisposable(scopeProvider)
            .subscribe()

        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed rather than
        // when the fragment is.
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer<List<DSPResponse>> {
            val inputList = ArrayList(it)
            if (it.size > 0) {
                // The page is identified by the pageNo of its first row, compared as text with
                // "1".
                val pageNo = it[0].pageNo
                val noDataView = requireView().findViewById<TextView>(R.id.nodata)
                noDataView.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.nodata).text = ""

                // The first page replaces the rows and attaches the adapter, later pages only append
                if (pageNo == "1") {
                    requireView().findViewById<RecyclerView>(R.id.aumRecyclerView).apply {
                        mAdapter.add(inputList, 0)
                        mAdapter.add(inputList, 1)
                        mAdapter.setSchemeClickedListener(this@MutualFundFragment)
                        adapter = mAdapter
                    }
                } else {
                    mAdapter.add(inputList, 1)
                }
            } else if (count != "1") {
                // An empty later page steps count back, so the next stop at the list end asks for
                // the same page again: count "3" returns nothing, becomes "2", and the next bottom
                // idle raises it to "3" again.
                count = (count.toInt() - 1).toString()
            } else {
                // Only an empty first page shows the no-data text, and the empty list is passed to
                // the adapter with 0.
                val noDataView = requireView().findViewById<TextView>(R.id.nodata)
                noDataView.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.nodata).text = "No data to display."
                mAdapter.add(inputList, 0)
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).run {
            refreshes()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Pull-to-refresh restarts paging from page 1 with the current filters.
                    count = "1"
                    mViewModel.refreshDataSource(
                        count, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schemeName
                    )
                }
        }

        // The filter lets through only values that differ from the spinner's current state, so
        // isRefreshing is set only when it would change.
        mViewModel.refreshingAum.toReactiveStream()
            .filter { it != this.requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing }
            .autoDisposable(scopeProvider)
            .subscribe {
                Log.d("scroll", "idle")
                this.requireView()
                    .findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = it
            }

        // Each click event from the adapter is handed to jumpBrowser on the application instance.
        mAdapter.itemClickEvent.autoDisposable(scopeProvider)
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)

        requireView().findViewById<RecyclerView>(R.id.aumRecyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        // This fires on every return to idle, but only a stop at the end of the
                        // list triggers another refreshDataSource call.
                        RecyclerView.SCROLL_STATE_IDLE -> if (!recyclerView.canScrollVertically(1)) {
                            // count is a String holding the page number: "1", "2", "3" on
                            // successive idle states.
                            count = (count.toInt() + 1).toString()
                            // Sends the same filter fields as the first page, so each next page
                            // matches the filters last set by Apply.
                            mViewModel.refreshDataSource(
                                count,
                                schemeCategoryCode,
                                ftCode,
                                schemeTypeCode,
                                orderBy,
                                schemeName
                            )
                            Log.d("scroll", "idle")
                        }

                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            Log.d("scroll", "settling")
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            Log.d("scroll", "dragging")
                        }
                    }

                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.d("scroll", "scrolling")
                }
            })

    }

    fun openFilterpopup() {
        // category and subcategory below are the filter's own maps, so put writes into
        // filterDataValue itself; repeat calls overwrite the same empty key rather than adding
        // entries.
        val filterdata = filterDataValue
        val category = filterdata.schemeType
        category.put("", "All")
        val subcategory = filterdata.schemeCategory
        subcategory.put("", "All")
        val mutualFundNameValues = filterdata.mutualFundName


        val wBuilder = AlertDialog.Builder(
            activity
        )
        wBuilder.setTitle("Select Filter")

        val wV = layoutInflater.inflate(R.layout.mfreport_popup, null)
        val series = wV.findViewById<Button>(R.id.mutual_fund)
        // Each map is sorted by its display label and rebuilt with toMap, which keeps that order;
        // findFirst then takes the alphabetically first label as the button text, for example
        // "All" before "Debt" and "Equity".
        val f = mutualFundNameValues.toList().sortedBy { (_, value) -> value }.toMap()
        // Needs mutualFundName to hold at least one entry; on an empty map get() throws
        // NoSuchElementException.
        val name = f.entries.stream().findFirst().get().value
        series.text = name
        val category1 = wV.findViewById<Button>(R.id.scheme_type)
        val keyItm = category.toList().sortedBy { (_, value) -> value }.toMap()
        val catName = keyItm.entries.stream().findFirst().get().value
        category1.text = catName
        val subCategory = wV.findViewById<Button>(R.id.scheme_category)
        val subKeyItm = subcategory.toList().sortedBy { (_, value) -> value }.toMap()
        val subCatName = subKeyItm.entries.stream().findFirst().get().value
        subCategory.text = subCatName
        val priceRange = wV.findViewById<Button>(R.id.order_by)
        val searchText = wV.findViewById<EditText>(R.id.search_input)
        // Selections are staged in these locals, seeded with the current codes, so an untouched
        // menu keeps its previous value on Apply.
        var selectedFtCode = ftCode
        var selectedCategoryCode = schemeCategoryCode
        var selectedTypeCode = schemeTypeCode

        series.setOnClickListener { view ->
            val popup = PopupMenu(view.context, series)
            f.entries.forEach {
                // Every item gets the same id and order, so the click handler finds the code by
                // matching the item title against the map values.
                popup.menu.add(0, 1, 1, it.value)
            }

            popup.setOnMenuItemClickListener { item: MenuItem? ->
                series.text = item.toString()
                // If two codes share one label, map runs for each match and the last key in sorted
                // order wins.
                val seriesCodeValues = f.filter { it.value == item.toString() }.map {
                    // The code is held until Apply stores it. Cancel discards it.
                    selectedFtCode = it.key
                }
                false
            }
            popup.show()
        }


        category1.setOnClickListener { view ->
            val popup = PopupMenu(view.context, category1)

            keyItm.entries.forEach {
                popup.menu.add(0, 1, 1, it.value)
            }

            popup.setOnMenuItemClickListener { item: MenuItem? ->
                category1.text = item.toString()
                // The key chosen from the scheme type menu is staged in selectedCategoryCode,
                // which Apply copies into schemeCategoryCode.
                val scriptCodeValues = keyItm.filter { it.value == item.toString() }.map {
                    selectedCategoryCode = it.key
                }
                false
            }
            popup.show()

        }

        subCategory.setOnClickListener { view ->
            val popup = PopupMenu(view.context, subCategory)

            subKeyItm.entries.forEach {
                popup.menu.add(0, 1, 1, it.value)
            }

            popup.setOnMenuItemClickListener { item: MenuItem? ->
                subCategory.text = item.toString()
                val seriesCodeValues =
                    subKeyItm.filter { it.value == item.toString() }.map {
                        // The key chosen from the scheme category menu is staged in
                        // selectedTypeCode, which Apply copies into schemeTypeCode.
                        selectedTypeCode = it.key
                    }
                false
            }
            popup.show()

        }

        wBuilder.setView(wV)

        wBuilder.setPositiveButton(
            "Apply",
            DialogInterface.OnClickListener { dialog, which ->
                count = "1"
                ftCode = selectedFtCode
                schemeCategoryCode = selectedCategoryCode
                schemeTypeCode = selectedTypeCode
                // The search text is read only on Apply; orderBy is sent unchanged.
                schemeName = searchText.text.toString()
                mViewModel.refreshDataSource(
                    count, schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schemeName
                )
            })

        wBuilder.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
            wBuilder.setCancelable(true)
        })
        val dialog: AlertDialog = wBuilder.create()
        // Back presses and outside taps are ignored, so the dialog closes only through Apply or
        // Cancel.
        dialog.setCancelable(false)
        dialog.show()

        // getButton returns the buttons only after show(), so the styling has to follow
        // dialog.show().
        val negativeButton: Button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setBackgroundColor(Color.WHITE)
        negativeButton.setTextColor(Color.BLACK)

        val positiveButton: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setBackgroundColor(Color.WHITE)
        positiveButton.setTextColor(Color.BLACK)

    }

    private fun schemeDetails(data: DSPResponse) {

        val newHomeFragment = MutualFundSchemeDetails()

        // Every value is passed as a String made with toString, so the detail fragment receives
        // text rather than numbers.
        val data2Send = Bundle()//Use bundle to pass data
        data2Send.putString("scheme_name", data.schemeName)
        data2Send.putString("aum", data.aum.toString())
        data2Send.putString("expenseratio", data.expenseratio.toString())
        data2Send.putString("nav", data!!.nav.toString())
        data2Send.putString("oneday", data.oneDay.toString())
        data2Send.putString("threeday", data.threeDay.toString())
        data2Send.putString("fiveDay", data!!.fiveDay.toString())
        data2Send.putString("sevenDay", data!!.sevenDay.toString())
        data2Send.putString("fifteenDay", data.fifteenDay.toString())
        data2Send.putString("oneMonth", data.oneMonth.toString())
        data2Send.putString("threeMonth", data.threeMonth.toString())
        data2Send.putString("sixMonth", data.sixMonth.toString())
        data2Send.putString("oneYear", data!!.oneYear.toString())
        data2Send.putString("twoYear", data.twoYear.toString())
        data2Send.putString("threeYear", data.threeYear.toString())
        data2Send.putString("fiveYear", data.fiveYear.toString())

        newHomeFragment.setArguments(data2Send)

        val activity: FragmentActivity? = this.activity
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            // The tag check keeps a second details fragment from being added while one is already
            // present.
            if (fragmentManager != null && fragmentManager.findFragmentByTag("MutualFundSchemeDetails") == null) {
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.newsActivity, newHomeFragment, "MutualFundSchemeDetails")
                // The back stack entry lets the back button pop the details and return to this
                // list; commitAllowingStateLoss also commits after state was saved, at the cost of
                // that change possibly not being restored.
                transaction.addToBackStack("MutualFundFragment").commitAllowingStateLoss()
            }
        }
    }

    /**
     * Called by the adapter, which gets this fragment as its listener when the first page arrives.
     */
    override fun onSchemeSelected(data: DSPResponse) {
        schemeDetails(data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the filter so onViewCreated can restore it after the fragment is recreated.
        outState.putSerializable("filterData", filterDataValue)
    }
}
