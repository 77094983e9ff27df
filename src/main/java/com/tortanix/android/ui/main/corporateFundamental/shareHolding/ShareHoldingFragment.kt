/*
 * Shows a company's shareholding for the code held in ftCode, in two tabs: a pattern view fed by
 * pagedList and a holders view fed by holdersPageList. onViewCreated styles the views, wires the
 * tab, section and sort buttons, starts the pattern requests and then calls binds() so the
 * LiveData observers fill the RecyclerViews. The holders observer fills dateList, which
 * openRegionWiseListPopup later offers as choices for the sort button's label. ftCode goes into
 * each data request and is kept across recreation through the instance-state bundle under the key
 * "ftCode".
 */
package com.tortanix.android.ui.main.corporateFundamental.shareHolding

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.Promoters
import com.tortanix.android.entity.PublicHolders
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class ShareHoldingFragment(ftCode: String = "") : BaseFragment() {
    /**
     * Built lazily, so parentKodein is read only on first use; binding childFragmentManager lets
     * instances from shareholdingKodeinModule ask for this fragment's FragmentManager.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(shareholdingKodeinModule)

        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * Starts as the constructor value and is overwritten in onViewCreated when a saved state holds
     * "ftCode".
     */
    var ftCode = ftCode
    /**
     * Resolved from the kodein container above on first access.
     */
    private val mViewModel: ShareHoldingViewModel by instance()
    override val layoutId: Int
        get() = R.layout.fragment_share_holding

    /**
     * Appended to by the holders observer on each emission and read by the sort popup; only a
     * click on the patterns tab clears it.
     */
    var dateList = ArrayList<String>()
    var promotersrList = ArrayList<Promoters>()
    var holdersList = ArrayList<PublicHolders>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the initial requests at the end of this method, so a restored fragment
        // queries with the saved code, not the default empty one.
        savedInstanceState?.getString("ftCode")?.let { ftCode = it }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
        requireView().findViewById<View>(R.id.promoters)
            .setBackgroundColor(Color.parseColor("#008000"))
        requireView().findViewById<View>(R.id.fii)
            .setBackgroundColor(Color.parseColor("#20b2aa"))
        requireView().findViewById<View>(R.id.dii)
            .setBackgroundColor(Color.parseColor("#db7093"))
        requireView().findViewById<View>(R.id.others)
            .setBackgroundColor(Color.parseColor("#add8e6"))

        requireView().findViewById<Button>(R.id.patterns)
            .setBackgroundColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<Button>(R.id.shareholders)
            .setBackgroundColor(Color.parseColor("#353535"))
        // The pattern tab is shown first, and the sort button belongs only to the holders tab.
        requireView().findViewById<Button>(R.id.btn_sort2).visibility = View.GONE
        // Switching to patterns re-requests both pattern sources, highlights this tab, hides the
        // holders layout and sort button, clears dateList and collapses both holder sections with
        // their arrows reset to down.
        requireView().findViewById<Button>(R.id.patterns).setOnClickListener(View.OnClickListener {
            mViewModel.getShareHolding()
            mViewModel.getPatternsData(ftCode)
            requireView().findViewById<Button>(R.id.patterns)
                .setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.shareholders)
                .setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<LinearLayout>(R.id.pattern).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.holders).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_sort2).visibility = View.GONE
            dateList.clear()
            requireView().findViewById<RecyclerView>(R.id.promotersRecyclerView).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.publicRecyclerView).visibility = View.GONE

            requireView().findViewById<Button>(R.id.promotersButton)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.down_arrow_full,
                    0
                )
            requireView().findViewById<Button>(R.id.publicButton)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.down_arrow_full,
                    0
                )
        })
        // Switching to holders requests holder data for ftCode; the observer in binds() then
        // refills the section lists and appends to dateList.
        requireView().findViewById<Button>(R.id.shareholders).setOnClickListener(View.OnClickListener {
            mViewModel.getShareHolders()
            mViewModel.getHoldersData(ftCode)
            requireView().findViewById<Button>(R.id.patterns)
                .setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.shareholders)
                .setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<LinearLayout>(R.id.pattern).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.holders).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_sort2).visibility = View.VISIBLE
        })
        // Opens a dialog listing dateList; it is empty until the holders observer has run.
        requireView().findViewById<Button>(R.id.btn_sort2).setOnClickListener(View.OnClickListener {
            openRegionWiseListPopup()
        })
        requireView().findViewById<Button>(R.id.btn_sort2).setBackgroundColor(Color.parseColor("#000000"))
        requireView().findViewById<Button>(R.id.btn_sort2).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.down_arrow_full,
            0
        );
        requireView().findViewById<Button>(R.id.promotersButton).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.down_arrow_full,
            0
        );
        requireView().findViewById<Button>(R.id.publicButton).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.down_arrow_full,
            0
        );

        // Promoters and public sections act as an accordion: opening one shows its list with an up
        // arrow and hides the other with a down arrow. A second click on the open section keeps it
        // open.
        requireView().findViewById<Button>(R.id.publicButton).setOnClickListener(View.OnClickListener {
            requireView().findViewById<Button>(R.id.promotersButton)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.down_arrow_full,
                    0
                )
            requireView().findViewById<Button>(R.id.publicButton)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.up_arrow_full,
                    0
                )
            requireView().findViewById<RecyclerView>(R.id.promotersRecyclerView).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.publicRecyclerView).visibility =
                View.VISIBLE

        })
        requireView().findViewById<Button>(R.id.promotersButton).setOnClickListener(View.OnClickListener {
            requireView().findViewById<Button>(R.id.promotersButton)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.up_arrow_full,
                    0
                )
            requireView().findViewById<Button>(R.id.publicButton)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.down_arrow_full,
                    0
                )
            requireView().findViewById<RecyclerView>(R.id.promotersRecyclerView).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.publicRecyclerView).visibility =
                View.GONE
        })
        // Initial load matches the pattern tab that starts visible; observers are attached right
        // after, and LiveData delivers any value set before observe().
        mViewModel.getShareHolding()
        mViewModel.getPatternsData(ftCode)
        binds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", ftCode)
    }

    private fun binds() {
        // Each emission builds a new ShareHoldingAdapter and replaces the previous one on the
        // RecyclerView.
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer { it ->
            val adapter = ShareHoldingAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.shareholdingRecyclerView).adapter = adapter
            adapter.notifyDataSetChanged()
        })

        // Replaces both section lists and their adapters on every emission. Reads
        // holdersDateList[0], so an empty date list throws IndexOutOfBoundsException.
        mViewModel.holdersPageList.observe(viewLifecycleOwner, Observer { it ->
            promotersrList = it.promoters
            holdersList = it.publicHolders
            it.holdersDateList[0].yearDate

            requireView().findViewById<RecyclerView>(R.id.promotersRecyclerView).adapter = PromoterAdapter(promotersrList)
            requireView().findViewById<RecyclerView>(R.id.publicRecyclerView).adapter = PublicAdapter(holdersList)

            // Appends the dates in list order, so dialog order matches the data; existing entries
            // are kept, so a repeat emission without a patterns click lists each date again.
            for (i in 0..(it.holdersDateList.size - 1)) {
                dateList.add(it.holdersDateList[i].yearDate)
            }
            // Shows the first date unchanged, while picks from the popup are lowercased.
            requireView().findViewById<Button>(R.id.btn_sort2).text = it.holdersDateList[0].yearDate
        })
    }

    /**
     * Builds a new cancelable Dialog on each call, backed by an ArrayAdapter over the live
     * dateList. activity!! throws if the fragment is detached.
     */
    fun openRegionWiseListPopup() {
        val dialog = Dialog(activity!!)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val listView = dialog.findViewById<ListView>(R.id.fimmdaPopup)
        val adapter =
            ArrayAdapter(
                activity!!,
                R.layout.fimmda_list,
                R.id.fimmda_instruments,
                dateList
            )
        listView.adapter = adapter
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, i, l ->
                dialog.dismiss()
                // Items are Strings because the adapter is built from dateList.
                val value = adapterView.getItemAtPosition(i) as String
                // Only the label changes here; picking "AB" shows "ab". toLowerCase() follows the
                // default locale.
                requireView().findViewById<Button>(R.id.btn_sort2).text = value.toLowerCase()
            }
        dialog.show()
    }
}
