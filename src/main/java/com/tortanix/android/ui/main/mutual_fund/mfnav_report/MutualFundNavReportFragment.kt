/*
 * Shows a paged list of mutual fund NAV rows, a filter dialog and a way into a scheme detail
 * screen. binds asks the view model for page 1, observes pagedList and passes each page to one
 * shared adapter. Stopping at the end of the list raises count and requests the next page through
 * refreshDataSource. The filter dialog reads name, type and category maps from filterDataValue;
 * Apply rewrites the query fields and starts again at page 1. Those query fields and count are the
 * state that every request is built from, and filterDataValue survives recreation through the
 * saved-state bundle.
 */
package com.tortanix.android.ui.main.mutual_fund.mfnav_report

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.MfnavResponse
import com.tortanix.android.entity.ScreenerFilter
import com.uber.autodispose.AutoDispose

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * The constructor filter defaults to an empty ScreenerFilter. The fragment is also the
 * OnSchemeSelected listener that the adapter receives when page 1 arrives, so a row tap leads to
 * schemeDetails.
 */
class MutualFundNavReportFragment(filterData: ScreenerFilter = ScreenerFilter()) : BaseFragment(), OnSchemeSelected {
    /**
     * Starts as the constructor value and is replaced in onViewCreated when a saved bundle holds a
     * filter.
     */
    var filterDataValue: ScreenerFilter = filterData

    override fun onSchemeSelected(data: MfnavResponse) {
        schemeDetails(data)
    }

