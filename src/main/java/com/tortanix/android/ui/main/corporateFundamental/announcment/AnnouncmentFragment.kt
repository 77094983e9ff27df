/*
 * Lists announcements for one code, loading them page by page from CorporateViewModel and
 * appending each page to the adapter. On view creation it restores the code, sets up the toolbar,
 * requests the first page and attaches the adapter, then bind connects the observers. Pages arrive
 * through announcmentpagedList, and reaching the bottom of the list while idle requests the next
 * page number. The code is kept across recreation under the "ftCode" saved-state key.
 */
package com.tortanix.android.ui.main.corporateFundamental.announcment

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.Announcment
import com.tortanix.android.ui.main.corporateFundamental.OnCorporateFundamentalItemSelected
import com.tortanix.android.ui.main.corporateFundamental.corporateAction.CorporateViewModel
import com.tortanix.android.ui.main.corporateFundamental.corporateAction.userProfileKodeinModule
import com.uber.autodispose.AutoDispose

import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class AnnouncmentFragment(ftCode:String = "") : BaseFragment(),OnCorporateFundamentalItemSelected {
    override fun onItemSelected(tag: String) {
        Toast.makeText(BaseApplication.INSTANCE,tag,Toast.LENGTH_SHORT).show()
    }
    /**
     * The graph extends the parent graph and adds userProfileKodeinModule, which is where
     * mViewModel is resolved from.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(userProfileKodeinModule)
    }
    var fTCode =ftCode
    private val mViewModel by instance<CorporateViewModel>()
    private  var mAdapter = AnnouncmentAdapter(ArrayList())
    override val layoutId = R.layout.fragment_corporate_action
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated fragment is rebuilt without its constructor argument, so the saved value
        // replaces the empty default.
        savedInstanceState?.getString("ftCode")?.let { fTCode = it }
        requireView().findViewById<Toolbar>(R.id.toolbar1).setNavigationIcon(R.drawable.back_button)
        requireView().findViewById<Toolbar>(R.id.toolbar1).setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        var mToolbar = requireView().findViewById<Toolbar>(R.id.toolbar1)
        mToolbar.title = "Announcment"
        mViewModel.getAnnouncmentData()
        // Paging starts at page 1, and the counter in bind starts at the same value, so the first
        // scroll to the bottom asks for page 2.
        mViewModel.getAnnouncment(fTCode, 1)
        requireView().findViewById<RecyclerView>(R.id.CorporateRecyclerView).adapter = mAdapter
        bind()


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", fTCode)
    }

    private fun bind() {

        val view = requireView().findViewById<RecyclerView>(R.id.CorporateRecyclerView)

        val observable =
            view.scrollStateChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(listScrollChangeStateProcessor)

        // The scroll-state stream is debounced by 500 ms and passed through the shared processor.
        // It only runs once subscribed, and it is disposed through scopeProvider.
        val proxy = observable.`as`(AutoDispose.autoDisposable(scopeProvider))
        proxy.subscribe()
        // Each emitted page is copied and appended. An empty page leaves the adapter unchanged, so
        // this observer only ever grows the list.
        mViewModel.announcmentpagedList.observe(this,
            Observer<List<Announcment>> {
                var list = ArrayList((it))
                if (it.size > 0)
                    mAdapter.add(list, 1)
            })
        // The scroll listener below captures this page counter. It is not saved with the instance
        // state, so after recreation paging restarts from 1.
        var count = 1
        requireView().findViewById<RecyclerView>(R.id.CorporateRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Each idle scroll state at the end of the list requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // With page 1 shown, the first stop at the bottom raises count to 2 and
                    // requests page 2, and the next stop requests page 3.
                    count++
                    mViewModel.getAnnouncment(fTCode, count)
                }
            }

        });

    }

}
