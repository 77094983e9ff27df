/*
 * Shows a list of IPO entries for one type, which is read from the fragment's "type" argument. The
 * Kodein graph extends the parent graph, adds ipoKodeinModule and binds the child FragmentManager.
 * onActivityCreated sets sendId, asks IpoViewModel for page 1 through executeNetwork, then calls
 * binds to wire the observers. sendId is shared state: the adapter, the refresh requests and
 * AppConstants.ipoViewType all read it.
 */
package com.tortanix.android.ui.main.ipo

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.fragment_ipo.view.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class IpoFragment : BaseFragment() {

   lateinit var sendId: String

override val kodein: Kodein = Kodein.lazy {
    extend(parentKodein)
    import(ipoKodeinModule)
    bind<FragmentManager>() with instance(childFragmentManager)
}

  private val mViewModel:IpoViewModel by instance()

  override val layoutId: Int = R.layout.fragment_ipo
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing arguments bundle or a missing "type" key falls back to 0, so sendId becomes
        // "0".
        sendId = (arguments?.getInt("type") ?: 0).toString()

        executeNetwork(sendId)
        binds()
    }



  fun executeNetwork(id:String){

      sendId = id
      // toInt throws if the id passed in is not numeric.
      AppConstants.ipoViewType = sendId.toInt()
    mViewModel!!.ipodetails(1, sendId);




    }

    private fun binds() {
      var count = 1;
      // Each emission builds a fresh IpoAdapter; an empty list shows the nodata view, and any
      // other list hides it.
      mViewModel.pagedList.observe(viewLifecycleOwner, Observer { ipoResponse->
          if (ipoResponse.size == 0) {

              view!!.nodata.visibility = View.VISIBLE

          } else {
              view!!.nodata.visibility = View.GONE

          }

          val adapter = IpoAdapter(ipoResponse, sendId);
          view!!.ipoRecyclerView.adapter = adapter
          adapter.notifyDataSetChanged()

      })


      // The swipe stream is subscribed only when the layout contains this view; each pull reloads
      // with count (1) and the current sendId.
      if (view!!.findViewById<SwipeRefreshLayout?>(R.id.ipoSwipeRefreshLayout )!= null) {
          view!!.ipoSwipeRefreshLayout.refreshes()
              .autoDisposable(scopeProvider)
              .subscribe { mViewModel?.refreshDataSource(count, sendId) }


      }

      // The filter drops values equal to the spinner's current state, so only real changes set
      // isRefreshing.
      mViewModel!!.refreshing.toReactiveStream().filter { it != view!!.ipoSwipeRefreshLayout.isRefreshing }.autoDisposable(scopeProvider)
          .subscribe({
                         Log.d("scroll", "idle")
                         view!!.ipoSwipeRefreshLayout.isRefreshing = it
                     })
  }


}
