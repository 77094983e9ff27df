/*
 * Shows a paged bullion report list that can be filtered by underlying and source. When the view
 * is created, the fragment resets its filter and paging fields and asks the view model for filter
 * options and page 1. binds() then observes the results: filterList feeds the dialog menus, and
 * pagedList either adds rows to the list or shows the no-records text. An idle-scroll listener and
 * the filter dialog's Apply button both call refreshDataSource. They share the count, underlying,
 * source and operationCode fields with the first load.
 */
package com.tortanix.android.ui.main.reports.bullionReport

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class BullionReportFragment : BaseFragment() {

    /**
     * The container extends the parent one and adds bullionreportmoduletag. mViewModel is resolved
     * from it by instance() on first use.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(bullionreportmoduletag)
    }

    private val mViewModel by instance<BullionReportViewModal>()

    override val layoutId: Int
        get() = R.layout.fragment_bullion_report

    /**
     * The view model's result is attached to the RecyclerView when a page "1" arrives. It is a var
     * because onViewCreated swaps in a fresh empty adapter, so a recreated view starts with no
     * rows.
     */
    private var cAdapter: BullionReportAdapter = BullionReportAdapter(ArrayList())
    /**
     * Never attached to a RecyclerView here; only its item click stream is subscribed in binds().
     */
    private val mAdapter: BullionReportAdapter = BullionReportAdapter(ArrayList())

    /**
     * Filter values sent with every page request. They start as "ALL", but menu picks store the
     * item text, so after a pick they hold "All" or a real option.
     */
    var underlying  = "ALL"
    var source =  "ALL"
    var operationCode  = "1"
    /**
     * The page number last requested. It starts at 1, the idle-scroll listener raises it, and
     * Apply sets it back to 1.
     */
    var count : Int = 1
    /**
     * Labels put on the dialog buttons, so reopening the dialog shows the last picks.
     */
    var firstSource = "All"
    var firstUnderlying = "All"

    /**
     * Both lists are replaced whenever filterList emits.
     */
    var underlyingList : ArrayList<String> = arrayListOf()
    var sourceList : ArrayList<String> = arrayListOf()

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar

         toolbar.setNavigationIcon(R.drawable.back_button)

         toolbar.setNavigationOnClickListener(
             object : View.OnClickListener {
                 override fun onClick(v: View?) {
                     activity!!.supportFragmentManager.popBackStack()
                 }
             }
         )



        // Fragment fields outlive the view, for example while on the back stack. Resetting them
        // here makes each new view start from page 1 with no filter and an empty adapter.
        cAdapter= BullionReportAdapter(ArrayList())

        underlying  = "ALL"
        source =  "ALL"
        firstUnderlying = "All"
        firstSource = "All"
        operationCode  = "1"

        count = 1

        mViewModel.filterData()
        mViewModel.getFilterData()
        mViewModel.bullionData()
        // The page-1 result arrives through the pagedList observer that binds() registers just
        // below.
        mViewModel.refreshDataSource("1", underlying, source, operationCode)

        requireView().findViewById<ImageButton>(R.id.filterData).setOnClickListener {

            openFilterPopup()
        }


        binds()

    }

    private fun binds() {

        // The ArrayList copies keep the inserted "All" off the view model's own lists. "All" is
        // always the first menu entry.
        mViewModel.filterList.observe(viewLifecycleOwner, Observer {filter->

            underlyingList = ArrayList(filter.underlying)
            sourceList = ArrayList(filter.source)

            underlyingList.add(0,"All")
            sourceList.add(0,"All")

        })



        // Only the first element's fields are read. A non-empty FTCode means rows. pageNo "1"
        // replaces via add(list, 0) and attaches cAdapter, while e.g. pageNo "2" appends via
        // add(list, 1).
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer {cList-> run {
            val list =ArrayList(cList)
            if (list!![0].FTCode != "") {

                requireView().findViewById<TextView>(R.id.noRecord).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.swipRecord).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView).visibility = View.VISIBLE


                if (cList.size > 0) {

                    if (list[0].pageNo == "1") {
                        cAdapter.add(list, 0)
                        requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView)
                        .apply {
                            adapter = cAdapter
                        }
                    } else {

                        cAdapter.add(list, 1)
                    }
                }else{
                    cAdapter.add(list, 0)
                }

            } else if(list[0].Description == "19=No Records Found" && list[0].pageNo =="0"){


                requireView().findViewById<TextView>(R.id.noRecord).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.swipRecord).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView).visibility = View.GONE

            }

        }


        })



        // The subscription is tied to scopeProvider through AutoDispose, so it ends with that
        // scope.
        mAdapter.getItemClickEvent()
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)





        // A new listener is added each time the view is created, on the freshly found
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView).apply {
            if (this != null) {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // Request the next page when scrolling comes to rest at the end of the list
                                if (!recyclerView.canScrollVertically(1)) {
                                    // The counter is raised before the request. With count 1 this
                                    // asks for page "2", and each further idle stop at the bottom
                                    // asks for the next number.
                                    count++
                                    mViewModel.refreshDataSource(count.toString(), underlying, source, operationCode)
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
        }
    }

    /**
     * The dialog is built anew on every open, and operationCode is set to "1" for the requests it
     * leads to.
     */
    private fun openFilterPopup() {
        operationCode  = "1"

        // Paging restarts for the new filter. Apply resets the counter and asks for page 1, and
        // the idle-scroll listener counts up from there.
        val mBuilder = AlertDialog.Builder(requireActivity())
        mBuilder.setTitle("Select")

        val view: View = layoutInflater.inflate(R.layout.bullion_reort_filter_popup, null)


        val underId= view.findViewById<Button>(R.id.underlying_type)
        val sorId= view.findViewById<Button>(R.id.source_type)

        // Shows the last picks rather than the current values of source and underlying.
        sorId.text = firstSource
        underId.text = firstUnderlying


        sorId.setCompoundDrawablesWithIntrinsicBounds (0,0,R.drawable.down_arrow_full,0)

        underId.setCompoundDrawablesWithIntrinsicBounds (0,0,R.drawable.down_arrow_full,0)



        underId.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The menu is filled at click time, so options that arrived after the dialog
                // opened still appear.
                val popupMenu: PopupMenu = PopupMenu(requireContext(), underId)
                for (list in underlyingList) {
                    popupMenu.menu.add(list)
                }
                popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // The pick is stored at once, not on Apply, so later scroll requests also
                        // use it.
                        underlying = item.toString()
                        underId.text = item.toString()
                        firstUnderlying = item.toString()

                        return false
                    }
                })
                popupMenu.show()
            }
        })



        sorId.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val popupMenu: PopupMenu = PopupMenu(requireContext(), sorId)

                for (list in sourceList) {
                    popupMenu.menu.add(list)
                }
                popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Same as for underlying: source changes immediately and feeds later page
                        // requests.
                        source = item.toString()
                        sorId.text = item.toString()
                        firstSource = item.toString()

                        return false
                    }
                })
                popupMenu.show()
            }
        })


        mBuilder.setView(view)
        mBuilder.setPositiveButton("Apply", object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Sends the filter fields as they stand after any picks made in this dialog.
                count = 1
                mViewModel.refreshDataSource("1", underlying, source,operationCode)
            }
        })


        mBuilder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                mBuilder.setCancelable(true)
            }
        })


        val mDialog: AlertDialog = mBuilder.create()
        // Back presses and outside taps do not close the dialog, so it is closed through its Apply
        // or Cancel buttons.
        mDialog.setCancelable(false)
        mDialog.show()

        // AlertDialog creates its buttons during show(), so getButton must come after show() to
        // return them.
        val cansel: Button = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        cansel.setBackgroundColor(Color.WHITE)
        cansel.setTextColor(Color.BLACK)

        val okay: Button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okay.setBackgroundColor(Color.WHITE)
        okay.setTextColor(Color.parseColor("#000000"))


    }

}