    /**
     * The container is built lazily, so the module is resolved the first time mViewModel is read.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mfnavreportKodeinModule)
    }
    private val mViewModel: MutualFundNavReportViewModel by instance()
    override val layoutId: Int = R.layout.fragment_mf_nav_report
    /**
     * One adapter instance holds every page; it is attached again whenever page 1 arrives.
     */
    private var mAdapter= MutualFundNavReportAdapter(arrayListOf())
    var SchmeCategoryCode="";
    /**
     * Fund code sent with the first load and with every scroll load until Apply replaces it.
     */
    var ftCode="6712";
    /**
     * One-based page number, sent as a string: scrolling raises it, an empty later page lowers it,
     * and Apply resets it to 1.
     */
    private  var count = 1;
    var schmeTypeCode="";
    private  var schemeName = "";

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The restored value wins over the constructor argument; the key must match the one
        // written in onSaveInstanceState.
        savedInstanceState?.getSerializable("filterData")?.let { filterDataValue = it as ScreenerFilter }
        val toolbar=view.findViewById<View>(R.id.toolbar) as Toolbar;
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            // Back pops this fragment's back-stack entry; the non-null assertion throws if the
            // fragment is detached.
            activity!!.supportFragmentManager.popBackStack()
        }

        val getSearch=requireView().findViewById<ImageButton>(R.id.btn_search);
        getSearch.setOnClickListener {
            openFilterpopup();
        }

        binds();




    }


    @SuppressLint("CheckResult")
    private fun binds() {
        // The first request goes out before the observer below is registered, so the page reaches
        // the observer once observation begins.
        mViewModel.navReport(SchmeCategoryCode,ftCode,count.toString(),schmeTypeCode,schemeName);
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.adapter = mAdapter
        // The Disposable is not kept because AutoDispose ends the stream with scopeProvider;
        // debounce lets a state through only after 500 ms without a newer one.
        val scrollEvents = recyclerView
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()
        // The pageNo of the first item decides what happens. For "1", the adapter is attached
        // again and the rows are set with mode 0. For any other page, the rows are added with mode
        // 1. An empty later page steps count back; an empty first page sends mode 0 with page "1"
        // and shows the no-data message.
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer { data ->
            try {
                val list:ArrayList<MfnavResponse>;
                // The list is copied before it is read; a null page makes this constructor throw,
                // and the catch below takes it, so the null test on the next line always passes.
                list =  ArrayList(data);
                if (list != null && list.size > 0) {
                    requireView().findViewById<TextView>(R.id.nodata).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.nodata).text=""
                    // The page number comes from the first row, so every row of a response is
                    // expected to carry the page it belongs to.
                    var pageNo=list.get(0).pageNo;
                    val list2=ArrayList(list);

                    if(pageNo=="1") {
                        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter=mAdapter.apply {
                            this.add(list2, 0,pageNo)
                            this.setSchemeClickedListener(this@MutualFundNavReportFragment)
                        }
                    }
                    else {
                        mAdapter.add(list2, 1,pageNo)
                    }
                } else if (count>1) {
                    // Example: count 3 returns no rows, so count drops to 2, and the next stop at
                    // the bottom asks for page 3 again.
                    count--
                } else {
                    mAdapter.add(list, 0,"1")
                    val nodatas=           requireView().findViewById<TextView>(R.id.nodata)
                    nodatas.visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.nodata).text="No data to display."
                }
            }catch (e:Exception)
            {
                // Any failure while binding a page is only printed, and the list and message stay
                // as they were.
                e.printStackTrace()
            }
        })



        // Each string the adapter emits is opened with jumpBrowser, and the subscription ends with
        // scopeProvider.
        mAdapter.getItemClickEvent().`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)

        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView);
        // This listener, not the Rx stream above, drives paging.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // A change to the idle state at the end of the list moves the page one step forward
                // and requests it. Settling and dragging are only logged.
                if (newState === RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // No check is made for a request still in flight, so each idle stop at the
                    // bottom raises count once; for example, 2 becomes 3 and page "3" is
                    // requested.
                    count++;
                   mViewModel.refreshDataSource(SchmeCategoryCode,ftCode,count.toString(),schmeTypeCode, schemeName)
                    Log.d("scroll", "idle")

                } else if (newState === RecyclerView.SCROLL_STATE_SETTLING) {
                    Log.d("scroll", "settling")
                } else if (newState === RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d("scroll", "dragging")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("scroll", "scrolling")
            }
        })
    }

    /**
     * Copies the tapped row's fields into string arguments for the detail fragment and shows it in
     * place of this list.
     */
    private fun schemeDetails(data: MfnavResponse) {
        val fragments = MutualSchemeDetailsFragment()
        val bundle = Bundle()
         bundle.putString("scheme_name",data.schemeName)
         bundle.putString("scheme_type",data.schemeType)
         bundle.putString("scheme_category",data.schemeCategory)
        bundle.putString("nav",data.currentNAV)
        bundle.putString("repurchase_price",data.buyPrice)
        bundle.putString("sell_price",data.sellPrice)
        bundle.putString("date",data.dateTime)
        bundle.putString("amfi_code",data.aMFCode)

        fragments.setArguments(bundle)
        val activity = activity
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager != null) {
                val fragment =
                    fragmentManager.findFragmentByTag("MutualSchemeDetailsFragment")

                // The transaction runs only when no fragment with this tag exists, so a second tap
                // while the detail is shown adds nothing.
                if (fragment == null) {
                    // replace swaps the container's content, and the back-stack entry lets Back
                    // return to this list. commitAllowingStateLoss lets the commit go ahead even
                    // after state has been saved.
                    fragmentManager.beginTransaction()
                        .replace(
                            R.id.newsActivity,
                            fragments,
                            "MutualSchemeDetailsFragment"
                        )
                        .addToBackStack("MutualFundNavReportFragment")
                        .commitAllowingStateLoss()
                }

            }
        }
    }

   /**
    * Builds the filter dialog. The three buttons each open a popup of sorted labels, a pick
    * records its key in a local variable, and Apply copies those keys into the query fields and
    * reloads.
    */
   fun openFilterpopup(){
        val schemeTypeMap:MutableMap<String, String> = filterDataValue.schemeType
        val schemeCategoryMap: MutableMap<String, String> = filterDataValue.schemeCategory
       val mutualfundnameMap:MutableMap<String, String> = filterDataValue.mutualFundName
       // These puts change the maps inside filterDataValue itself. Later opens overwrite the same
       // empty key, so only one "All" entry exists. The fund-name map gets no such entry.
       schemeTypeMap.put("","All");
       schemeCategoryMap.put("","All");
       val builder = android.app.AlertDialog.Builder(activity)
       builder.setTitle("Select Filter")
       val view: View = layoutInflater.inflate(com.tortanix.android.R.layout.mutual_fund_filter_popup, null)
       val mutual_fund:Button=view.findViewById(com.tortanix.android.R.id.mutual_fund) as Button;

       // Sorting is by label with String ordering, so uppercase comes before lowercase; for
       // example, "All", "Debt" and "equity" come out in that order.
       val sortedmutualfundname = mutualfundnameMap.toList().sortedBy { (_, value) -> value }.toMap()
       // An empty fund-name map makes get() throw NoSuchElementException. The type and category
       // maps always hold at least the "All" entry.
       val getFirst = sortedmutualfundname.entries.stream().findFirst().get()
           .value ;
       mutual_fund.setText(getFirst)
       val scheme_type:Button=view.findViewById(com.tortanix.android.R.id.scheme_type) as Button;
       val sortedMap = schemeTypeMap.toList().sortedBy { (key, value) -> value }.toMap()
       val getFirst1 = sortedMap.entries.stream().findFirst().get()
           .value ;

       scheme_type.setText(getFirst1)
       val scheme_category:Button=view.findViewById(com.tortanix.android.R.id.scheme_category) as Button;
       val sortedCategory = schemeCategoryMap.toList().sortedBy { (key, value) -> value }.toMap()
       val getFirst2 = sortedCategory.entries.stream().findFirst().get()
           .value ;
       scheme_category.setText(getFirst2)
       val searchText:EditText=view.findViewById(com.tortanix.android.R.id.search_input) as EditText;
       // The pending selections start from the current fields, while the button labels start at
       // the first sorted label. Apply without any pick keeps the current codes.
       var selectedFtCode = ftCode
       var selectedCategoryCode = SchmeCategoryCode
       var selectedTypeCode = schmeTypeCode
       mutual_fund.setOnClickListener {
           val popup = PopupMenu(context, mutual_fund)
           for (data in sortedmutualfundname.entries) {
               popup.menu.add(
                   Menu.NONE,
                   1,
                   1,
                   data.value
               )
           }
           popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
               override fun onMenuItemClick(item: MenuItem): Boolean {
                   mutual_fund.setText(item.toString())
                   // The key is found by comparing labels. If two entries share a label, every
                   // match is assigned, so the last one in sorted order wins. Returning false
                   // reports the click as not consumed.
                   sortedmutualfundname
                       .filter {
                           it.value.toString() == item.toString()
                       }.map {
                           selectedFtCode=it.key
                       }
                   return false
               }
           })
           popup.show()
       }


       scheme_type.setOnClickListener {
           val popup = PopupMenu(context, scheme_type)
           // The chosen scheme-type key is held until Apply stores it in SchmeCategoryCode, which
           // is the first argument of refreshDataSource.
           val sortedMaps = (schemeTypeMap as MutableMap<String, String>).toList().sortedBy { (key, value) -> value }.toMap()
           for (data in sortedMaps.entries) {
               popup.menu.add(Menu.NONE, 1, 1, data.value)
           }
           popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
               override fun onMenuItemClick(item: MenuItem): Boolean {
                   scheme_type.setText(item.toString())
                   sortedMaps
                       .filter {
                           it.value.toString() == item.toString()
                       }.map {
                           selectedCategoryCode=it.key
                       }
                   return false
               }
           })
           popup.show()
       }

       scheme_category.setOnClickListener {
           val popup = PopupMenu(context, scheme_category)
           // The chosen scheme-category key is held until Apply stores it in schmeTypeCode, which
           // is the fourth argument of refreshDataSource.
           val sortedMaps = (schemeCategoryMap as MutableMap<String, String>).toList().sortedBy { (key, value) -> value }.toMap()
           for (data in sortedMaps.entries) {
               popup.menu.add(Menu.NONE, 1, 1, data.value)
           }
           popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
               override fun onMenuItemClick(item: MenuItem): Boolean {
                   scheme_category.setText(item.toString())
                   sortedMaps
                       .filter {
                           it.value.toString() == item.toString()
                       }.map {
                           selectedTypeCode=it.key
                       }

                   return false
               }
           })
           popup.show()
       }

       builder.setView(view)
       // Apply always asks for page "1" and passes the search text as the scheme name. The count
       // and schemeName fields are updated, so scroll-driven loads continue from them.
       builder.setPositiveButton(
           "Apply"
       ) { di, i ->
           count = 1
           ftCode = selectedFtCode
           SchmeCategoryCode = selectedCategoryCode
           schmeTypeCode = selectedTypeCode
           schemeName = searchText.text.toString()
           mViewModel.refreshDataSource(SchmeCategoryCode,ftCode,count.toString(),schmeTypeCode, schemeName)

       }
       builder.setNegativeButton(
           "Cancel"
       ) { dialog, which -> builder.setCancelable(true) }
       val dialog = builder.create()
       // Back presses and touches outside are ignored, so only Apply or Cancel closes the dialog.
       dialog.setCancelable(false)
       dialog.show()
       // getButton returns the buttons only after show, so this styling must follow the call
       // above.
       dialog.getButton(AlertDialog.BUTTON_NEGATIVE).apply {
           this.setBackgroundColor(Color.WHITE)
           this.setTextColor(Color.BLACK)
       }
       dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
           this.setBackgroundColor(Color.WHITE)
           this.setTextColor(Color.parseColor("#000000"))
       }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the filter is saved. count, the codes and schemeName return to their initial values
        // when the fragment is recreated.
        outState.putSerializable("filterData", filterDataValue)
    }
}
