/*
 * Shows one of five ranked market lists (gainers, losers or volume lists), picked by the `data`
 * code, with buttons that choose an exchange and an instrument. When the view is created, the
 * fragment sets the title and column header, wires the two picker buttons, and calls `binds`,
 * which observes the view model's paged list and requests the first page for the NSE/EQUITY
 * default. After that, each choice in a picker dialog looks up the exchange in
 * `AppConstants.dynamicList` and calls `refreshDataSource`, and the observer rebuilds the list
 * adapter when new data arrives.
 */
package com.tortanix.android.ui.main.market_info.gainer_loser

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.GainerLoserInfo
import com.uber.autodispose.AutoDispose

import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * `data` holds the list code "0" to "4". It is kept across recreation through the saved-state
 * bundle.
 */
class GainerLoserFragment(private var data: String = "") : BaseFragment() {

    /**
     * The view model below is resolved from this container, which extends the parent container
     * with the gainer/loser module.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(gainerLoserKodeinModule)
    }

    private val gainerLoserViewModel: GainerLoserViewModel
            by instance()

    override val layoutId: Int = R.layout.fragment_gainer_loser
    var flag = ""
    /**
     * Name of the currently selected exchange. It starts as "NSE" to match the default button
     * text, and the instrument dialog uses it to look up segment and instrument ids.
     */
    var exchgeList = "NSE"
    /**
     * Choices shown by the instrument dialog. They are loaded for NSE at start and replaced each
     * time an exchange is picked.
     */
    private var instrumentList : Array<String> = arrayOf()
    private var firstInstrumentList : Array<String> = arrayOf()

    private var gainerLoserAdapter: GainerLoserAdapter =
        GainerLoserAdapter(mutableListOf())

    private var segmentItemSelected = 0
    private var instrumentItemSelected = 0
    /**
     * The view is still null when this initializer runs, so this starts as null. It is assigned in
     * `onViewCreated`, and callers use `?.` on it.
     */
    var swipe: TextView? = view?.findViewById<TextView>(R.id.swipeup)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated fragment gets the default empty `data`, so the saved code must override it
        // before the title is chosen.
        savedInstanceState?.getString("data")?.let { data = it }
        swipe = view.findViewById(R.id.swipeup)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        try {
            // Codes "0" and "1" use a "%Chg" header, while "2" to "4" use "Vol %Chg". Any other
            // code leaves the toolbar title and header as they are.
            when {
                data == "0" -> {
                    toolbar.title = "Top Gainers"
                    requireView().findViewById<TextView>(R.id.perChange).text = "%Chg"
                }
                data == "1" -> {
                    toolbar.title = "Top Losers"
                    requireView().findViewById<TextView>(R.id.perChange).text = "%Chg"
                }
                data == "2" -> {
                    toolbar.title = "Volume Toppers"
                    requireView().findViewById<TextView>(R.id.perChange).text = "Vol %Chg"
                }
                data == "3" -> {
                    toolbar.title = "Volume Shockers"
                    requireView().findViewById<TextView>(R.id.perChange).text = "Vol %Chg"

                }
                data == "4" -> {
                    toolbar.title = "Volume Crashers"
                    requireView().findViewById<TextView>(R.id.perChange).text = "Vol %Chg"
                }

            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // NSE and EQUITY are the default selection
        val exchangeList = AppConstants.dynamicList.exchangeNameList
        requireView().findViewById<Button>(R.id.btn_segmentList).text = "NSE"
        requireView().findViewById<Button>(R.id.btn_instrumentList).text = "EQUITY"
        // Loaded up front so the instrument dialog has entries before any exchange is picked.
        instrumentList = AppConstants.dynamicList.getInstruments("NSE")

        requireView().findViewById<Button>(R.id.btn_segmentList).setOnClickListener {
            this@GainerLoserFragment.exchangeList()
        }

        requireView().findViewById<Button>(R.id.btn_instrumentList).setOnClickListener {
            instrumentList()
        }
        // Runs after the view exists, because `binds` and its observer look up widgets through
        // `requireView()`.
        binds()
        // Assumes `exchangeNameList` is non-empty; an empty list fails on this index.
        val segmentname = exchangeList[0]
        firstInstrumentList = AppConstants.dynamicList.getInstruments(segmentname)

        requireView().findViewById<Button>(R.id.btn_instrumentList).setBackgroundColor(Color.BLACK)
        requireView().findViewById<Button>(R.id.btn_segmentList).setBackgroundColor(Color.BLACK)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("data", data)
    }

    private fun binds() {
        val gainerLoserRv =
            requireView().findViewById<RecyclerView>(R.id.gainerLoserRecyclerView)

        // Scroll-state events are debounced by 500 ms, so only the state after 500 ms without
        // changes goes to the shared processor. AutoDispose ends the subscription with the
        // fragment's scope.
        gainerLoserRv.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()


        // Each emission installs a new adapter. For example, 20 items show those 20 rows with the
        // swipe hint visible. 0 items show a single row of empty strings with the hint hidden, so
        // the list is never blank.
        gainerLoserViewModel.pagedList.observe(viewLifecycleOwner, Observer {
            if (it.size > 0) {
                swipe?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.gainerLoserRecyclerView)
                    .run {
                        adapter = GainerLoserAdapter(it)
                    }
            } else {
                swipe?.visibility = View.GONE
                val gainerLoserInfoList: MutableList<GainerLoserInfo> = ArrayList()
                gainerLoserInfoList.add(GainerLoserInfo("", "", ""))
                requireView().findViewById<RecyclerView>(R.id.gainerLoserRecyclerView)
                    .run {
                        adapter = GainerLoserAdapter(gainerLoserInfoList)
                    }

            }
        })


        gainerLoserAdapter.itemClickEvent
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { gainerloser ->
                BaseApplication.INSTANCE.jumpBrowser(gainerloser)
            }
        // The first load uses fixed values for the default NSE/EQUITY selection, with the list
        // code in the third position. This is the same argument order the dialogs pass to
        // `refreshDataSource`.
        gainerLoserViewModel.gainerLosere(
            "1",
            "EQUITY",
            data,
            "4")
    }

