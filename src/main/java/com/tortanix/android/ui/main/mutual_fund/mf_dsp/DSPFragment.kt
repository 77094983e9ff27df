/*
 * Shows a paged, filterable list of DSPResponse schemes from DSPViewModel and opens a details
 * fragment for the one tapped. Requests go out through refreshDataSource with a page number and
 * five query codes kept in fields. The view model answers on pagedList, whose observer replaces
 * the adapter contents when page "1" arrives and appends any other page. A page counter is shared
 * by that observer, the swipe-refresh handler and the scroll listener. The filter popup rewrites
 * the query fields, so later refreshes and scroll paging reuse the chosen filter.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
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
import com.uber.autodispose.AutoDispose

import java.util.concurrent.TimeUnit

import timber.log.Timber

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Implements the package-level OnSchemeSelected named in full here, not the nested interface
 * declared further down, and registers itself with the adapter as the receiver of scheme taps.
 */
class DSPFragment : BaseFragment(), com.tortanix.android.ui.main.mutual_fund.mf_dsp.OnSchemeSelected {
    /**
     * Built lazily on first use: it extends the parent container and adds dspKodeinModule, from
     * which mViewModel is resolved when first read.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(dspKodeinModule)
    }
    private val mViewModel: DSPViewModel by instance()
    override val layoutId: Int = R.layout.fragment_dsp

    /**
     * Starts empty; rows arrive only through the pagedList observer in binds.
     */
    private var mAdapter = DSPAdapter(ArrayList())
    /**
     * The fields below hold the current query; swipe refresh, scroll paging and the filter menu
     * all read them, and the filter menu overwrites all but pageNo.
     */
    var pageNo : String = "1"
    var schemeCategoryCode : String = "4"
    var ftCode : String  =""
    var schemeTypeCode : String  = "1"
    var orderBy: String  = "0"
    var schmeSubCategoryCode : String  = "0"
    var mf_filter : Array<String> = arrayOf("Liquid", "Liquid Direct", "DSP Direct Liquid", "DSp Liquid")
    var filterType : String  = "Liquid"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        requireView().findViewById<ImageButton>(R.id.filter_btn).setOnClickListener{
            openFilterMenu()
        }
        // Called before binds attaches the observers and streams.
        mViewModel.aum()
        binds()
    }

    private fun binds() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.mRecyclerView)
        recyclerView.adapter = mAdapter
        mAdapter.setSchemeClickedListener(this@DSPFragment)

        // Shared by the closures below, so the observer, swipe refresh and scroll paging all see
        // one value.
        var pageIndex =1
        // Scroll-state changes pass through a 500 ms debounce and the shared processor;
        // AutoDispose ends the subscription with the fragment's scope.
        val mRecyclerViewScrollEvent =
            recyclerView.scrollStateChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(listScrollChangeStateProcessor)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe()

        mViewModel.pagedList.observe(viewLifecycleOwner, Observer {
            val list = ArrayList(it)
            if(it.size>0){
                // Local value read from the first item, separate from the pageNo field; it decides
                // whether the batch is a first page or a later one.
                val pageNo =  it.get(0).pageNo
                requireView().findViewById<TextView>(R.id.nodata).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.nodata).setText("")

                // A first page resets the counter, so the next bottom-of-list request asks for
                // page 2.
                if(pageNo == "1"){
                    pageIndex = 1
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerView).apply {
                        mAdapter.add(list,0,pageNo)
                        mAdapter.setSchemeClickedListener(this@DSPFragment)
                        adapter = mAdapter
                    }
                }else{
                    mAdapter.add(list,1,pageNo)
                }
            }else{
                // An empty result still goes through the adapter as page "1", and the no-data
                // message is shown.
                mAdapter.add(list,0,"1")
                requireView().findViewById<TextView>(R.id.nodata).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.nodata).setText("No data to display.")
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.let {
            // Each pull-to-refresh starts again from page 1 with the current filter codes.
            it.refreshes().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                pageIndex =1
                mViewModel.refreshDataSource(pageIndex.toString(), schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeSubCategoryCode)
            }
        }
        mViewModel.refreshingAum.toReactiveStream<Boolean>()
            .filter{
                // Passes on only values that differ from the spinner's current state, so a refresh
                // the user started is not set a second time.
                it != this@DSPFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe{ refreshing ->
                Log.d("scroll", "idle")
                this@DSPFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.let {
                    it.isRefreshing = refreshing
                }
            }


        // Each item click event is handed to jumpBrowser on the application instance.
        mAdapter.getItemClickEvent()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                            // A return to idle at the bottom of the list asks for the next page.
                            if (!recyclerView.canScrollVertically(1)) {
                            // For example, after page 1 has loaded, the first stop at the bottom
                            // requests "2", the next "3", until a first page resets the counter.
                            pageIndex +=1//New Pagination Call
                            mViewModel.refreshDataSource(pageIndex.toString(), schemeCategoryCode, ftCode, schemeTypeCode, orderBy, schmeSubCategoryCode)
                            }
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

    /**
     * Copies the chosen scheme into string arguments and puts DSPSchemeDetailsFragment in place of
     * the newsActivity container, with this screen on the back stack.
     */
    private fun schemeDetails(data: DSPResponse){
        val fragmentJob: DSPSchemeDetailsFragment = DSPSchemeDetailsFragment()
        val arg = Bundle()

        arg.putString("scheme_name",data.schemeName);
        arg.putString("aum",data.aum.toString());
        arg.putString("expenseratio",data.expenseratio.toString());
        arg.putString("nav",data.nav.toString());

        arg.putString("oneday",data.oneDay.toString());
        arg.putString("threeday",data.threeDay.toString());
        arg.putString("fiveDay",data.fiveDay.toString());
        arg.putString("sevenDay",data.sevenDay.toString());
        arg.putString("fifteenDay",data.fifteenDay.toString());
        arg.putString("oneMonth",data.oneMonth.toString());
        arg.putString("threeMonth",data.threeMonth.toString());
        arg.putString("sixMonth",data.sixMonth.toString());
        arg.putString("oneYear",data.oneYear.toString());
        arg.putString("twoYear",data.twoYear.toString());
        arg.putString("threeYear",data.threeYear.toString());
        arg.putString("fiveYear",data.fiveYear.toString());

        fragmentJob.arguments = arg

        // Null once the fragment is detached, and then nothing is shown.
        val fManager = this@DSPFragment.activity?.supportFragmentManager
        // The tag lookup keeps a second tap from stacking another details fragment while one is
        // already present.
        if (fManager != null &&
            fManager.findFragmentByTag("DSPSchemeDetailsFragment") == null
        ) {
            fManager
                .beginTransaction()
                .replace(R.id.newsActivity, fragmentJob, "DSPSchemeDetailsFragment")
                .addToBackStack("DSPFragment")
                .commitAllowingStateLoss()
        }
    }
    /**
     * Called by the adapter when a row is tapped.
     */
    override fun onSchemeSelected(data: DSPResponse) {
        schemeDetails(data)
    }
    /**
     * The nested interface declares the same method, but the class header names the package-level
     * interface.
     */
    interface OnSchemeSelected {
        fun onSchemeSelected(data: DSPResponse)
    }

    /**
     * Builds a popup anchored to the filter button with one entry per mf_filter title, each
     * sharing item id 1, so the listener matches on title text.
     */
    fun openFilterMenu(){
        var popupMenu = PopupMenu(context!!, this@DSPFragment.requireView().findViewById<ImageButton>(R.id.filter_btn))
        mf_filter.forEach { item ->
            popupMenu.menu.add(Menu.NONE, 1, 1, item)
        }
        // Each branch stores its codes and requests the pageNo field, "1" unless set elsewhere, so
        // the observer treats the answer as a first page and replaces the list.
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener 
        { item ->
            filterType = item.toString();
            // Each choice stores its codes in the fields, so swipe refresh and scroll paging
            // use them too.
            if (filterType == "Liquid"){
                schemeCategoryCode = "4"; ftCode = ""; schemeTypeCode = "1"; orderBy = "0"; schmeSubCategoryCode = "1"
                mViewModel.refreshDataSource(pageNo, "4", "", "1", "0", "1")
            }else if (filterType == "Liquid Direct"){
                schemeCategoryCode = "4"; ftCode = ""; schemeTypeCode = "1"; orderBy = "0"; schmeSubCategoryCode = "0"
                mViewModel.refreshDataSource(pageNo, "4", "", "1", "0", "0")
            }else if (filterType == "DSP Direct Liquid"){
                schemeCategoryCode = "4"; ftCode = "6716"; schemeTypeCode = "1"; orderBy = "0"; schmeSubCategoryCode = "0"
                mViewModel.refreshDataSource(pageNo, "4", "6716", "1", "0", "0")
            }else if (filterType =="DSp Liquid"){
                schemeCategoryCode = "4"; ftCode = "6716"; schemeTypeCode = "1"; orderBy = "0"; schmeSubCategoryCode = "1"
                mViewModel.refreshDataSource(pageNo, "4", "6716", "1", "0", "1")
            }
            Timber.d("${item}")
            // Returning false reports the click as not consumed.
            false
        })
        // Show the popup menu.
        popupMenu.show()
    }
}
