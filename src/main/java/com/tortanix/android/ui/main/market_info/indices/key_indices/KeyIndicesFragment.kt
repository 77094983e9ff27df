/*
 * Screen that lists key market indices from IndicesViewModel, with pull-to-refresh. onViewCreated
 * sets up the toolbar and asks the view model to load and refresh with count. binds then wires the
 * view to the model: each new paged list becomes a fresh adapter, swipe gestures trigger a
 * refresh, and the model's refreshing flag drives the spinner. binds must run only after the view
 * exists, because every step looks views up through requireView().
 */
package com.tortanix.android.ui.main.market_info.indices.key_indices

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.ui.main.market_info.indices.IndicesViewModel
import com.tortanix.android.ui.main.market_info.indices.indicesKodeinModule
import com.uber.autodispose.autoDisposable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class KeyIndicesFragment : BaseFragment() {

    /**
     * The graph is built lazily on first access, so parentKodein is read only when an injected
     * value is first needed. indicesViewModel below is resolved from this graph.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(indicesKodeinModule)
    }

    private val indicesViewModel : IndicesViewModel by instance()

    override val layoutId: Int = R.layout.fragment_indices
    private var keyIndicesAdapter = KeyIndicesAdapter(mutableListOf())
    /**
     * Passed unchanged to every load and refresh call; nothing in this class changes it.
     */
    private var count : Int = 1

    private var itemSelected = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val symbol_details_toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val btn_sort = requireView().findViewById<Button>(R.id.btn_sort)

        toolbar.title = "Key Indices"

        symbol_details_toolbar.setNavigationIcon(R.drawable.back_button)
        symbol_details_toolbar.setNavigationOnClickListener {
                activity!!.onBackPressed()
        }

        // INVISIBLE hides the sort button but keeps its layout space.
        btn_sort.visibility = View.INVISIBLE

        // Loading is requested before binds starts observing. If the LiveData already holds a
        // list, LiveData delivers it to the new observer on subscription.
        indicesViewModel.keyIndices(count)
        indicesViewModel.refreshKeyIndicesDataSource(count)

        binds()

        symbol_details_toolbar.setNavigationIcon(R.drawable.back_button)

        // This listener replaces the one set above, so the back arrow pops the back stack instead
        // of calling onBackPressed.
        symbol_details_toolbar.setNavigationOnClickListener {

            activity!!.supportFragmentManager.popBackStack()

        }

    }

    /**
     * Every subscription here uses scopeProvider or the fragment lifecycle, so nothing has to be
     * disposed by hand.
     */
    private fun binds(){

        val IndicesRecyclerView = requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView)

        // Scroll states are debounced by 500 ms, so only a state that holds for half a second
        // reaches the shared processor.
        IndicesRecyclerView.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .autoDisposable(scopeProvider)
            .subscribe()

        // The fragment is the lifecycle owner. Each emission attaches a new KeyIndicesAdapter
        // built from that list, rather than updating the keyIndicesAdapter field.
        indicesViewModel.keyIndicespagedList.observe(this, Observer {
            requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView).adapter = KeyIndicesAdapter(it)
        })

        // A pull gesture reloads with the same count used at startup.
        requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout)
            .refreshes()
            .autoDisposable(scopeProvider)
            .subscribe {
                indicesViewModel.refreshKeyIndicesDataSource(count)
            }

        // The filter drops values that already match the spinner's state. For example, true
        // arriving while the spinner is already refreshing is skipped, so isRefreshing is only
        // written on a real change.
        indicesViewModel.refreshing.toReactiveStream()
            .filter { it != requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).isRefreshing }
            .autoDisposable(scopeProvider)
            .subscribe {
                requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).isRefreshing = it
            }


    }

    private fun exchangeList(){

        val btn_sort = requireView().findViewById<Button>(R.id.btn_sort)

        val dynamicList = AppConstants.dynamicList
        val strExchange = dynamicList.getExchangeNameList()

        AlertDialog.Builder(requireContext())
            .setTitle("Select Country")
            .setSingleChoiceItems(strExchange, itemSelected) { dialog, which ->
                dialog.dismiss()
                itemSelected = which
                btn_sort.text = strExchange[which]
                indicesViewModel.regionWiseData((which+1).toString())
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
