/*
 * Shows a paged list of mutual fund screener results and lets the user filter, order and search
 * it, and open a scheme's detail page. The current query is kept in the fragment's fields:
 * category code, ft code, page count, type code, order and scheme name. All six are passed to the
 * view model on the first load, on each end-of-list scroll, on pull-to-refresh and on filter
 * Apply. Results arrive through the view model's pagedList LiveData, where the first item's page
 * number decides how the adapter takes them. The filter option maps are saved under "filterData"
 * and restored in onViewCreated.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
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
import com.tortanix.android.entity.MFScreener
import com.tortanix.android.entity.ScreenerFilter
import com.uber.autodispose.autoDisposable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Takes the filter option maps through the constructor, with a no-argument ScreenerFilter() as the
 * default, and a saved one replaces it when the view is recreated.
 */
class ScreenerFragment(var filterDataValue: ScreenerFilter = ScreenerFilter()) : BaseFragment(), OnSchemeSelected {
    /**
     * Built lazily from the parent container extended with screenerKodeinModule, so nothing is
     * resolved until mViewModel is first used.
     */
    override val kodein: Kodein =
        Kodein.lazy {
            extend(parentKodein)
            import(screenerKodeinModule)
        }
    private val mViewModel: ScreenerViewModel by instance()
    /**
     * Labels offered by the Order by popup; the first one is the button's starting text, and Apply
     * stores the chosen label text as orderBy.
     */
    internal lateinit var orderbyarray: Array<String>
    override val layoutId = R.layout.fragment_screener
    /**
     * Created once with an empty list and kept for the fragment's life; each page is handed to it
     * through add.
     */
    private var mAdapter = ScreenerAdapter(arrayListOf())
    /**
     * Query fields are empty strings at start and after pull-to-refresh, which sends no code
     * filter.
     */
    var SchmeCategoryCode=""
    var ftCode=""
    /**
     * Page number for paging; it starts at 1 and goes up on each idle scroll at the end of the list.
     */
    var count=1
    var schmeTypeCode=""
    /**
     * Starts as "0" and goes back to "0" on pull-to-refresh, while Apply replaces it with a label
     * from orderbyarray.
     */
    private var orderBy="0"
    private var schemeName=""
    init {
        orderbyarray = arrayOf("Chg on 1 Wk","Chg on 1 Month","Chg on 3 Month","Chg on 6 Month","Chg on 1 Year","Latest NAV","Scheme Name")
    }
    /**
     * The adapter calls this once it is registered as the listener when page 1 arrives; a null row
     * throws at the !! before any navigation.
     */
    override fun onSchemeSelected(data: MFScreener?) {
        openScreenerDetails(data!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored before the filter popup can read it, so the option maps survive recreation even
        // though the query fields do not.
        savedInstanceState?.getSerializable("filterData")?.let { filterDataValue = it as ScreenerFilter }
        val mToolbar = view.findViewById<Toolbar>(R.id.toolbar)
        mToolbar.setNavigationIcon(R.drawable.back_button)
        mToolbar.setNavigationOnClickListener {
            // Back navigation pops the top back stack entry; activity!! throws if the fragment is
            // detached.
            this.activity!!.supportFragmentManager.popBackStack()
        }
        // The first request goes out before binds() attaches the observer, which still gets the
        // result because LiveData hands its latest value to a newly active observer.
        mViewModel.screener(SchmeCategoryCode,ftCode,count,schmeTypeCode,orderBy,schemeName)
        requireView().findViewById<ImageButton>(R.id.filter_btn).setOnClickListener {
            openFilterpopup()
        }
        binds()
    }
    private fun binds() {
        val rv: RecyclerView = requireView().findViewById<RecyclerView>(R.id.ScreenerRecyclerView)
        rv.adapter = mAdapter
        // Scroll states are debounced by 500 ms and passed through listScrollChangeStateProcessor,
        // and the subscription ends with scopeProvider.
        rv.scrollStateChanges(
        ).debounce(500, TimeUnit.MILLISECONDS)
        .compose(listScrollChangeStateProcessor)
        .autoDisposable(scopeProvider)
        .subscribe()
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        mViewModel.pagedList.observe(
            viewLifecycleOwner,
            Observer { mutualfund ->
                val things = ArrayList(mutualfund)

                // An empty later page steps count back. An empty first page still passes through
                // the adapter with 0, and then the "No data" text is shown instead of the list.
                if(mutualfund.size > 0){
                    requireView().findViewById<TextView>(R.id.nodata).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.nodata).setText("")
                    // The page number comes from the first row, for example when the end of the
                    // list has been reached twice, count is 3 and a page with pageNo 3 goes to
                    // add(things, 1).
                    val pageNumber = mutualfund.get(0).pageNo
                    // Page 1 passes 0 to the adapter, later pages pass 1. The click listener is
                    // attached when page 1 arrives.
                    if(pageNumber == 1 ){
                        val ScreenerRecyclerView = requireView().findViewById<RecyclerView>(R.id.ScreenerRecyclerView)
                        mAdapter.add(things,0)
                        mAdapter.setEventClickedListener(this@ScreenerFragment)
                        ScreenerRecyclerView.adapter = mAdapter
                    }else{
                        mAdapter.add(things,1)
                    }
                }else if(count>1){
                    // For example, when page 4 comes back empty, count drops back to 3, so the
                    // next scroll at the end asks for page 4 again.
                    count--
                }else{
                    mAdapter.add(things,0)
                    requireView().findViewById<TextView>(R.id.nodata).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.nodata).setText("No data to display.")
                }
            })
        val mSwipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.ScreenerSwipeRefreshLayout)
        if (mSwipeRefresh != null) {
            // Pull-to-refresh drops any applied filter, order and search, and reloads page 1 with
            // the defaults.
            mSwipeRefresh.refreshes()
                .autoDisposable(scopeProvider)
                .subscribe {
                    SchmeCategoryCode=""
                    ftCode=""
                     count=1
                     schmeTypeCode=""
                     orderBy="0"
                     schemeName=""
                    mViewModel.refreshDataSource(SchmeCategoryCode,ftCode,count,schmeTypeCode,orderBy,schemeName)
                }
        }

        // Values equal to the current isRefreshing state are filtered out, so the spinner is only
        // set when it would change.
        mViewModel.refreshingAum.toReactiveStream()
            .filter { it != requireView().findViewById<SwipeRefreshLayout>(R.id.ScreenerSwipeRefreshLayout)?.isRefreshing }
            .autoDisposable(scopeProvider)
            .subscribe { loading ->
                Log.d("scroll","idle")
                val mSwipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.ScreenerSwipeRefreshLayout)
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.isRefreshing = loading
                }
            }

        // Item click events from the adapter are passed to jumpBrowser on the application instance
        // until scopeProvider ends.
        mAdapter.getItemClickEvent().autoDisposable(scopeProvider)
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)
        // Paging runs through this listener, apart from the debounced stream above.
        requireView().findViewById<RecyclerView>(R.id.ScreenerRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When scrolling comes to rest at the end of the list, the next page is requested.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // check state change whether scrolling has become idle or dragging or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    //load more to your view.
                    count += 1
                    mViewModel.refreshDataSource(SchmeCategoryCode,ftCode,count,schmeTypeCode,orderBy,schemeName)
                    Log.d("scroll","idle")
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Log.d("scroll","settling")
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d("scroll","dragging")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("scroll","scrolling")
            }
        })
    }
    fun openFilterpopup(){
        // Writes an "All" entry with an empty key into both maps of filterDataValue, so picking it
        // sends an empty code, and opening the popup again overwrites that same key.
        filterDataValue.schemeType.put("", "All")
        filterDataValue.schemeCategory.put("", "All")
        // The mutual fund map gets no "All" entry, and each of the three maps must hold at least
        // one entry, or findFirst().get() below throws NoSuchElementException.
        val aMutualFundName=filterDataValue.mutualFundName
        val aSchemeType=filterDataValue.schemeType
        val aSchemeCategory=filterDataValue.schemeCategory
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Filter")
        var inflater = layoutInflater
// Inflate the custom layout/view
        val customLayout = inflater.inflate(
            R.layout.mutual_fund_screnner_popup,
            null
        )
        var selectMutualFund = customLayout.findViewById<Button>(R.id.mutual_fund)
        // Entries are sorted by their display text and collected into an ordered map, and the
        // first value becomes the button's text, for example with {"": "All", "E": "Equity"} the
        // button starts at "All".
        val d=aMutualFundName.toList().sortedBy { (_, value) -> value }.toMap()
        val ab=d.entries.stream().findFirst().get().value
        selectMutualFund.setText(ab)
        var selectSchemeType= customLayout.findViewById<Button>(R.id.Scheme_Type)
        val e=aSchemeType.toList().sortedBy { (_, value) -> value }.toMap()
        val ll=e.entries.stream().findFirst().get().value.toString()
        selectSchemeType.setText(ll)
        var selectSchemeCategory= customLayout.findViewById<Button>(R.id.scheme_category)
        val f=aSchemeCategory.toList().sortedBy { (_, value) -> value }.toMap()
        val rr=f.entries.stream().findFirst().get().value.toString()
        selectSchemeCategory.setText(rr)
        // Picks go into these locals, and only Apply copies them into the fields, so Cancel leaves
        // the query as it was.
        var selectedFtCode = ftCode
        var selectedCategoryCode = SchmeCategoryCode
        var selectedTypeCode = schmeTypeCode
        selectMutualFund.setOnClickListener {
            val popup = PopupMenu(context, selectMutualFund)
            for ((key, value) in   d.entries) {
                // Every item gets id 1 and order 1, so a pick is mapped back to its key by its
                // title text.
                popup.menu.add(Menu.NONE, 1, 1, value)
            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                selectMutualFund.setText(item.toString())

                // Looks up the key whose value matches the picked title; if several keys share
                // that title, the last one visited wins.
                d.filterValues { it.equals(item.toString()) }.forEach { e ->
                    selectedFtCode=e.key
                }

                // Returning false reports the click as not consumed by this listener.
                false
            })

            popup.show()//showing popup menu

        }

        selectSchemeType.setOnClickListener {
            val popup = PopupMenu(context, selectSchemeType)
            for ((key, value) in   e.entries) {
                popup.menu.add(Menu.NONE, 1, 1, value)
            }
            popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                selectSchemeType.setText(item.toString())
                e.filterValues { it.equals(item.toString()) }.forEach { e ->
                    selectedCategoryCode=e.key
                }
                false
            })

            popup.show()//showing popup menu

        }

        selectSchemeCategory.setOnClickListener {
            val popup = PopupMenu(context, selectSchemeCategory)

            for ((key, value) in   f.entries) {
                popup.menu.add(Menu.NONE, 1, 1, value)
            }
            popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                selectSchemeCategory.setText(item.toString())
                f.filterValues { it.equals(item.toString()) }.forEach { e ->
                    selectedTypeCode=e.key
                }
                false
            })

            popup.show()//showing popup menu

        }
        var order_by = customLayout.findViewById<Button>(R.id.order_by)
        // The button starts at the first label, so Apply sends that label unless another is
        // picked.
        order_by.setText(orderbyarray[0])
        order_by.setOnClickListener {
            val popup = PopupMenu(context, selectMutualFund)
            for (m in orderbyarray) {
                popup.menu.add(Menu.NONE, 1, 1, m)
            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                order_by.setText(item.toString())
                false
            })

            popup.show()//showing popup menu

        }
        var search_input = customLayout.findViewById<EditText>(R.id.search_input)
        // Apply stores page 1, the picked codes, the order label text and the typed search text,
        // so scroll loads continue from them.
        builder.setView(customLayout)
