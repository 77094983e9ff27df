/*
 * Shows a paged list of Insurance entries and lets the user search it, re-sort it and send a
 * quantity and price for one chosen entry. Batches from the view model's pagedList LiveData go
 * into cAdapter. When an idle scroll reaches the bottom of the list, the fragment asks the view
 * model for the next page number. The adapter reports taps through onInsuranceSelected, which
 * stores the chosen item. The AddToPMS button reads that stored selection, opens the entry dialog
 * and then clears the selection.
 */
package com.tortanix.android.ui.main.insurance

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.entity.Insurance
import com.uber.autodispose.AutoDispose

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Implements OnInsuranceSelected so the adapter can report the tapped row back here. The listener
 * is registered only when a batch with pageNo "1" arrives, so no selection can reach this class
 * before that.
 */
class InsuranceFragment :
    BaseFragment(),
    OnInsuranceSelected {


    /**
     * Last selected entry. It starts as an all-empty placeholder, so reading it before any
     * selection cannot throw.
     */
    var dataCheck= Insurance("","","","","","","","","")
    /**
     * Works as the "has selection" flag, holding the selected fundName. An entry whose fundName is
     * empty therefore counts as no selection. The AddToPMS click resets it to empty, so each
     * selection allows one dialog.
     */
    var checkData=""
    /**
     * Extends the parent container with insuranceKodeinModule. The mViewModel below is resolved
     * from this container on first use.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(insuranceKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_insurance

    private val mViewModel: InsuranceViewModel by instance()

    var positionValue=""

    lateinit var data1:Insurance

    var arrayList = ArrayList<Insurance>()
    /**
     * Holds a placeholder adapter until onViewCreated creates a new one. binds() must run after
     * that replacement, because it subscribes to itemClickEvent of whichever instance is current.
     */
    private var cAdapter = InsurancePagedAdapter(ArrayList())
    var PositionCheck=0

    override fun onInsuranceSelected(data: Insurance, position: Int) {
        dataCheck=data
        checkData=data.fundName
        PositionCheck=position
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is made each time the view is created, so a recreated view does not reuse
        // the earlier adapter.
        cAdapter = InsurancePagedAdapter(ArrayList())

        requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView).adapter=cAdapter

        requireView().findViewById<ImageButton>(R.id.search_btn).setOnClickListener{
            onSearchOpen()
        }
        binds()

        val toolbar= view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()

        }

        // Opens the entry dialog only when a selection exists; otherwise it shows a toast.
        // checkData is cleared as soon as the dialog opens, not when Apply is pressed.
        requireView().findViewById<ImageButton>(R.id.AddToPMS).setOnClickListener{
            if(checkData!="") {
                addToPMS(dataCheck, PositionCheck)
                checkData=""
            }

            else{
                Toast.makeText(BaseApplication.INSTANCE,"Select one Scrip",Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Wires the list, the toolbar menu and the paging trigger. It must run after cAdapter is
     * assigned and the view exists, since every step calls requireView().
     */
    private fun binds(){
        // Scroll event listener on recycler view
        var count=1
        // Scroll-state changes are debounced by 500 ms before listScrollChangeStateProcessor sees
        // them. AutoDispose drops the subscription when scopeProvider ends.
        requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView)
                .scrollStateChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(listScrollChangeStateProcessor)
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe()

        // The observer is tied to viewLifecycleOwner. For example, a batch whose first entry has
        // pageNo "1" resets count to 1, calls add(list, 0), registers the click listener and
        // reattaches the adapter. A batch starting with pageNo "3" only calls add(list, 1). An
        // empty batch calls add(list, 0). A null emission throws at the !! check.
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer { insuranceList ->
            val list = ArrayList(insuranceList)

            if(insuranceList!!.size>0) {

                    if (insuranceList[0].pageNo == "1") {
                        count = 1
                        requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView).also{
                            cAdapter.add(list, 0)
                            cAdapter.setInsuranceClickedListener(this)
                            it.adapter = cAdapter
                        }
                    }
                    else {
                        cAdapter.add(list, 1)

                    }

            }
            else {
                cAdapter.add(list, 0)
            }
        })

        requireView().findViewById<Toolbar>(R.id.toolbar).also {
            it.setOnMenuItemClickListener { menuItem ->
                onMenuSelected(menuItem)
                true
            }
        }

        // Item click events are only logged. Selection comes through onInsuranceSelected instead.
        cAdapter.itemClickEvent
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { Timber.d(it) }



        // onScrolled only logs. Paging depends solely on the idle state in onScrollStateChanged.
        requireView().findViewById<RecyclerView>(R.id.insuranceRecyclerView).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                Log.d("scroll","scrolling")



            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {

                    RecyclerView.SCROLL_STATE_IDLE -> {
                                // An idle state at the end of the list asks for the next page. count
                                // starts at 1, so the first such idle requests page 2. The counter is
                                // local to binds() and is set back to 1 whenever a first page arrives.
                                if (!recyclerView.canScrollVertically(1)) {
                                    count++
                                    mViewModel.refreshDataSource(count)
                                }

                                Log.d("scroll", "idle")
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        Log.d("scroll", "settling")
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        Log.d("scroll", "dragging")
                    }
                }
            }

        })
    }

    /**
     * Maps each menu item to a sort key and writes it to the view model's sort value. The toolbar
     * listener calls this for every item, so any id not listed here throws
     * IllegalArgumentException.
     */
    private fun onMenuSelected(menuItem: MenuItem) {

        mViewModel.sort.value = when (menuItem.itemId) {
            R.id.menu_repos_letter -> "full_name"
            R.id.menu_repos_update -> "updated"
            R.id.menu_repos_created -> "created"
            else -> throw IllegalArgumentException("failure menuItem id.")
        }
    }

    /**
     * Copies five fields of the item into the arguments of an InsuranceDetails fragment and puts
     * that fragment in homeContainer, adding the change to the back stack. Nothing happens if a
     * fragment with the same tag already exists, so repeated calls do not stack copies.
     * commitAllowingStateLoss allows the commit even after state is saved, but the change may then
     * be lost.
     */
    private fun insuranceDetails(item: Insurance) {

        val detailsFragment = InsuranceDetails()
        val bundleTask = Bundle().apply {
            putString("title", item.title)
            putString("policyName", item.policyName)
            putString("fundName", item.fundName)
            putString("currentNAV", item.currentNAV)
            putString("date", item.date)
        }

        detailsFragment.arguments = bundleTask

        val fragmentManager = activity?.supportFragmentManager
        val detailsTag = "insuranceDetails"
        fragmentManager?.apply {
            if (findFragmentByTag(detailsTag) == null) {
                beginTransaction()
                    .replace(
                        R.id.homeContainer,
                        detailsFragment, "insuranceDetails"
                    )
                    .addToBackStack("insuranceDetails")
                    .commitAllowingStateLoss()
            }
        }


    }

    /**
     * Builds a dialog with name and plan fields. Apply sends both raw texts to getSearchResult,
     * and empty fields are passed on unchanged.
     */
    private fun onSearchOpen(){
        val builder = AlertDialog.Builder(activity!!)
        // Get the layout inflater
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.insurance_search_popup, null)
        val name = dialogLayout.findViewById<EditText>(R.id.insurance_name)
        val plan = dialogLayout.findViewById<EditText>(R.id.insurance_plan)



        builder.setView(dialogLayout)
        // Add action buttons
        builder.setPositiveButton("Apply"
        ) { _, id ->
           mViewModel. getSearchResult(name.text.toString(),plan.text.toString())
        }

        builder.setNegativeButton("Cancel") { _, id ->
            builder.setCancelable(true)
        }

        val myDialog = builder.create()
        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        myDialog.setCancelable(false)
        myDialog.show()
        // Set positive and negative button color
        val negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setBackgroundColor(Color.WHITE)
        negativeButton.setTextColor(Color.BLACK)

        val positiveButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setBackgroundColor(Color.WHITE)
        positiveButton.setTextColor(Color.BLACK)
    }

    /**
     * Reuses the search popup layout for entering a quantity and price for the item. Apply sends
     * both texts unparsed, together with the item's InstrumentId, segmentId and Strkey, to the
     * view model's addToPMS.
     */
    private fun addToPMS(item:Insurance,position:Int){
        val builder = AlertDialog.Builder(activity!!)
        // Get the layout inflater
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.insurance_search_popup, null)
        val name = dialogLayout.findViewById<EditText>(R.id.insurance_name)
        val nameTxt = dialogLayout.findViewById<TextView>(R.id.nameTxt)
        // Only the labels are renamed. The quantity is still read from the field with id
        // insurance_name, and the price from insurance_plan.
        nameTxt.text="Qty"
        val planTxt = dialogLayout.findViewById<TextView>(R.id.planTxt)
        planTxt.text="price"
        val plan = dialogLayout.findViewById<EditText>(R.id.insurance_plan)



        builder.setView(dialogLayout)
        // Add action buttons
        builder.setPositiveButton("Apply"
        ) { _, id ->
            mViewModel.  addToPMS(name.text.toString(),plan.text.toString(),item.InstrumentId,item.segmentId,item.Strkey)
        }

        builder.setNegativeButton("Cancel") { _, id ->
            builder.setCancelable(true)
        }

        val myDialog = builder.create()
        myDialog.setCancelable(false)
        myDialog.show()
        // Set positive and negative button color
        val negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setBackgroundColor(Color.WHITE)
        negativeButton.setTextColor(Color.BLACK)

        val positiveButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setBackgroundColor(Color.WHITE)
        positiveButton.setTextColor(Color.BLACK)
    }

}
