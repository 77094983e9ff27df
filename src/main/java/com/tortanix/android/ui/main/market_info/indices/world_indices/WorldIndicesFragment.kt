/*
 * Shows a paged list of world index rows with a region button and pull-to-refresh, all driven by
 * IndicesViewModel. Pages come back through worldIndicespagedList and go into one shared
 * WorldIndicesAdapter, where page "1" replaces the rows and later pages append. A local page
 * counter moves forward when scrolling stops at the bottom and goes back to 1 on refresh. Picking
 * a region asks the view model for that region's data and stops further paging until the next
 * refresh.
 */
package com.tortanix.android.ui.main.market_info.indices.world_indices

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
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
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.IndicesInfo
import com.tortanix.android.ui.main.market_info.indices.IndicesViewModel
import com.tortanix.android.ui.main.market_info.indices.indicesKodeinModule
import com.uber.autodispose.AutoDispose

import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class WorldIndicesFragment : BaseFragment(){

  override val layoutId = R.layout.fragment_indices

  /**
   * Built lazily on first use, this graph extends the parent's bindings and adds
   * indicesKodeinModule, which supplies indicesViewModel.
   */
  override val kodein by Kodein.lazy {
    extend(parentKodein)
    import(indicesKodeinModule)
  }

  private val indicesViewModel by instance<IndicesViewModel>()

  /**
   * One adapter lives for the whole fragment, so rows stay in it from page to page; it starts
   * empty.
   */
  private var indicesAdapter = WorldIndicesAdapter(arrayListOf())

  private val regionList = arrayOf(
          "US",
          "Europe",
          "Asia Pacific",
          "Africa",
          "Middle East")
  private var itemSelected = 0

  /**
   * Last list object taken from worldIndicespagedList, compared by identity.
   */
  private var lastIndicesPage: Any? = null

  /**
   * Set when a region is chosen from the popup; while it is true, reaching the bottom of the list
   * requests no further page.
   */
  private var regionPicked = false


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = "World Indices"
    toolbar.setNavigationIcon(R.drawable.back_button)
    toolbar.setNavigationOnClickListener {
      activity!!.supportFragmentManager.popBackStack()
    }
    view.findViewById<Button>(R.id.btn_sort).visibility = View.VISIBLE
    view.findViewById<Button>(R.id.btn_sort).text = regionList[itemSelected]
    requireView().findViewById<Button>(R.id.btn_sort).setOnClickListener {
      openRegionWiseListPopup()
    }
    requireView().findViewById<Button>(R.id.btn_sort).setBackgroundColor(Color.BLACK)
    binds()
  }

  private fun binds() {
    // This is the page number sent to refreshWorldIndicesDataSource. It starts at 1, goes back to
    // 1 on pull-to-refresh and goes up by one each time scrolling stops at the end of the list.
    var count = 1
    indicesViewModel.worldIndices()
    val recyclerView = requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView)
    recyclerView.adapter = indicesAdapter
    val loadMore = recyclerView.scrollStateChanges()
        .debounce (500, TimeUnit.MILLISECONDS)
        .compose(listScrollChangeStateProcessor)

    // The scroll-state stream is debounced by 500 ms and passed through
    // listScrollChangeStateProcessor, then subscribed under scopeProvider so it is disposed when
    // that scope ends.
    loadMore.`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe()


    indicesViewModel.worldIndicespagedList.observe(viewLifecycleOwner, Observer {
      // A list that has already been handled, such as the value LiveData passes to each newly
      // attached observer, could otherwise be added a second time.
      if (it === lastIndicesPage) return@Observer
      lastIndicesPage = it
      var worldIndicespagedList = ArrayList<IndicesInfo>(it)
      if (it.listIterator().hasNext()) {
        // pageNo is compared as a string. Page "1" replaces the rows and attaches the
        // adapter to the RecyclerView. Any other page appends.
        if (it.get(0).pageNo == "1") {
          indicesAdapter.add(worldIndicespagedList, 0)
          requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView).adapter = indicesAdapter
        } else {
          indicesAdapter.add(worldIndicespagedList, 1)
        }
      } else {
        // An empty page goes in with check 0, which the adapter treats as no change, so the
        // current rows stay.
        indicesAdapter.add(worldIndicespagedList, 0)
      }
    })



    indicesViewModel.regionList.observe(this, Observer {
    })

    // Pull-to-refresh starts paging again from page 1 and clears the region choice, so scroll
    // paging works again and the button goes back to the first region.
    val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).refreshes()
    refresh.`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe {
          count = 1
          indicesViewModel.refreshWorldIndicesDataSource(count)
          itemSelected = 0
          regionPicked = false

            requireView().findViewById<Button>(R.id.btn_sort).text = "US"

        }

    indicesViewModel.refreshing
        .toReactiveStream()
        .filter { it != requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).isRefreshing }
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe {
          requireView().findViewById<SwipeRefreshLayout>(R.id.IndicesSwipeRefreshLayout).isRefreshing = it
        }

    requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // when scrolling stops at the end of the list, request the next page
        if (newState == 0 && !regionPicked && !recyclerView.canScrollVertically(1))
        {
                    count++
          indicesViewModel.refreshWorldIndicesDataSource(count)
          itemSelected = 0

          Log.d("scroll", "idle")
        }
        else if (newState == 2)
        {
          Log.d("scroll", "settling")
        }
        else if (newState == 1)
        {
          Log.d("scroll", "dragging")
        }
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        Log.d("scroll", "scrolling")
      }
    })

  }

  fun openRegionWiseListPopup() {
    var dialogListView: ListView
    // A new dialog is built on each tap, listing regionList and closing on the first choice.
    val dialog = Dialog(activity)
    dialog.setCancelable(true)
    dialog.setContentView(R.layout.fimmda_instrument_popup)
    dialogListView = dialog.findViewById(R.id.fimmdaPopup)
    val adapter = ArrayAdapter(activity, R.layout.fimmda_list, R.id.fimmda_instruments, regionList)
    dialogListView.adapter = adapter
    dialogListView.setOnItemClickListener { parent, view, position, id ->
      dialog.dismiss()
      val region = parent.getItemAtPosition(position) as String
      requireView().findViewById<Button>(R.id.btn_sort).text = region
      regionPicked = true
      // The region is sent as its 1-based position in regionList, so "Europe" at index 1 goes as
      // "2".
      indicesViewModel.regionWiseData((position + 1).toString())
    }
    dialog.show()
  }

}
