/*
 * Shows the scheme details behind one AUM entry as a paged list with pull-to-refresh. The id and
 * month come from the fragment arguments, or else from whatever onSchemeSelected stored.
 * onViewCreated asks the view model to load details for them and then calls binds. binds puts each
 * new paged list into the RecyclerView and sends pull-to-refresh gestures back to the view model.
 * It also mirrors the view model's refreshing flag on the indicator. Every Rx subscription is
 * bound to scopeProvider through autoDisposable, so the fragment's scope ends it.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_aum

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.AumResponse
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import kotlinx.android.synthetic.main.aum_scheme_details.view.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class AumSchemeDetailsFragment : BaseFragment(), OnSchemeSelected {
    override val layoutId: Int = R.layout.aum_scheme_details
    /**
     * Resolved lazily from this fragment's own kodein container, which adds aumKodeinModule to the
     * parent's.
     */
    private val mViewModel by instance<AumViewModel>()
    /**
     * Starts empty and is overwritten by onSchemeSelected or by the "id" argument before any load.
     */
    var aumId: String = ""
    var aumMonth : String = ""
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(aumKodeinModule)
    }

    /**
     * Only stores the values; nothing loads until onViewCreated or a pull-to-refresh reads them.
     */
    override fun onSchemeSelected(data: AumResponse) {
        aumId = data.id
        aumMonth = data.aumMonth
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        // Uses the id and month AumFragment put in the arguments (else whatever onSchemeSelected
        // stored), and runs again on every view recreation.
        arguments?.run { aumId = getString("id", aumId); aumMonth = getString("aum_month", aumMonth) }
        mViewModel.aumDetails(aumId, aumMonth)
        binds()
    }

    private fun binds() {
        val aumRecyclerView = requireView().aumRecyclerView
        val swipeRefreshLayout = requireView().aumSwipeRefreshLayout

        // Scroll-state changes must be quiet for 500 ms before one reaches
        // listScrollChangeStateProcessor, so a burst passes only its last state.
        val listIdleObservable = aumRecyclerView.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`<ObservableSubscribeProxy<Boolean>>(autoDisposable(scopeProvider)) 
            .subscribe()

        // Each emission builds a new AumSchemeAdapter and replaces the adapter instead of updating
        // the old one.
        mViewModel.detailPagedList.observe(this, Observer {
            requireView().aumRecyclerView.adapter =
                AumSchemeAdapter(it) //aum pagination data set.
        })
        swipeRefreshLayout.refreshes()
            .`as`<ObservableSubscribeProxy<Unit>>(autoDisposable(scopeProvider))
            .subscribe {
                // Pull-to-refresh reloads with the id and month stored above.
                mViewModel.aum_schemedetails(aumId, aumMonth)
            }

        // The filter only lets through values that differ from the indicator's current state, so a
        // refresh the user started is not set again.
        mViewModel.refreshingAumDetails.toReactiveStream()
            .filter { it != requireView().aumSwipeRefreshLayout.isRefreshing }
            .`as`<FlowableSubscribeProxy<Boolean>>(autoDisposable(scopeProvider))
            .subscribe {
                Log.d("scroll", "idle")// keep the refresh indicator in sync with the view model
                requireView().aumSwipeRefreshLayout.isRefreshing = it
            }
    }


}
