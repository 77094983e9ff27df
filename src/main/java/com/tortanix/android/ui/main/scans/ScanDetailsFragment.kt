/*
 * Shows a paged list of scan details for one name, category and instrument, loading page 1 when
 * the view is created and further pages as the list is scrolled to its end. The constructor
 * arguments seed the query fields. These fields are written to the instance state bundle and read
 * back, so a recreated fragment repeats the same query. binds() feeds the view model's pagedList
 * into the adapter. It also routes pull-to-refresh and end-of-list scrolls to refreshDataSource,
 * and mirrors the view model's refreshing flag onto the spinner. A page counter local to binds()
 * is shared by the refresh and scroll handlers and picks the next page to request.
 */
package com.tortanix.android.ui.main.scans

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.ScansResponse
import com.uber.autodispose.AutoDispose.autoDisposable

import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ScanDetailsFragment(
    tag: String = "", pos: Int = 0, page_name: String = "", category: String = "", catpos: String = "", nInstrumentId: Int = 0, sInstrumentName: String = ""
) :
    BaseFragment() {
    private var name = tag
    private var position = pos
    private var cat = category
    var nInstrumentId = nInstrumentId
    var sInstrumentName = sInstrumentName
    private var catposition = catpos
    /**
     * The container extends the parent's bindings with scansdetailsKodeinModule, and mViewModel is
     * resolved from it on first use.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(scansdetailsKodeinModule)
    }

    private val mViewModel: ScanDetailsViewModel by instance()
    override val layoutId: Int
        get() = R.layout.fragment_scanlist_details


    /**
     * One adapter instance is kept for every page load, so later pages are added to the list that
     * page 1 installed.
     */
    private var mAdapter = ScanDetailsAdapter(arrayListOf())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt without a default returns 0 when the key is missing, while the string reads fall
        // back to the constructor values.
        savedInstanceState?.let {
            name = it.getString("name", name)
            position = it.getInt("position")
            cat = it.getString("cat", cat)
            catposition = it.getString("catposition", catposition)
            nInstrumentId = it.getInt("nInstrumentId")
            sInstrumentName = it.getString("sInstrumentName", sInstrumentName)
        }
        // The !! throws if the fragment has no activity or the activity has no toolbar with this
        // id.
        val mToolBar = activity?.findViewById<Toolbar>(R.id.toolbar)!!
        mToolBar.title = name
        // Page 1 is requested before binds() observes pagedList, and LiveData still hands the
        // latest value to a new observer.
        mViewModel.scandetails(1, name, position, cat,catposition,nInstrumentId,sInstrumentName)
        binds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("name", name)
        outState.putInt("position", position)
        outState.putString("cat", cat)
        outState.putString("catposition", catposition)
        outState.putInt("nInstrumentId", nInstrumentId)
        outState.putString("sInstrumentName", sInstrumentName)
    }

    private fun binds() {
        // Captured by both handlers below: a refresh sets it back to 1 and each end-of-list stop
        // raises it first, so two such stops request pages 2 and 3.
        var count :Int = 1
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val mSwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)

        // Scroll states are debounced by 500 ms before listScrollChangeStateProcessor sees them,
        // and nothing else consumes the stream.
        val scrollStates=mRecyclerView.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
        //The scroll-state stream is bound to the view scope
        scrollStates.`as`(autoDisposable(scopeProvider))
            .subscribe()

        //监听订阅直接通知更新
        mViewModel.pagedList.observe(viewLifecycleOwner, object : Observer<List<ScansResponse>?> {
            override fun onChanged(data: List<ScansResponse>?) {
                try {
                    // ArrayList(null) throws NullPointerException, which the catch below prints,
                    // so a null list changes nothing.
                    val data1= ArrayList(data)

                    if (data1.size>0) {
                        // The page number is read from the first item as a string; "1" installs
                        // the adapter with flag 0, and any other page is added with flag 1.
                        var pageno=data1.get(0).pageNo
                        var  dataed= data?.let { ArrayList(it) }!!


                        if(pageno=="1") {
                            with(requireView().findViewById<RecyclerView>(R.id.mRecyclerView)) {
                                adapter = mAdapter.apply { data1?.let {
                                    add(dataed,0,pageno)
                                } }

                            }
                        }else{
                            mAdapter.add(dataed,1,pageno)


                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        //Find the swipe View that supports the pull-down refresh effect
        //And hang on, subscribe
        with(mSwipeRefreshLayout) {
            refreshes()
                .`as`(autoDisposable(scopeProvider))
                .subscribe {

                    // Pull-to-refresh resets count and reloads page 1.
                    count = 1
                    mViewModel.refreshDataSource(count,name,position,cat,catposition,nInstrumentId,sInstrumentName)

                }

        }
        //View the data source status

            mViewModel.refreshing.toReactiveStream()
                .filter {

                    // Passes only values that differ from the spinner's current state, so an
                    // unchanged flag is not set again.
                    it != mSwipeRefreshLayout.isRefreshing
                }

                .`as`(autoDisposable(scopeProvider))
                .subscribe {
                    mSwipeRefreshLayout.isRefreshing = it

                }


            // Each item click event is passed to jumpBrowser on the application instance.
            mAdapter.getItemClickEvent().`as`(autoDisposable(scopeProvider)).subscribe(BaseApplication.INSTANCE::jumpBrowser)
            //Create an instance of the listener, registered by addOnScrollListener()
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) is false only when the list cannot move further down,
                    // so the next page is requested each time scrolling stops at the bottom.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {

                        // An idle scroll state at the list end bumps count and asks for the next page.
                        mViewModel.refreshDataSource(++count,name,position,cat,catposition,nInstrumentId,sInstrumentName)
                    }
                }
            })


    }


}
