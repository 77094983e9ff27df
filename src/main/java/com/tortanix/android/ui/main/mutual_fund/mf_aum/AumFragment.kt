/*
 * Shows a paged list of AUM rows for one period and lets the user change the period, refresh, page
 * further and open a row's details. Every request to AumViewModel carries two pieces of fragment
 * state: count, the page number, and selected_date, the period. Page 1 is requested when the view
 * is created, on pull-to-refresh and on filter Apply, while reaching the end of the list requests
 * the next page. Results come back through the view model's pagedList LiveData, whose observer
 * feeds AumAdapter. A row tap comes back through OnSchemeSelected and opens
 * AumSchemeDetailsFragment.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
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
import com.tortanix.android.entity.AumFilter
import com.tortanix.android.entity.AumResponse
import com.uber.autodispose.autoDisposable

import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * The period list comes in through the constructor, and implementing OnSchemeSelected lets the
 * adapter report row taps back to this fragment.
 */
class AumFragment constructor(datefilterData: AumFilter = AumFilter(arrayListOf())) :
    BaseFragment(), OnSchemeSelected {
    /**
     * Replaced by the saved list in onViewCreated after recreation; openFilterpopup builds its
     * menu from it and onSaveInstanceState stores it.
     */
    var filterDataValue =datefilterData
    /**
     * The first filter entry must have at least 7 characters, or a short entry throws here.
     * Characters 0–2 and 3–6 are split, so a 7-character entry "abcdefg" becomes "abc-defg" in
     * selected_date. The empty list is a recreated fragment's, whose onViewCreated takes the list
     * and selected_date from its saved state.
     */
    var m_strSchemeorDate: String = filterDataValue.aumFilterDate.firstOrNull()?.substring(0,3) ?: ""
    var m_strSchemeoYear: String = filterDataValue.aumFilterDate.firstOrNull()?.substring(3,7) ?: ""
    /**
     * A child container that extends the parent one and adds aumKodeinModule; mViewModel is
     * resolved from it on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(aumKodeinModule)
    }
    private val mViewModel: AumViewModel by instance()

    override val layoutId: Int
        get() = R.layout.fragment_aum
    /**
     * Starts empty and is attached to the RecyclerView only when a result whose first row has page
     * "1" arrives.
     */
    private var mAdapter: AumAdapter = AumAdapter(arrayListOf())
    /**
     * Page number of the latest request; reset to 1 on view creation, refresh and Apply, raised by
     * one at the end of the list and lowered again when a later page comes back empty.
     */
    var count:Int=1

    /**
     * Built once from the two parts at construction; with an empty period list both parts are ""
     * and this is "-" until saved state replaces it.
     */
    var selected_date:String=m_strSchemeorDate+"-"+m_strSchemeoYear

    override fun onSchemeSelected(data: AumResponse) {
        schemeDetails(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the saved values override the constructor ones; onSaveInstanceState
        // always writes selected_date, so the !! holds for bundles it produced.
        savedInstanceState?.let {
            filterDataValue = it.getSerializable("filterData") as AumFilter
            selected_date = it.getString("selected_date")!!
        }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.aumRecyclerView)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        // Paging restarts at page 1 on every view creation; the result arrives through pagedList,
        // and because LiveData hands its latest value to an observer when it becomes active,
        // registering that observer later in binds() still receives it.
        count=1
        mViewModel.aum(count,selected_date)

        requireView().findViewById<ImageButton>(R.id.filter_btn).setOnClickListener {
            openFilterpopup()
        }

        binds()
    }



    private fun binds() {

        // The scroll-state stream is debounced by 500 ms, passed through
        // listScrollChangeStateProcessor and disposed with scopeProvider.
        requireView().findViewById<RecyclerView>(R.id.aumRecyclerView)
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .autoDisposable(scopeProvider)
            .subscribe()

        mViewModel.pagedList.observe(viewLifecycleOwner, Observer {

            try {
                // Copies the emitted list into an ArrayList so it can be indexed and handed to the
                // adapter.
                var x: ArrayList<AumResponse> = arrayListOf()
                x.addAll(it)
                if(x.size>0) {
                        requireView().findViewById<TextView>(R.id.nodata).visibility=View.GONE
                        requireView().findViewById<TextView>(R.id.nodata).text=""

                        // The first row's pageNo picks the branch: a "1" result goes to the
                        // adapter with 0 and re-attaches it with this fragment as click listener,
                        // and any other page goes with 1.
                        val pageNo = x[0].pageNo
                        var content=x
                        if(pageNo.equals("1")) {
                            val aumRecyclerView =
                                requireView().findViewById<RecyclerView>(R.id.aumRecyclerView)
                            mAdapter.add(content, 0, pageNo)
                            mAdapter.setSchemeClickedListener(this@AumFragment)
                            aumRecyclerView.adapter = mAdapter
                        }else{
                            mAdapter.add(content, 1, pageNo)
                        }
                    }else if(count>1){
                        // An empty later page means the list has ended, so the loaded rows stay
                        // and the same page is asked for again next time.
                        count-=1
                    }else{
                        // An empty first page still reaches the adapter as page "1", and the
                        // no-data text is shown.
                        mAdapter.add(x, 0, "1")
                        requireView().findViewById<TextView>(R.id.nodata).visibility=View.VISIBLE
                        requireView().findViewById<TextView>(R.id.nodata).text="No data to display."

                    }
            } catch (e: Exception) {
                // Any exception while handling an emission is printed and that emission is
                // dropped.
                e.printStackTrace()
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).refreshes()
            .autoDisposable(scopeProvider)
            .subscribe {
                count=1
                // A pull-to-refresh reloads page 1 of the period in selected_date.
                mViewModel.refreshDataSource(count,selected_date)
            }

        // The filter passes only values that differ from the spinner's current state, so
        // isRefreshing is set only when it would change.
        mViewModel.refreshingAum
            .toReactiveStream()
            .filter { it != requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing }
            .autoDisposable(scopeProvider)
            .subscribe{
                Log.d("scroll", "idle")
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = it
            }





       // Each item click event is handed to BaseApplication.INSTANCE.jumpBrowser.
       mAdapter
            .getItemClickEvent()
            .autoDisposable(scopeProvider)
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)




        // This listener drives paging, separately from the debounced scroll stream above.
        requireView().findViewById<RecyclerView>(R.id.aumRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // A return to the idle state at the end of the list requests the next
                            // page, and count grows by one each time.
                            if (!recyclerView.canScrollVertically(1)) {
                                count+=1
                                mViewModel.refreshDataSource(count,selected_date)
                            }
                            Log.d("scroll", "idle")
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> Log.d("scroll", "settling")
                        RecyclerView.SCROLL_STATE_DRAGGING -> Log.d("scroll", "dragging")
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.d("scroll", "scrolling")
                }
            })
    }
    /**
     * The menu choice writes selected_date at once; Apply then reloads page 1 for it, and Cancel
     * puts back the period that was applied when the dialog opened.
     */
    fun  openFilterpopup(){
        var safd: ArrayList<String> = filterDataValue.aumFilterDate
        // Snapshot taken before any menu choice, so Cancel can restore it.
        val appliedDate = selected_date

        val builder = AlertDialog.Builder(activity)


        builder.setTitle("Select Period for AUM")
        val layoutView: View = layoutInflater.inflate(R.layout.aum_filter_popup, null)
        val button = layoutView.findViewById<View>(R.id.mutual_fund) as Button
        button.text = safd.get(0).toString()
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val mSchemeData = filterDataValue.aumFilterDate

                val popup = PopupMenu(context, button)

                for (item in mSchemeData) {
                    // Every item gets the same id and order, so only its text tells the periods
                    // apart, and the click handler reads that text.
                    popup.getMenu().add(Menu.NONE, 1, 1, item)
                }


                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        button.text = item.toString()

                        // Applies the same 3 + 4 character split as the field initializer to the
                        // picked entry.
                        selected_date=item.toString()
                        val m_strSchemeorDate = selected_date.substring(0,3)
                        val m_strSchemeoYear= selected_date.substring(3,7)
                        selected_date=m_strSchemeorDate+"-"+m_strSchemeoYear
                        return false
                    }
                })

                // Showing the popup menu
                popup.show()


            }

        })
        builder.setView(layoutView)
        // Resets paging so the reload arrives as page "1" and re-attaches the adapter.
        builder.setPositiveButton("Apply") { dialog, id ->
            count=1
            mViewModel.refreshDataSource(1,selected_date)
        }
        builder.setNegativeButton("Cancel") { dialog, id ->
            selected_date = appliedDate
            builder.setCancelable(true)
        }

        val dialog: AlertDialog = builder.create()
        // With cancelling off, a back press or an outside tap does not close the dialog; only
        // Apply and Cancel do.
        dialog.setCancelable(false)
        dialog.show()
        // getButton returns the buttons only once the dialog has been shown, so the styling has to
        // follow show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)

    }
    /**
     * Asks the view model for the scheme details of the row's id and month, then opens
     * AumSchemeDetailsFragment with the row's fields as string arguments, the four fund totals
     * converted with toString.
     */
    private fun schemeDetails(data: AumResponse) {
        mViewModel.aum_schemedetails(data.id,data.aumMonth)
        val dV=AumSchemeDetailsFragment()
        val args = Bundle()
        args.putString("id",data!!.id)
        args.putString("scheme_name",data!!.schemeName)
        args.putString("aum_month",data!!.aumMonth)
        args.putString("avg_fof",data!!.avgFundofFunds.toString())
        args.putString("avg_exfof",data!!.avgexFundofFunds.toString())
        args.putString("grand_fof",data!!.grandFundofFunds.toString())
        args.putString("grand_exfof",data!!.grandexFundofFunds.toString())
        dV.arguments=args

        activity?.apply {
            // The tag check keeps a second details fragment from being added while one already
            // exists; commitAllowingStateLoss lets the transaction run even after state has been
            // saved.
            if (supportFragmentManager.findFragmentByTag("AumSchemeDetailsFragment") == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.homeContainer, dV, "AumSchemeDetailsFragment")
                    .addToBackStack("NewFundFragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Only the period list and selected_date are kept; count is not stored because onViewCreated
     * resets it to 1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("filterData", filterDataValue)
        outState.putString("selected_date", selected_date)
    }
}
