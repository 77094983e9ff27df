/*
 * Shows a list of RSS news items and a list of categories, both filled from observers on a view
 * model resolved through Kodein. The filter fields below are shared by every reload: the initial
 * load, the one-minute timer, the search dialog and a category tap all pass them to
 * mViewModel.rssNews in the same order. onViewCreated starts the timer and calls binds, which
 * starts the loads and attaches the observers. onDetach removes the timer callback.
 */
package com.tortanix.android.ui.main.rssNews

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.ResponseData
import com.tortanix.android.entity.catergory

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * The fragment is the click listener for both adapters. A news tap opens the detail screen, and a
 * category tap triggers a filtered reload.
 */
class RssNewsFragment : BaseFragment() ,OnRssNewsSelected,OnRssCategorySelected{
    override fun onRssNewsSelected(data: ResponseData) {
        openDetailPage(data)
    }

    override fun onRssCategorySelected(data: catergory) {
        getCategoryWiseData(data)
    }
    override val layoutId= R.layout.rss_fragment
    /**
     * The graph is built lazily. It extends parentKodein and imports rssnewsKodeinModule, which is
     * where mViewModel is resolved from.
     */
    override val kodein=  Kodein.lazy {
        extend(parentKodein)
        import(rssnewsKodeinModule)
    }
    private val mViewModel by instance<RssNewsViewModel>()
    /**
     * These fields are the request state sent with every rssNews call. A change made by search or
     * by a category tap persists into later timed reloads.
     */
    var nMsgTimestamp:Long? = 0L
    var sGuid:String = ""
    var source:String = ""
    var category:String = ""
    var sTextSearch:String = ""
    var nFromDate:Int = 0
    var nToDate:Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nMsgTimestamp =0
        requireView().findViewById<ImageView>(R.id.search_rss).setOnClickListener {openSearchPopup()}
        // The first timed reload comes after 60000 ms. The immediate load is started from binds.
        handler.postDelayed(runnable,60000)
        binds()
    }


    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
     * and runnable is run on that thread.
     */
    private val handler= Handler()
    // Reloads the news every minute
    private val runnable = object : Runnable {
        override fun run() {
            mViewModel.rssNews(nMsgTimestamp!!,sGuid,source,category,sTextSearch,nFromDate,nToDate)
            // Reposting itself makes the runnable repeat until onDetach removes it.
            handler.postDelayed(this,60000)
        }
    }

    override fun onDetach() {
        super.onDetach()
        handler.removeCallbacks(runnable)
    }

    private fun binds() {
            // Both requests start before the observers are attached. Their results arrive through
            // pagedList and rssPagedList.
            mViewModel.getRssNews()
            mViewModel.rssNews(nMsgTimestamp!!,sGuid,source,category,sTextSearch,nFromDate,nToDate)
        mViewModel.pagedList.observe(this, Observer {
            // A non-empty category list shows the category bar and hides the loader. An empty list
            // keeps the loader visible.
            if(it!!.sCategory.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.categoryView).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.linearLayout2).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.GONE
                val mData = it.sCategory
                val mSource = it.sSource
                val categorList: ArrayList<catergory> = ArrayList()
                // The loop copies every category into a new list for the adapter. With three
                // categories, it copies indexes 0 to 2.
                for (i in 0..mData.size - 1) {
                    categorList.add(mData.get(i))
                }

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rsscategoryRecyclerView)
                // A new adapter is set on each emission, with the fragment as its click listener.
                val adapterrss = RssCategoryAdapter(categorList)
                adapterrss.setRssCategoryClickedListener(this)
                recyclerView.adapter = adapterrss
            } else{
                requireView().findViewById<LinearLayout>(R.id.categoryView).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.linearLayout2).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.mLoader).visibility = View.VISIBLE
            }
        } )
            // Each news emission replaces the list adapter and then requests category data again.
            // As a result, the category list is refreshed after every news load.
            mViewModel.rssPagedList.observe(this, Observer {
                val rssListData = it!!.responseData
                val recyclerView =requireView().findViewById<RecyclerView>(R.id.rssRecyclerView)
                val adapter = RssNewsAdapter(rssListData)
                adapter.setCategoryClickedListener(this)
                recyclerView.adapter = adapter
                val nTimeStamp = it.timeStamp
                nTimeStamp!!.trim().toString()
                val category = this.category
                mViewModel.rssNewsCategory()
                mViewModel.getCategory()
                // nMsgTimestamp goes back to 0, so later requests keep sending 0.
                nMsgTimestamp = 0
            })
    }


    private fun openSearchPopup() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle("Search News")
        val mView = layoutInflater.inflate(R.layout.news_search_popup, null)
        val searchText = mView.findViewById<EditText>(R.id.search_news_input)
        alertDialogBuilder.setView(mView)

        // The typed text is stored in sTextSearch, so timed reloads and category taps keep the
        // search term.
        alertDialogBuilder.setPositiveButton("Apply") { dialog, _ ->
            sTextSearch = searchText.text.toString()
            mViewModel.rssNews(nMsgTimestamp!!,sGuid, source,category, sTextSearch,nFromDate,nToDate)
        }

        alertDialogBuilder.setNegativeButton("Cancel") { dialog, _ ->
            alertDialogBuilder.setCancelable(true)
        }

        val alertDialog = alertDialogBuilder.create()
        // The dialog cannot be dismissed from outside the buttons.
        alertDialog.setCancelable(false)
        alertDialog.show()

        // Buttons are fetched after show, because AlertDialog creates them only when it is shown.
        val cancel: Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        cancel.setBackgroundColor(Color.WHITE)
        cancel.setTextColor(Color.BLACK)

        val apply: Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        apply.setBackgroundColor(Color.WHITE)
        apply.setTextColor(Color.BLACK)
    }

    private fun openDetailPage(data: ResponseData) {
        // Each field of the tapped item is sent as an extra whose key matches the field name.
        val mIntent = Intent(context,RssNewsDetailActivity::class.java)
        mIntent.putExtra("sDate",data.sDate)
        mIntent.putExtra("sTime",data.sTime)
        mIntent.putExtra("sTitle",data.sTitle)
        mIntent.putExtra("sLink",data.sLink)
        mIntent.putExtra("sDesc",data.sDesc)
        mIntent.putExtra("sKey",data.sKey)
        mIntent.putExtra("sSource",data.sSource)
        mIntent.putExtra("sCategory",data.sCategory)
        startActivity(mIntent)
    }

    private fun getCategoryWiseData(data: catergory) {
        // Only the category comes from the tap. It is kept in the category field, so the timed
        // refresh keeps this filter.
        category = data.sCategory
        // This reload also carries the current search text, so a category filter and a search term
        // apply together.
        mViewModel.rssNews(nMsgTimestamp!!,sGuid,source,category,sTextSearch,nFromDate,nToDate)
    }
}