// Set the alert dialog yes button click listener
        builder.setPositiveButton("Apply") { dialog, which ->
            count = 1
            ftCode = selectedFtCode
            SchmeCategoryCode = selectedCategoryCode
            schmeTypeCode = selectedTypeCode
            orderBy = order_by.text.toString()
            schemeName = search_input.text.toString()
            // Requests page 1 with the newly applied query; later scroll loads reuse these fields.
            mViewModel.refreshDataSource(SchmeCategoryCode,ftCode,count,schmeTypeCode,orderBy,schemeName)
        }

        // Set the alert dialog no button click listener
        builder.setNegativeButton("Cancel"
        ) { dialog, which ->
            builder.setCancelable(true)
        }

// Create the AlertDialog
        val dialog: AlertDialog? = builder.create()
        // The outside touch and back key do not close the dialog, so only the two buttons close
        // it.
        dialog!!.setCancelable(false)
        dialog.show()
        // Buttons are fetched after show(), because AlertDialog only creates them when it is
        // shown.
        val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negative.setBackgroundColor(Color.WHITE)
        negative.setTextColor(Color.BLACK)
        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positive.setBackgroundColor(Color.WHITE)
        positive.setTextColor(Color.BLACK)
    }

    private fun openScreenerDetails(data:MFScreener){
        var mFilterObj = ArrayList<String>()

        // Copies the row's string fields into arguments under keys named after the fields, for the
        // detail page to read.
        var mBundle = Bundle()
        mBundle.putString("aMFICode",data.aMFICode)
        mBundle.putString("fundName",data.fundName)
        mBundle.putString("latestNav",data.latestNav)
        mBundle.putString("mutualFund",data.mutualFund)
        mBundle.putString("oneMonth",data.oneMonth)
        mBundle.putString("oneweek",data.oneweek)
        mBundle.putString("schemeCategory",data.schemeCategory)
        mBundle.putString("schemeCode",data.schemeCode)
        mBundle.putString("schemeType",data.schemeType)
        mBundle.putString("sixMonth",data.sixMonth)
        mBundle.putString("threeMonth",data.threeMonth)
        mBundle.putString("year",data.year)

        var mBannerRedirectTo = MfDetailPageFragment()
        mBannerRedirectTo.arguments = mBundle
        var activity = activity
        if (activity != null)
        {
            var mFragmentManager = activity.supportFragmentManager;
            // The tag check keeps a second detail page from being added while one is present; the
            // back stack entry returns the user here, and commitAllowingStateLoss lets the commit
            // run even after state has been saved.
            if (mFragmentManager != null && mFragmentManager.findFragmentByTag("MfDetailPageFragment") == null)
            {
                var mFragmentTransaction = mFragmentManager.beginTransaction().setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                ).replace(R.id.newsActivity, mBannerRedirectTo,"MfDetailPageFragment").addToBackStack("ScreenerFragment").commitAllowingStateLoss()
            }
        }
    }

    /**
     * Only the filter option maps are saved; count and the selected codes start again from their
     * defaults after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("filterData", filterDataValue)
    }
}
