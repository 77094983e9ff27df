/*
 * Shows the corporate-action list for the code in fTCode as a paged RecyclerView and lets the user
 * switch to another corporate-action category. onViewCreated sets up the toolbar and the category
 * button, asks the view model for meeting data and page 1, attaches the adapter and then calls
 * bind. bind feeds each non-empty pagedList emission into the adapter and requests the next page
 * whenever scrolling stops at the bottom. The category popup replaces the corporate_fundamental
 * container with the fragment for the chosen entry and passes fTCode along.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.ui.main.corporateFundamental.OnCorporateFundamentalItemSelected
import com.uber.autodispose.AutoDispose

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * fTCode arrives through the constructor, but a fragment rebuilt by the system is created without
 * arguments and gets the default empty string, so the value is also saved under "ftCode" and read
 * back in onViewCreated.
 */
class CorporateActionFragment(var  fTCode : String = ""): BaseFragment(), OnCorporateFundamentalItemSelected {
    /**
     * Only shows the tag as a short toast through the application context; nothing else in this
     * class reacts to a selection.
     */
    override fun onItemSelected(tag: String){
        Toast.makeText(BaseApplication.INSTANCE, tag, Toast.LENGTH_SHORT).show()

    }

    override val layoutId: Int
        get() = R.layout.fragment_corporate_action
    /**
     * Extends the parent container and adds userProfileKodeinModule; with silent overrides
     * disallowed, a binding that clashes with one from the parent is rejected unless it is marked
     * as an override.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {
    extend(parentKodein)
    import(userProfileKodeinModule)
}
/**
 * Resolved lazily from the kodein container declared above.
 */
private val mViewModel: CorporateViewModel by instance()

private var mAdapter: CorporateActionAdapter = CorporateActionAdapter(arrayListOf())
/**
 * Entries of the category popup, in display order; the first one also serves as the button's
 * initial label, since this fragment shows the board-meeting list.
 */
val fundamentalList = arrayOf("Board Meeting","Dividend","Bonus","Split","Right")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the code written by onSaveInstanceState; on a first start the bundle is null
        // and the constructor value stays.
        savedInstanceState?.getString("ftCode")?.let { fTCode = it }
        requireView().findViewById<Toolbar>(R.id.toolbar1).setNavigationIcon(R.drawable.back_button)
        requireView().findViewById<Toolbar>(R.id.toolbar1).setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        // Labels the button with the first category in lower case, which gives "board meeting".
        requireView().findViewById<Button>(R.id.btn_sort2).text = fundamentalList[0].toLowerCase()
        requireView().findViewById<Button>(R.id.btn_sort2).setOnClickListener {
            openRegionWiseListPopup()
        }
        requireView().findViewById<Button>(R.id.btn_sort2).setBackgroundColor(Color.BLACK)
        requireView().findViewById<Button>(R.id.btn_sort2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_full, 0)


        //set data
        mViewModel.getMeetingData()
        // Requests page 1; the scroll listener in bind carries on from page 2, so its counter
        // starts at 1 to match.
        mViewModel.getCorpData(fTCode,1)

