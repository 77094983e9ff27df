/*
 * Shows index values for one exchange and lets the user switch exchanges. onViewCreated sets up
 * the toolbar and sort button, calls index() on the view model, wires the streams in binds(), then
 * requests data for the first name in AppConstants.dynamicList.exchangeNameList. Every segment
 * change goes through refreshIndexDataSource with the exchange's iSegmentId as a string, whether
 * it comes from start-up, a pull-to-refresh or a pick in the exchange dialog. Each list the view
 * model then posts replaces the RecyclerView adapter, and dynamicExchange holds the last exchange
 * requested.
 */
package com.tortanix.android.ui.main.market_info.indices.index

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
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
import com.tortanix.android.common.DynamicExchange
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.ui.main.market_info.indices.IndicesViewModel
import com.tortanix.android.ui.main.market_info.indices.indicesKodeinModule
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class IndexFragment : BaseFragment() {
    /**
     * Set in onViewCreated, on refresh and on each dialog pick; reading it before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dynamicExchange: DynamicExchange
    private var segmentItemSelected = 0
    /**
     * Built lazily from the parent container plus indicesKodeinModule, and indicesViewModel below
     * is looked up in it.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(indicesKodeinModule)
    }
    private val indicesViewModel: IndicesViewModel by instance()
    private var instrumentList = arrayOf<String>()
    override val layoutId = R.layout.fragment_indices
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "Index"
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        requireView().findViewById<Button>(R.id.btn_sort)?.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_sort)?.setOnClickListener {
            exchangeList()
        }

        indicesViewModel.index()
        val exchangeList = AppConstants.dynamicList.exchangeNameList
        (requireView().findViewById<Button>(R.id.btn_sort))?.text = exchangeList[0]
        requireView().findViewById<Button>(R.id.btn_sort).setBackgroundColor(Color.BLACK)

        binds()

        // The four "0" arguments are passed as given, and this class only reads iSegmentId from
        // the result.
        dynamicExchange =
            AppConstants.dynamicList.getExchange(exchangeList[0], "0", "0", "0", "0")
        indicesViewModel.refreshIndexDataSource(dynamicExchange.iSegmentId.toString())
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }


    }


    private fun binds() {
        val listScrollEvents = requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView)
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()

        // Every new list builds a fresh IndexAdapter rather than updating the current one, so the
        // old adapter and its holders are discarded on each update.
        indicesViewModel.indexpagedList.observe(this, Observer {
            requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView).apply {
                adapter = IndexAdapter(it)
            }
        })
        // A swipe always goes back to the first exchange, whatever was picked in the dialog, and
        // relabels the button to match.
        requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).refreshes()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                val exchangeList = AppConstants.dynamicList.exchangeNameList
                (requireView().findViewById<Button>(R.id.btn_sort))?.text = exchangeList[0]
                dynamicExchange =
                    AppConstants.dynamicList.getExchange(exchangeList[0], "0", "0", "0", "0")
                indicesViewModel.refreshIndexDataSource(dynamicExchange.iSegmentId.toString())
            }

        // Only states that differ from the spinner are applied. A swipe already shows the spinner,
        // so an incoming true is dropped and the later false hides it.
        indicesViewModel.refreshing.toReactiveStream()
            .filter { it != requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).isRefreshing }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).isRefreshing = it
            }

    }

    /**
     * Opens a cancelable dialog listing the same exchangeNameList. Tapping a row closes the
     * dialog, labels the button with the chosen name and loads that exchange's segment.
     */
    private fun exchangeList() {
        val exchangeList = AppConstants.dynamicList.exchangeNameList
        var dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        var list = dialog.findViewById<ListView>(R.id.fimmdaPopup)
        var adapter = ArrayAdapter(
            activity,
            R.layout.fimmda_list, R.id.fimmda_instruments, exchangeList
        )
        list.setAdapter(adapter)
        list.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                dialog.dismiss()
                // The ArrayAdapter was given the String names, so this cast matches what the row
                // holds.
                val item = parent.getItemAtPosition(position) as String

                (requireView().findViewById<Button>(R.id.btn_sort))?.text = item
                dynamicExchange =
                    AppConstants.dynamicList.getExchange(item, "0", "0", "0", "0")
                indicesViewModel.refreshIndexDataSource(dynamicExchange.iSegmentId.toString())

            }
        dialog.show()
    }
}
