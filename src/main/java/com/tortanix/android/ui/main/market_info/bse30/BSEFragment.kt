/*
 * Drives the BSE list screen. onViewCreated sets up toolbar back navigation and asks the view
 * model to load data (bseData), then binds wires the view-type popup, the scroll handling and the
 * pagedList observer. Each pagedList emission is copied into BSEListData and shown through a new
 * BSEAdapter. The popup rebuilds the RecyclerView from the last BSEListData received: either a
 * three-column grid sorted by descending netChange, or a linear list sorted by name.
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
import com.android.rhine.ext.jumpBrowser
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.BSENiftyInfo
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

class BSEFragment : BaseFragment() {
/**
 * The container extends the parent container and adds bseNiftyKodeinModule, which is where
 * BSEViewModel is resolved from.
 */
override val kodein: Kodein = Kodein.lazy(false) {
    extend(parentKodein)
    import(bseNiftyKodeinModule)
}

    private val bseNiftyViewModel : BSEViewModel by instance()
    override val layoutId: Int = R.layout.fragment_bse
    private var bseAdapter = BSEAdapter(arrayListOf())
    /**
     * Holds the most recent list from pagedList and is replaced wholesale on each emission. The
     * popup reads it, so choosing a view before any data arrives shows an empty list.
     */
    var BSEListData =  arrayListOf<BSENiftyInfo>()
    var positiveValue: List<BSENiftyInfo> = arrayListOf()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.back_button)
            setNavigationOnClickListener {
                // activity!! throws if the fragment is no longer attached when the button is
                // tapped.
                activity!!.supportFragmentManager.popBackStack()
            }
        }
                    // The load is requested before binds registers the observer. LiveData hands
                    // its latest value to an observer added later, so an early result is still
                    // delivered.
                    bseNiftyViewModel.bseData()
        binds()
    }

    private fun binds() {
        requireView().findViewById<ImageButton>(R.id.change_view_type).setOnClickListener {
            val popup = PopupMenu(context, requireView().findViewById<ImageButton>(R.id.change_view_type))
            popup.menuInflater.inflate(R.menu.view_type_menu, popup.menu)

           popup.setOnMenuItemClickListener {
               // This is recomputed on every menu click. For example, netChange values 2.5, -1.0
               // and 0.3 become 2.5, 0.3, -1.0.
               positiveValue = BSEListData.sortedByDescending { it.netChange }
              // The choice depends on the string form of the clicked menu item. Anything without
              // "Heat" falls through to the linear list.
              if(it.toString().contains("Heat")){
                  requireView().findViewById<RecyclerView>(R.id.bseRecyclerView).layoutManager = GridLayoutManager(context,3)
                  requireView().findViewById<RecyclerView>(R.id.bseRecyclerView).adapter = BSEGridAdapter(positiveValue).apply {
                      notifyDataSetChanged()
                  }
              }else{
                  requireView().findViewById<RecyclerView>(R.id.bseRecyclerView).layoutManager = LinearLayoutManager(context)
                  // A new adapter is created on every choice. Its click subject is not the one
                  // subscribed below.
                  requireView().findViewById<RecyclerView>(R.id.bseRecyclerView).adapter = BSEAdapter(BSEListData.sortedBy {
                      it.name
                  }).apply {
                      notifyDataSetChanged()
                        
                  }
              }
               // Returning false reports the click as not consumed.
               return@setOnMenuItemClickListener false
           }
            popup.show()
        }
        // Only a scroll state that holds for 500 ms reaches listScrollChangeStateProcessor. The
        // subscription is disposed with the fragment's scope.
        requireView().findViewById<RecyclerView>(R.id.bseRecyclerView).scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()
        bseNiftyViewModel.pagedList.observe(this, Observer { bseList ->
            BSEListData = ArrayList(bseList)
            requireView().findViewById<RecyclerView>(R.id.bseRecyclerView).apply {
                // This installs a fresh adapter in the received order, replacing any sorted
                // adapter picked from the popup. It does not change the layout manager.
                adapter = BSEAdapter(BSEListData)
            }
        })
        // Each emitted string is passed to jumpBrowser on the application instance.
        bseAdapter.itemClickEvent.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)
    }
}
