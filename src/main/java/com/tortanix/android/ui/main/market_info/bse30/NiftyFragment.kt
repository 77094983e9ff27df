/*
 * Shows market entries from the view model in a RecyclerView and lets the user switch between a
 * three-column grid and a linear list through a popup menu. onViewCreated sets the toolbar's back
 * action, asks the view model for nifty data, then binds the popup, a scroll-state stream and the
 * pagedList observer. Each pagedList emission is stored in BSEListData and shown unsorted as a
 * list. Menu picks re-sort that stored copy, so they show whatever the last emission held.
 */
package com.tortanix.android.ui.main.market_info.bse30

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.BSENiftyInfo
import com.uber.autodispose.autoDisposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class NiftyFragment : BaseFragment() {
    /**
     * The graph extends the parent's bindings and adds bseNiftyKodeinModule, which supplies the
     * BSEViewModel injected below.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(bseNiftyKodeinModule)
    }
    private val bseNiftyViewModel: BSEViewModel by instance()
    override val layoutId: Int = R.layout.fragment_nifty
    /**
     * Holds the latest pagedList emission and stays empty until the first one arrives, so a menu
     * pick before then shows an empty list.
     */
    var BSEListData: List<BSENiftyInfo> = ArrayList()
    /**
     * Copy sorted by netChange from high to low for the heat grid; for example, changes 2, -1, 5
     * become 5, 2, -1.
     */
    var positiveValue: List<BSENiftyInfo> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            setNavigationIcon(R.drawable.back_button)
            setNavigationOnClickListener {
                activity!!.supportFragmentManager.popBackStack()
            }
        }
        bseNiftyViewModel.niftyData()
        binds()
    }
    private fun binds() {
        requireView().findViewById<ImageButton>(R.id.change_view_type).setOnClickListener {
            val popup = PopupMenu(context, requireView().findViewById<ImageButton>(R.id.change_view_type))
            popup.menuInflater.inflate(R.menu.view_type_menu, popup.menu)

            popup.setOnMenuItemClickListener { item ->

                positiveValue = BSEListData.sortedByDescending { volatileComponent -> volatileComponent.netChange }
                // Matches on the item's text: any title containing "Heat" picks the grid, and
                // every other item picks the list sorted by name.
                if (item.toString().contains("Heat")) {
                    requireView().findViewById<RecyclerView>(R.id.niftyRecyclerView).layoutManager = GridLayoutManager(context, 3)
                    requireView().findViewById<RecyclerView>(R.id.niftyRecyclerView).adapter = BSEGridAdapter(positiveValue).apply {
                        notifyDataSetChanged()
                    }
                } else{
                    requireView().findViewById<RecyclerView>(R.id.niftyRecyclerView).layoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.niftyRecyclerView).adapter = BSEAdapter(BSEListData.sortedBy { sortingBSEComponent->sortingBSEComponent.name }).apply {
                        notifyDataSetChanged()
                    }
                }
                // Returning false reports the click to PopupMenu as not handled.
                false
            }
            popup.show()
        }
        // Scroll-state changes are passed on only after 500 ms with no newer change, then handed
        // to the shared processor, and autoDisposable ties the subscription to scopeProvider.
        requireView().findViewById<RecyclerView>(R.id.niftyRecyclerView)

                .scrollStateChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(listScrollChangeStateProcessor)
                .autoDisposable(scopeProvider)
                .subscribe()

        // Each emission installs a new list adapter, which replaces any grid or sorted view the
        // menu had set.
        bseNiftyViewModel.pagedList.observe(this, Observer {
            BSEListData = it
            requireView().findViewById<RecyclerView>(R.id.niftyRecyclerView).adapter = BSEAdapter(BSEListData)
        })


    }

}
