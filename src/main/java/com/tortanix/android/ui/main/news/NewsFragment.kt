/*
 * Shows a paged news list in a RecyclerView backed by NewsViewModel, which is resolved through
 * Kodein with reposKodeinModule. When the view is created, the fragment requests page 1 for its
 * record and key. binds() then feeds the view model's paged list into NewsPagedAdapter and asks
 * for the next page whenever scrolling stops at the bottom. Item click events from the adapter
 * open a URL in the browser, and a selected news item opens NewsStoryActivity.
 */
package com.tortanix.android.ui.main.news

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.News
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class NewsFragment(record: String = "", key: String = "") : BaseFragment(), OnNewsSelected {

    /**
     * Built lazily, so parentKodein is read only on first use; importing reposKodeinModule
     * supplies the fragment-scoped NewsViewModel injected below.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(reposKodeinModule)
    }
    /**
     * Starts from the constructor value and is replaced from saved state when the fragment is
     * recreated; both record and key go into every refreshDataSource call.
     */
    private var recordData = record
    private var keyData = key
    private val mViewModel: NewsViewModel by instance()
    override val layoutId: Int
        get() = R.layout.fragment_news
    private var mAdapter = NewsPagedAdapter(arrayListOf())

    override fun onNewsSelected(data: News) {
        newsStoryOpen(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh empty adapter is made for each created view, so items from an earlier view are
        // not carried over.
        mAdapter = NewsPagedAdapter(arrayListOf())
        super.onViewCreated(view, savedInstanceState)
        // Only non-null saved strings replace the current values, so a first creation keeps the
        // constructor arguments.
        savedInstanceState?.getString("record")?.let { recordData = it }
        savedInstanceState?.getString("key")?.let { keyData = it }


        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            adapter = mAdapter
        }

        // Starts at page 1, which matches the initial value of pageCount in binds().
        mViewModel.refreshDataSource(1, recordData, keyData)
        binds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("record", recordData)
        outState.putString("key", keyData)
    }


    @SuppressLint("CheckResult")
    private fun binds() {

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Captured by the scroll listener below; it is local to each call of binds(), so a new
        // view counts again from 1.
        var pageCount= 1

        // Scroll-state changes are debounced by 500 ms and run through
        // listScrollChangeStateProcessor, and AutoDispose ends the subscription through
        // scopeProvider.
        recyclerView.scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`<ObservableSubscribeProxy<*>>(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()



        //viewModel data
        mViewModel.pagedList.observe(this, Observer {
            // Routes each emitted list. A non-empty list whose first caption is "No Records Found"
            // only shows a toast, and an empty list is added with argument 0. Otherwise, a list
            // whose first item has pageNo "1" is added with 0 after the click listener is set and
            // the adapter reattached, and any other page is added with 1. For example, a list
            // whose first item has pageNo "3" goes to add(data, 1).
            val data = ArrayList(it)
            if(it.isEmpty() || it[0].sCaption!="No Records Found")
            if (it.size > 0) {
                if(it[0].pageNo=="1") {
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerView).apply {
                        mAdapter.setNewsClickedListener(this@NewsFragment)
                        mAdapter.add(data, 0)
                        adapter = mAdapter
                    }
                }
                else{
                    mAdapter.add(data,1)
                }
            } else {

                mAdapter.add(data, 0)

            }
            else{
                        Toast.makeText(
                            BaseApplication.INSTANCE,
                            "No Records Found",
                            Toast.LENGTH_SHORT
                        ).show()


            }
        })



        //for item click
        mAdapter.getItemClickEvent()
            .`as`<ObservableSubscribeProxy<String>>(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { BaseApplication.INSTANCE.jumpBrowser(it) }


        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // A stop of scrolling at the end of the list requests the next page, so pageCount
                // rises by one per such idle state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    pageCount += 1
                    // call refresh data source
                    mViewModel.refreshDataSource(pageCount,recordData,keyData)
                    Log.d("scroll", "idle")

                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {

                    // smooth scroll
                    Log.d("scroll", "settling")

                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {


                    // touch scroll
                    Log.d("scroll", "dragging")

                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("scroll", "scrolling")
            }
        })


    }


    /**
     * Opens NewsStoryActivity with the item's serial number and caption as the "serialNo" and
     * "caption" extras.
     */
    private fun  newsStoryOpen(data: News){
        val intent = Intent(context, NewsStoryActivity::class.java)
        intent.putExtra("serialNo",data.nSerialNo)
        intent.putExtra("caption",data.sCaption)
        startActivity(intent)
    }
    /**
     * Builds a search dialog whose Apply button sends the typed text to getSearchResult.
     */
    private fun onSearchOpen(){
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Search News")

        val view = layoutInflater.inflate(R.layout.news_search_popup, null)

        val searchText = view.findViewById<EditText>(R.id.search_news_input)

        builder.setView(view)
        builder.setPositiveButton("Apply") { dialog, which ->
            mViewModel.getSearchResult(searchText.text.toString())
        }
        builder.setNegativeButton("Cancel") { dialog, which ->

            builder.setCancelable(true)
        }
        val dialog = builder.create()
        dialog.setCancelable(false) //avoid auto cancel
        dialog.show()
        // The buttons are read after show(), once the dialog has created them, and restyled as
        // black text on white.
        val negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negative.setBackgroundColor(Color.WHITE)
        negative.setTextColor(Color.BLACK)
        val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positive.setBackgroundColor(Color.WHITE)
        positive.setTextColor(Color.BLACK)

    }

}
