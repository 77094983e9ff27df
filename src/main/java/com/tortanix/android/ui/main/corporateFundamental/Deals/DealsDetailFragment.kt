/*
 * Shows one company's deal or shareholding records in a paged list, with tab buttons that switch
 * the data set. Each tab handler follows the same steps: it relabels the column headers, marks the
 * chosen buttons with the light colour and the rest with the dark one, sets fragmentTag, resets
 * the page counter, requests page 1 and empties the adapter. Results come back through the view
 * model's pagedList, which binds() observes. Pages are added only while their fragmentType still
 * matches the current tag. A scroll listener requests further pages when the list comes to rest at
 * its bottom.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.DealsResponse
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class DealsDetailFragment : BaseFragment(){
    /**
     * Resolved through the kodein container below when first read, which happens in onViewCreated.
     */
    private val mViewModel: DealsViewModel by instance()
    /**
     * One adapter serves every tab; switching tabs replaces its items with an empty list rather
     * than creating a new adapter.
     */
    var mAdapter = DealsAdapter(arrayListOf(),"detail")
    override val layoutId: Int = R.layout.fragment_deals
    /**
     * Built on first use; it inherits the parent container's bindings and adds DealsKodeinModule,
     * which is where mViewModel is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(DealsKodeinModule)
    }

    var ftCode : String = ""
    /**
     * Filled from the "name" argument and sent with every data request, so an absent argument
     * makes every request use an empty string.
     */
    var caption : String = ""
    // Data set requested from the view model: "4" bulk deals, "5" block deals, "6" insider trades, "7" shareholding
    var fragmentTag = "4"
    // Page counter for the idle-scroll requests. It is set back to 1 whenever page 1 is asked
    // for, so the next idle scroll requests page 2.
    private var x = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        caption = arguments?.getString("name") ?: ""
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.detailsTab).visibility = (View.VISIBLE)
        toolbar.title = (caption)
        // Starting state matches a dealsTab click: #aaaaaa marks a selected button and #1c313a an
        // unselected one; block and insider keep their layout colours here.
        requireView().findViewById<Button>(R.id.bulk).setBackgroundColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<Button>(R.id.dealsTab).setBackgroundColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<Button>(R.id.shareHoldingTab).setBackgroundColor(Color.parseColor("#1c313a"))

        // First request uses page 1 while x is already 1, so the first settled scroll at the
        // bottom asks for page 2.
        mViewModel.getFinancialData(fragmentTag,caption,1)
        requireView().findViewById<TextView>(R.id.priceTag).text = "Price"
        requireView().findViewById<TextView>(R.id.quantityTag).text = "Quantity"
        requireView().findViewById<TextView>(R.id.clientName).text = "Client Name"
        requireView().findViewById<LinearLayout>(R.id.dealType).visibility = (View.VISIBLE)

        // fragmentTag changes before the request, so the observer's tag check drops any page of
        // the previous tab that arrives late.
        requireView().findViewById<Button>(R.id.bulk).setOnClickListener {
            requireView().findViewById<TextView>(R.id.priceTag).text = "Price"
            requireView().findViewById<TextView>(R.id.quantityTag).text = "Quantity"
            requireView().findViewById<TextView>(R.id.clientName).text = "Client Name"
            requireView().findViewById<LinearLayout>(R.id.dealType).visibility = (View.VISIBLE)

            requireView().findViewById<Button>(R.id.bulk).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.block).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.insider).setBackgroundColor(Color.parseColor("#1c313a"))
            fragmentTag = "4"
            x = 1
            mViewModel.getFinancialData(fragmentTag,caption,1)
            mAdapter.items = arrayListOf()
        }

        requireView().findViewById<Button>(R.id.block).setOnClickListener {
            requireView().findViewById<TextView>(R.id.priceTag).text = "Price"
            requireView().findViewById<TextView>(R.id.quantityTag).text = "Quantity"
            requireView().findViewById<TextView>(R.id.clientName).text = "Client Name"
            requireView().findViewById<LinearLayout>(R.id.dealType).visibility = (View.VISIBLE)

            requireView().findViewById<Button>(R.id.block).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.bulk).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.insider).setBackgroundColor(Color.parseColor("#1c313a"))
            fragmentTag = "5"
            x = 1
            mViewModel.getFinancialData(fragmentTag,caption,1)
            mAdapter.items = arrayListOf()
        }

        requireView().findViewById<Button>(R.id.insider).setOnClickListener {
            // Insider records reuse the same three header views, so only their texts change.
            requireView().findViewById<TextView>(R.id.priceTag).text = "Traded Qty"
            requireView().findViewById<TextView>(R.id.quantityTag).text = "Post Holding(%)"
            requireView().findViewById<TextView>(R.id.clientName).text = "Client Name"
            requireView().findViewById<LinearLayout>(R.id.dealType).visibility = (View.VISIBLE)

            requireView().findViewById<Button>(R.id.block).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.bulk).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.insider).setBackgroundColor(Color.parseColor("#aaaaaa"))
            fragmentTag = "6"
            x = 1
            mViewModel.getFinancialData(fragmentTag,caption,1)
            mAdapter.items = arrayListOf()
        }

        // Returns to the bulk set (tag "4") with bulk highlighted, the same state onViewCreated
        // sets up.
        requireView().findViewById<Button>(R.id.dealsTab).setOnClickListener {
            requireView().findViewById<TextView>(R.id.priceTag).text = ("Price")
            requireView().findViewById<TextView>(R.id.quantityTag).text = ("Quantity")
            requireView().findViewById<TextView>(R.id.clientName).text = ("Client Name")
            requireView().findViewById<LinearLayout>(R.id.dealType).visibility = (View.VISIBLE)
            requireView().findViewById<Button>(R.id.dealsTab).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.shareHoldingTab).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.bulk).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.block).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.insider).setBackgroundColor(Color.parseColor("#1c313a"))
            fragmentTag = "4"
            x = 1
            mViewModel.getFinancialData(fragmentTag,caption,1)
            mAdapter.items = arrayListOf()
        }

        // Shareholding hides the dealType row and leaves the bulk, block and insider colours as
        // they were; pressing dealsTab resets them.
        requireView().findViewById<Button>(R.id.shareHoldingTab).setOnClickListener {
            requireView().findViewById<TextView>(R.id.priceTag).text = ("Holding(%)")
            requireView().findViewById<TextView>(R.id.quantityTag).text = ("Quantity")
            requireView().findViewById<TextView>(R.id.clientName).text = ("Company Name")
            requireView().findViewById<LinearLayout>(R.id.dealType).visibility = (View.GONE)
            requireView().findViewById<Button>(R.id.shareHoldingTab).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.dealsTab).setBackgroundColor(Color.parseColor("#1c313a"))
            fragmentTag = "7"
            x = 1
            mViewModel.getFinancialData(fragmentTag,caption,1)
            mAdapter.items = arrayListOf()
        }
        requireView().findViewById<RecyclerView>(R.id.dealsRecyclerView).adapter = (mAdapter)
        binds()
    }

    private fun binds() {

        // Scroll-state events are debounced by 500 ms and handed to
        // listScrollChangeStateProcessor. AutoDispose ends the stream with scopeProvider.
        // subscribe() takes no consumer, so the processor does whatever work there is.
        requireView().findViewById<RecyclerView>(R.id.dealsRecyclerView)
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()

        // The fragment itself is the lifecycle owner, so updates stop only when the fragment
        // stops, not when its view does.
        mViewModel.pagedList.observe(this, Observer {
            // The emitted list is copied into a new ArrayList before it goes to the adapter.
            val values = arrayListOf<DealsResponse>()
            values.addAll(it)
            // The tag check reads only the first element; for example, a page tagged "4" arriving
            // while fragmentTag is "5" is dropped whole.
            if(it.isNotEmpty()) {
                // Ignore results that belong to a previously selected tab
                if(it[0].fragmentType == fragmentTag){
                    mAdapter.add(values,1)
                }

            }else{
                // An empty page adds nothing and only redraws. After a tab switch has cleared the
                // items, the list therefore shows as empty.
                mAdapter.notifyDataSetChanged()
            }
        })

        // Each settled scroll at the end of the list asks for one more page of the current tab.
        requireView().findViewById<RecyclerView>(R.id.dealsRecyclerView).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Request the next page whenever scrolling comes to rest at the end of the list
                if(newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // The counter goes up on every settled scroll at the bottom, even before the
                    // previous page has arrived. For example, after page 1, two such scrolls
                    // request pages 2 and 3, and there is no check for the last page.
                    x++
                    mViewModel.getFinancialData(fragmentTag,caption,x)
                }
            }
        })

    }
}