    /**
     * Opens a cancelable exchange picker. A pick updates the exchange button, reloads the
     * instrument choices, resets the instrument button to the first choice, and refreshes the list
     * for that pair.
     */
    private fun exchangeList() {
        val exchangeList = AppConstants.dynamicList.exchangeNameList
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val exchangeListView =
            dialog.findViewById<ListView>(R.id.fimmdaPopup)
        val exchangeItemsList = ArrayAdapter(
            requireActivity(),
            R.layout.fimmda_list,
            R.id.fimmda_instruments,
            exchangeList
        )
        exchangeListView.adapter = exchangeItemsList
        exchangeListView.onItemClickListener = OnItemClickListener { parent, _, position, _ ->
            dialog.dismiss()
            val exchngeSelected = parent.getItemAtPosition(position) as String

            exchgeList = exchngeSelected
            requireView().findViewById<Button>(R.id.btn_segmentList).text = exchgeList
            // The exchange record supplies both the segment id and the instrument-name to type-id
            // map used below.
            val exchangeInfo = AppConstants.dynamicList.getExchange(exchgeList, "0", "0", "0", "0")

            instrumentList =
                    AppConstants.dynamicList.getInstruments(exchgeList)
            // Assumes the chosen exchange has at least one instrument; an empty array fails here.
            requireView().findViewById<Button>(R.id.btn_instrumentList).text = instrumentList[0]
            // The instrument name must map to a String in `htInstruments`; a missing entry makes
            // this cast throw.
            val instrumentTypeId = exchangeInfo.htInstruments[instrumentList[0]] as String
            gainerLoserViewModel.refreshDataSource(
                    instrumentTypeId,
                    instrumentList[0],
                    data,
                    exchangeInfo.iSegmentId.toString(),
            )
        }
        dialog!!.show()
    }

    /**
     * Opens a picker over the current `instrumentList`. A pick keeps the selected exchange and
     * only changes the instrument.
     */
    private fun instrumentList() {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val listView =
            dialog.findViewById<ListView>(R.id.fimmdaPopup)
        val items = ArrayAdapter(
            requireActivity(),
            R.layout.fimmda_list,
            R.id.fimmda_instruments,
            instrumentList
        )
        listView.setAdapter(items)
        listView.onItemClickListener = OnItemClickListener { parent, _, position, _ ->
            dialog.dismiss()
            val instruemntSelected = parent.getItemAtPosition(position) as String
            requireView().findViewById<Button>(R.id.btn_instrumentList).text = instruemntSelected
            // The exchange is looked up by `exchgeList`, so the instrument id and segment id come
            // from the last exchange picked, or from NSE before any pick.
            val exchangeInfo = AppConstants.dynamicList.getExchange(exchgeList, "0", "0", "0", "0")

            // As in the exchange dialog, the picked name must have a String entry in
            // `htInstruments`.
            val instrumentTypeId = exchangeInfo.htInstruments[instruemntSelected] as String
            gainerLoserViewModel.refreshDataSource(
                instrumentTypeId,
                instruemntSelected,
                data,
                exchangeInfo.iSegmentId.toString(),
            )
        }
        dialog!!.show()
    }
}