        requireView().findViewById<RecyclerView>(R.id.CorporateRecyclerView).adapter = mAdapter
        bind()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", fTCode)
    }
    private fun bind() {
        val result = requireView().findViewById<RecyclerView>(R.id.CorporateRecyclerView)
        // Scroll-state events are debounced by 500 ms and passed to
        // listScrollChangeStateProcessor; the subscription has no consumer of its own and is
        // disposed through scopeProvider.
        result.scrollStateChanges().debounce(500, TimeUnit.MILLISECONDS).compose(listScrollChangeStateProcessor).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe()
        var count=1
        // Observed with the fragment as lifecycle owner; each emission is copied into an ArrayList
        // and handed to the adapter only if it is non-empty, so an empty page leaves the list
        // unchanged.
        mViewModel.pagedList.observe(this, Observer {
            val items = ArrayList(it)
            if(it.size>0){
                mAdapter.add(items,1)
            }
        })

        // canScrollVertically(1) is false once no content remains below the visible area.
        requireView().findViewById<RecyclerView>(R.id.CorporateRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Request the next page each time scrolling comes to rest at the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)){

                    // Each rest at the end of the list raises the page number by one. After the
                    // initial page 1, the first such rest asks for page 2, the next for page 3.
                    count++
                    mViewModel.getCorpData(fTCode,count)

                }
            }
        })
    }
    /**
     * Opens a cancelable dialog that lists the five categories; tapping one closes the dialog,
     * relabels the button and, for a known entry, swaps the fragment in the container.
     */
    fun openRegionWiseListPopup() {
        var dialog = Dialog(requireActivity())
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.fimmda_instrument_popup)
        val listView = dialog!!.findViewById(R.id.fimmdaPopup) as ListView
        val adapter = ArrayAdapter(requireActivity(), R.layout.fimmda_list, R.id.fimmda_instruments, fundamentalList)
        listView.setAdapter(adapter)
        listView.setOnItemClickListener { parent, view, position, id ->

            dialog!!.dismiss()

            val selectedListName = parent.getItemAtPosition(position) as String

            requireView().findViewById<Button>(R.id.btn_sort2).text = selectedListName.toLowerCase()
            // Each branch skips the replace when the manager already holds a fragment under the
            // target tag, and it commits with state loss allowed, so a tap that comes after state
            // saving does not throw.
            if (selectedListName == "Board Meeting") {
                var mFragmentManager = activity?.supportFragmentManager
                mFragmentManager?.let {
                    if (mFragmentManager!!.findFragmentByTag("CorporateActionFragment") == null)
                        mFragmentManager!!.beginTransaction()
                            .replace(R.id.corporate_fundamental, CorporateActionFragment(fTCode), "CorporateActionFragment")
                            .commitAllowingStateLoss()

                }
            } else if(selectedListName == "Dividend"){
                var mFragmentManager = activity?.supportFragmentManager
                mFragmentManager?.let {
                    if (mFragmentManager!!.findFragmentByTag("DividendFragment") == null)
                        mFragmentManager!!.beginTransaction()
                            .replace(R.id.corporate_fundamental, DividendFragment(fTCode), "DividendFragment")
                            .commitAllowingStateLoss()

                }
            }

            // Bonus, Split and Right all open BonusFragment, told apart by the second argument
            // "0", "1" or "2", and each is committed under its own tag.
            if(selectedListName == "Bonus"){
                var mFragmentManager = activity?.supportFragmentManager
                mFragmentManager?.let {
                    if (mFragmentManager!!.findFragmentByTag("BonusFragment") == null)
                        mFragmentManager!!.beginTransaction()
                            .replace(R.id.corporate_fundamental, BonusFragment(fTCode,"0"), "BonusFragment")
                            .commitAllowingStateLoss()

                }

            }

            if(selectedListName == "Split"){
                var mFragmentManager = activity?.supportFragmentManager
                mFragmentManager?.let {
                    if (mFragmentManager!!.findFragmentByTag("SplitFragment") == null)
                        mFragmentManager!!.beginTransaction()
                            .replace(R.id.corporate_fundamental, BonusFragment(fTCode,"1"), "SplitFragment")
                            .commitAllowingStateLoss()

                }

            }
            if(selectedListName == "Right"){
                var mFragmentManager = activity?.supportFragmentManager
                mFragmentManager?.let {
                    if (mFragmentManager!!.findFragmentByTag("RightFragment") == null)
                        mFragmentManager!!.beginTransaction()
                            .replace(R.id.corporate_fundamental, BonusFragment(fTCode,"2"), "RightFragment")
                            .commitAllowingStateLoss()

                }

            }
        }

        dialog!!.show()
    }

    }
