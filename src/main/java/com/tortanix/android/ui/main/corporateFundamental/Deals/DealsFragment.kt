/*
 * Shows one company's deals list in three tabs: bulk, block and insider. Their ids "1", "2" and
 * "3" are kept in fragmentTag and sent with ftCode and a page number to
 * DealsViewModel.getFinancialData. Results come back through pagedList and are added to mAdapter
 * only if they belong to the selected tab. count holds the page: a tab tap resets it to 1, and
 * each idle stop at the list's bottom requests the next page. Tapping a row calls
 * onSchemeSelected, which opens DealsDetailFragment.
 */
package com.tortanix.android.ui.main.corporateFundamental.Deals

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.DealsResponse
import com.uber.autodispose.autoDisposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_deals.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class DealsFragment(var ftCode: String = "") : BaseFragment(), OnSchemeSelected {

    /**
     * Lazy child container holding the parent bindings plus DealsKodeinModule, from which
     * mViewModel is resolved on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(DealsKodeinModule)
    }

    var fragmentTag : String = "1"
    var mAdapter = DealsAdapter(ArrayList(),"deals")
    /**
     * Page last requested for the current tab; reset to 1 on every tab change and by binds.
     */
    private var count = 1

    private val mViewModel: DealsViewModel by instance()

    override val layoutId: Int = R.layout.fragment_deals

    override fun onSchemeSelected(data: DealsResponse) {
        openDetailPage(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated fragment starts from the constructor's default empty code, so the value
        // saved in onSaveInstanceState restores it.
        savedInstanceState?.getString("ftCode")?.let { ftCode = it }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }

        detailsTab.visibility=View.GONE
        // Bulk is the initial tab, so it gets the selected colour and page 1 of tab "1" is
        // requested.
        bulk.setBackgroundColor(Color.parseColor("#aaaaaa"))
        fragmentTag = "1"
        mViewModel.getFinancialData(fragmentTag,ftCode,1)
        mAdapter.items = ArrayList()  //set the adpater empty if already data is there

        priceTag.text = "Price"

        quantityTag.text = "Quantity"

        // Every tab handler runs the same steps in order: headings, colours (selected tab #aaaaaa,
        // others #1c313a), tag, count back to 1, a request for page 1, then an empty adapter so
        // the previous tab's rows disappear.
        bulk.setOnClickListener {
            priceTag.text = "Price"

            quantityTag.text = "Quantity"
            bulk.setBackgroundColor(Color.parseColor("#aaaaaa"))
            block.setBackgroundColor(Color.parseColor("#1c313a"))
            insider.setBackgroundColor(Color.parseColor("#1c313a"))
            fragmentTag = "1"
            count = 1
            mViewModel.getFinancialData(fragmentTag,ftCode,1)
            mAdapter.items = ArrayList() //set the adpater empty if already data is there
        }
        block.setOnClickListener {
            priceTag.text = "Price"

            quantityTag.text = "Quantity"
            block.setBackgroundColor(Color.parseColor("#aaaaaa"))
            bulk.setBackgroundColor(Color.parseColor("#1c313a"))
            insider.setBackgroundColor(Color.parseColor("#1c313a"))
            fragmentTag = "2"
            count = 1
            mViewModel.getFinancialData(fragmentTag,ftCode,1)
            mAdapter.items = ArrayList() //set the adpater empty if already data is there
        }
        insider.setOnClickListener {
            // Insider rows carry different figures, so the column headings change from Price and
            // Quantity.
            priceTag.text = "Traded Qty"

            quantityTag.text = "Post Holding(%)"
            block.setBackgroundColor(Color.parseColor("#1c313a"))
            bulk.setBackgroundColor(Color.parseColor("#1c313a"))
            insider.setBackgroundColor(Color.parseColor("#aaaaaa"))
            fragmentTag = "3"
            count = 1
            mViewModel.getFinancialData(fragmentTag,ftCode,1)
            mAdapter.items = ArrayList() //set the adpater empty if already data is there
        }

        dealsRecyclerView.adapter = mAdapter
        binds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", ftCode)
    }

    private fun binds() {
        count = 1
        val observable2 = dealsRecyclerView.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)

        // Bound to scopeProvider so the subscription is disposed with that scope.
        observable2.autoDisposable(scopeProvider)
            .subscribe()

        //Deals list observable
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer { it ->
            val arrayList : ArrayList<DealsResponse> = ArrayList<DealsResponse>(it)
            // An empty list only redraws the adapter, which shows whatever a tab switch left in
            // it.
            if(it.size>0) {
                // Only the first item's fragmentType is checked, so a late response for an earlier
                // tab is dropped, e.g. type "1" arriving after the user picked block ("2").
                if (it[0].fragmentType == fragmentTag) {
                    mAdapter.add(arrayList, 1)
                    // Routes row taps back to onSchemeSelected.
                    mAdapter.setSchemeClickedListener(this)
                }
            }else{
                mAdapter.notifyDataSetChanged()
            }
        })

        //pagination called when scrolling deals list
        dealsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Each stop of scrolling at the end of the list requests one more page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // E.g. after page 1 of a tab, the first stop at the end asks for page 2 and
                    // the next for page 3.
                    count += 1
                    mViewModel.getFinancialData(fragmentTag,ftCode,count)
                }
            }
        })
    }



    private fun openDetailPage(data: DealsResponse) {

        val newFragmentObj = DealsDetailFragment()  // object of fragment which has to be replaced
        val bd = Bundle()
        bd.putString("name", data.name)
        newFragmentObj.arguments = bd
        val fragmentManager = activity?.supportFragmentManager
        // Skips the transaction if a detail page is already present, so repeated taps do not stack
        // copies; commitAllowingStateLoss lets the commit go through even after state was saved.
        if(fragmentManager != null && fragmentManager.findFragmentByTag("DealsDetailFragment") == null){
            fragmentManager.beginTransaction().replace(R.id.corporate_fundamental,newFragmentObj as Fragment, "DealsDetailFragment").addToBackStack( "DealsFragment" ).commitAllowingStateLoss()
        }
    }



}
