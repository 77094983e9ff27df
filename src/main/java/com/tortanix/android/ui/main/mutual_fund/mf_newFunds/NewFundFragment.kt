/*
 * Shows a paged list of new mutual funds with pull-to-refresh, more rows loaded on reaching the
 * bottom, row clicks that open a browser, and a filter dialog. onViewCreated restores the saved
 * filter, asks the view model for data through aum(), and then binds() connects the view model's
 * paged list and refreshing flag to the view's scroll and swipe events. Paging rests on two locals
 * inside binds(), count and loadingMore, shared by the list observer, the swipe handler and the
 * scroll listener. The filter dialog collects an ordering code, a fund name and search text and
 * passes them to the view model's filterData. The current ScreenerFilter is kept across state
 * saves under the key "filterData".
 */
package com.tortanix.android.ui.main.mutual_fund.mf_newFunds

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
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
import com.tortanix.android.entity.ScreenerFilter
import com.uber.autodispose.AutoDispose.autoDisposable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class NewFundFragment(filterData: ScreenerFilter = ScreenerFilter()):BaseFragment() {
    /**
     * Built lazily on first use, it adds newFundKodeinModule on top of the parent container, and
     * mViewModel below is resolved from it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(newFundKodeinModule)
    }
    /**
     * Because every constructor parameter has a default, Kotlin also emits a no-arg constructor,
     * so a recreated fragment starts with an empty ScreenerFilter until onViewCreated copies the
     * saved one back in.
     */
    var filterDataValue=filterData
    /**
     * Titles offered in the order-by popup; openFilterpopup matches picks by these exact strings
     * and shows the first one as the initial label.
     */
    val orderbyarray= arrayOf("AUM","Current Nav","NFO")
    private val mViewModel: NewFundViewModel by instance()


    override val layoutId: Int = R.layout.fragment_newfund

    /**
     * Starts empty and is attached to the RecyclerView only when a page numbered "1" arrives.
     */
    private var mAdapter = NewFundAdapter(arrayListOf())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved value replaces the constructor one; the cast assumes the bundle entry was
        // written by onSaveInstanceState.
        savedInstanceState?.getSerializable("filterData")?.let { filterDataValue = it as ScreenerFilter }
        val toolbar = view.findViewById(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { activity!!.supportFragmentManager.popBackStack() }
        toolbar.title = "New Funds"

        // Any value the view model posts to pagedList before binds() registers its observer is
        // still delivered, as LiveData hands its latest value to a new observer.
        mViewModel.aum()

        val firstMenu = requireView().findViewById<ImageButton>(R.id.filter_btn)
        firstMenu.setOnClickListener(){
            openFilterpopup()
        }
        binds()

    }


    private fun binds() {

        // count is the page last requested and loadingMore marks a request made by the scroll
        // listener; both are captured by the closures below. Example: at page 3, a scroll to the
        // end sets count to 4 and loadingMore to true; an empty reply drops count back to 3, so
        // the next scroll to the end requests page 4 again.
        var count = 1;
        var loadingMore = false
        // Subscribed without a consumer, so whatever this stream does comes from
        // listScrollChangeStateProcessor, applied to scroll states after 500 ms of quiet.
        requireView().findViewById<RecyclerView>(R.id.aumRecyclerView).scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(autoDisposable(scopeProvider))
            .subscribe()

        /* BindPagination*/
        mViewModel.pagedList.observe(viewLifecycleOwner,   androidx.lifecycle.Observer {
            // Rows are copied into a fresh list before going to the adapter; the flag is read and
            // then cleared, so only the reply to a scroll request counts as a next page.
            val cus = ArrayList(it)
            val nextPage = loadingMore
            loadingMore = false

            if(it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.nodata).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.nodata).text=""
                // A page numbered "1" restarts count, reattaches the adapter and passes mode 0;
                // any later page passes mode 1 to the existing adapter.
                if (it[0].pageNo =="1") {
                    count = 1
                    requireView().findViewById<RecyclerView>(R.id.aumRecyclerView).adapter = mAdapter.apply { add(cus, 0)}
                }
                else{
                    mAdapter.add(cus,1);
                }
            }else if (nextPage) {
                // An empty later page marks the end of the list; loaded rows stay.
                count--
            }else{
                // An empty reply that was not a load-more, such as a swipe refresh with no
                // results, goes to the adapter in mode 0 and shows the empty message.
                mAdapter.add(cus, 0)
                requireView().findViewById<TextView>(R.id.nodata).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.nodata).text="No data to display."

            }
        })


        /* BIND Swipe */
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).refreshes().`as`(autoDisposable(scopeProvider))
            .subscribe {
                // Swipe refresh resets count to 1 and requests that page.
                count = 1
                // Clearing loadingMore here keeps an empty first page from being taken as the end
                // of a load-more.
                loadingMore = false
                mViewModel.refreshDataSource(count)
            }

        /*Binding Refreshing*/
        mViewModel.refreshingAum
            .toReactiveStream()
            .filter { it != requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing }.`as`(autoDisposable(scopeProvider))
            .subscribe {
                Log.d("scroll", "idle")
                // The filter upstream passes only values that differ from the spinner's current
                // state, so each write here changes it.
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = it
            }

        /*Binding Row Clicks*/
        mAdapter.getItemClickEvent().`as`(autoDisposable(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)

        /*Binding Infinte Scroll*/
        requireView().findViewById<RecyclerView>(R.id.aumRecyclerView).addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                super.onScrollStateChanged(recyclerView, scrollState)
                // canScrollVertically(1) is false once the last row is fully shown, so only a stop
                // at the bottom loads more; a stop anywhere else just logs the state.
                if(scrollState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)){

                    // count rises when the list comes to rest at its end, and each rise requests
                    // that page.
                    count++;
                    loadingMore = true
                    mViewModel.refreshDataSource(count)
                    Log.d("scroll", "idle")
                } else if(scrollState == RecyclerView.SCROLL_STATE_SETTLING){
                    Log.d("scroll", "settling")
                }else if(scrollState == RecyclerView.SCROLL_STATE_DRAGGING){
                    Log.d("scroll", "dragging")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("scroll", "scrolling")
            }
        })

    }

    fun openFilterpopup(){

        // Entries of mutualFundName; their values are the names shown in the fund popup.
        val Map= filterDataValue.mutualFundName

        val builder = AlertDialog.Builder(this.activity)
        builder.setTitle("Select Filter")

        val inflater= layoutInflater
        val dialogLayout = inflater.inflate(R.layout.newfund_popup, null);
        val order_by1 = dialogLayout.findViewById<Button>(R.id.order_by)
        order_by1.setText(orderbyarray[0])

        val mutual_fund1= dialogLayout.findViewById<Button>(R.id.mutual_fund)

        // Entries are sorted by value ascending and kept in that order by the insertion-ordered
        // map from toMap; the first entry's value, the lowest, becomes the initial label, so the
        // map needs at least one entry for the Optional get() to succeed.
        val mutualfundMap=Map.toList().sortedBy { (_, value) -> value }.toMap()
        val maxValueInMap =(mutualfundMap.entries.stream().findFirst().get().value)
        mutual_fund1.setText(maxValueInMap)

        val search_scheme1 = dialogLayout.findViewById<EditText>(R.id.search_scheme)
        // Both start empty and change only when a popup item is picked, whatever the buttons show;
        // Apply sends them as they stand.
        var orderbyValue=""
        var mutualfundValue =""
        order_by1.setOnClickListener {

            val popupMenu: PopupMenu = PopupMenu(it.context,order_by1)
            for (item in orderbyarray) {
               // Every item shares id 1 and order 1, so the click handler tells them apart by
               // title.
               popupMenu.getMenu().add(0, 1, 1, item)
            }
            popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                order_by1.setText(item.toString())
                // Maps the title to the code passed to filterData: Current Nav is 0, NFO is 1, AUM
                // is 2.
                if(item.toString() == "Current Nav")
                {
                    orderbyValue ="0"
                }else if(item.toString() == "NFO")
                {
                    orderbyValue ="1"
                }else if(item.toString() == "AUM")
                {
                    orderbyValue ="2"
                }
                // Returning false reports the click as not handled by this listener.
                return@OnMenuItemClickListener false
            })
            popupMenu.show()
        }

        mutual_fund1.setOnClickListener {
            // This popup uses the framework PopupMenu, while the ordering popup uses the AppCompat
            // one.
            val popupMenu: android.widget.PopupMenu = android.widget.PopupMenu(context, mutual_fund1)
            for (item in mutualfundMap.entries) {
                popupMenu.getMenu().add(0, 1, 1, item.value)
            }
            popupMenu.setOnMenuItemClickListener(android.widget.PopupMenu.OnMenuItemClickListener { item ->
                mutual_fund1.setText(item.toString())
                mutualfundValue =item.toString()
                return@OnMenuItemClickListener false
            })
            popupMenu.show()
        }

        builder.setView(dialogLayout)
        // The three arguments are the order code, the fund name and the search box text as read
        // when Apply is pressed.
        builder.setPositiveButton("Apply") { _, _ ->
            mViewModel.filterData(orderbyValue,mutualfundValue,search_scheme1.text.toString())
        }

        builder.setNegativeButton("Cancel") { _, _ ->
            builder.setCancelable(true)
        }

        val dialog = builder.create()
        // With cancel off, back presses and outside touches leave the dialog open, so only Apply
        // or Cancel closes it.
        dialog.setCancelable(false)
        dialog.show()

        // getButton is called after show() because the dialog's buttons are only set up once it is
        // shown.
        val negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negButton.setBackgroundColor(Color.WHITE)
        negButton.setTextColor(Color.BLACK)
        val posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        posButton.setBackgroundColor(Color.WHITE)
        posButton.setTextColor(Color.parseColor("#000000"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the read in onViewCreated; putSerializable accepts only a Serializable, so
        // ScreenerFilter has to remain one.
        outState.putSerializable("filterData", filterDataValue)
    }
}
