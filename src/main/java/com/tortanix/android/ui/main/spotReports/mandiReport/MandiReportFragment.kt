/*
 * Shows mandi reports in a RecyclerView and opens add, rearrange, detail and browser screens from
 * it, with user-adjustable text size. onViewCreated sets the initial adapter, asks the view model
 * to refresh, resets the font and then calls binds to register observers. Each pagedListData
 * emission replaces the adapter and editSymbolList, and while isFirstRequest and flag are both
 * true it joins the report ids and requests details once. The onResume and onViewCreated methods
 * set those flags back to true. A mandiTouchline emission only redraws rows when the adapter
 * already holds every emitted item.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.MandiReport
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Implements OnMandiReportSelected so that each adapter built in binds can route row clicks back
 * to onMandiReportSelected.
 */
class MandiReportFragment : BaseFragment() , OnMandiReportSelected{
    /**
     * The pagedListData observer sets this; until its first emission it is empty.
     */
    var editSymbolList = ArrayList<MandiReport>()

  /**
   * Resolved lazily, extending the parent container and adding mandiReportKodeinModule, from which
   * mViewModel is supplied.
   */
  override val kodein = Kodein.lazy {
    extend(parentKodein)
    import(mandiReportKodeinModule)
  }

    override val layoutId: Int = R.layout.fragment_mandi_report
    private val mViewModel: MandiReportViewModel by instance()
    /**
     * Starts empty and is swapped for a new adapter on every pagedListData emission, so any
     * reference taken earlier points at an older adapter.
     */
    private var cAdapter = MandiReportAdapter(mutableListOf())

    /**
     * Bounded by the two font methods: increments happen only while the value is at most 17, so it
     * tops out at 18, and decrements happen only while it is at least 13, so it bottoms out at 12.
     */
    var fontSize = 14
    /**
     * Paired with isFirstRequest, this lets the pagedListData observer send the details request
     * once per onViewCreated or onResume.
     */
    var flag = true
    var isFirstRequest = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flag = true
        val recyclerView = view.findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
        recyclerView.adapter = cAdapter
        view.findViewById<ImageButton>(R.id.add_symbol).setOnClickListener {
            addSymbol()
        }

        requireView().findViewById<ImageButton>(R.id.editButton).setOnClickListener {
            rearrangeMandiReport(editSymbolList)
        }

        mViewModel.refreshDataSource()
        resetFont()
        requireView().findViewById<ImageButton>(R.id.fontIncre_btn).setOnClickListener {
            fontIncrement()
        }
        requireView().findViewById<ImageButton>(R.id.fontDecre_btn).setOnClickListener {
            fontDecrement()
        }
        binds()


    val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
    toolbar.apply {
      setNavigationIcon(R.drawable.back_button)
      setNavigationOnClickListener {
          // Throws if the fragment is no longer attached to an activity when the navigation icon
          // is tapped.
          activity!!.supportFragmentManager.popBackStack()
      }

    }
    }

    override fun onResume() {
        super.onResume()
        flag = true
        isFirstRequest = true
    }

    private fun binds() {

        mViewModel.pagedListData.observe(viewLifecycleOwner, Observer {
            editSymbolList = ArrayList<MandiReport>(it)
            // Each new adapter needs the click listener set again, because the listener belongs to
            // the adapter instance rather than to the fragment.
            cAdapter = MandiReportAdapter(it).apply {
                setMandiReportClickedListener(this@MandiReportFragment)
                notifyDataSetChanged()
            }
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
            recyclerView.adapter = cAdapter

            if(isFirstRequest){
                isFirstRequest = false
                var symbolIds = ""
                // Joins ids with "$"; for ids 3, 7 and 9 this gives "3$7$9$", which the trim below
                // turns into "3$7$9". An empty list leaves the string empty.
                for (i in 0 until it.size) {
                    symbolIds = "$symbolIds${it[i].mId}"+"$"
                }

                // drop the trailing separator
                if (symbolIds.isNotEmpty()) {
                    symbolIds = symbolIds.substring(0, symbolIds.length - 1)
                }
                // Clearing flag after the request blocks further detail requests until onResume or
                // onViewCreated sets it back to true.
                if (flag) {
                    println(symbolIds.toString())
                    mViewModel.mandiReportDetails(symbolIds)
                    flag = false
                }
            }

        })

        mViewModel.mandiTouchline.observe(viewLifecycleOwner, Observer {
            val list = cAdapter.items
            // Relies on MandiReport equality. An empty emission always passes, because containsAll
            // of an empty list is true.
            if( list.containsAll(it)){
                isFirstRequest = false
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        })



        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            onMenuSelected(it)
            true
        }

        // Subscribes to whichever adapter is in cAdapter when binds runs, and each emitted string
        // is handed to jumpBrowser. The AutoDispose scope ends the subscription with
        // scopeProvider.
        cAdapter.getItemClickEvent().`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)

    }

    private fun addSymbol(){
        val activity = activity ?: return
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        // The tag lookup keeps a second copy from being stacked, and the back-stack entry lets
        // back return to this list.
        if (fragmentManager.findFragmentByTag("MandiReportAddSymbol") == null) {
            fragmentManager.beginTransaction()
                .replace(R.id.homeContainer, MandiReportAddSymbol(), "MandiReportAddSymbol")
                .addToBackStack("MandiReportFragment")
                .commitAllowingStateLoss()

        }
    }

    /**
     * Delegates to the private MandiReportDetails method, passing the four strings from the
     * clicked row unchanged.
     */
    override fun onMandiReportSelected(productName: String,productSize:String,city:String,state:String) {
        MandiReportDetails(productName, productSize,city,state)
    }


    private fun onMenuSelected(menuItem: MenuItem) {
        // Any other menu id throws IllegalArgumentException; the chosen key is written to the view
        // model's sort value.
        val itemData = when (menuItem.itemId) {
            R.id.menu_repos_update -> "updated"
            R.id.menu_repos_letter -> "full_name"
            R.id.menu_repos_created -> "created"
            else -> throw IllegalArgumentException("failure menuItem id.")
        }
        mViewModel.sort.value = itemData
    }

    private fun MandiReportDetails(productName: String,productSize:String,city:String,state:String){

        // The details request is sent before the activity check, so it still goes out even if the
        // fragment is detached and no navigation happens.
        mViewModel.mandiReportSymbolDetails(productName, productSize, city, state)
        val mandiReportNextfrag= MandiReportDetails()
        val arguments =  Bundle()
        arguments.putString("productName", productName)
        arguments.putString("productSize", productSize)
        arguments.putString("city", city)
        arguments.putString("state", state)
        mandiReportNextfrag.setArguments(arguments)
        val activity = activity ?: return
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        if (fragmentManager.findFragmentByTag("MandiReportDetails") == null) {
            fragmentManager.beginTransaction()
                .replace(R.id.homeContainer, mandiReportNextfrag, "MandiReportDetails")
                .addToBackStack("MandiReportFragment")
                .commitAllowingStateLoss()

        }


    }

    /**
     * Stores the new size both in the field and in the shared AppConstants value, then redraws
     * every row of the current adapter.
     */
    private fun fontIncrement() {
        if (fontSize <= 17) {
            fontSize = fontSize + 1
        }
        AppConstants.fontSize = fontSize
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
        val adapter: MandiReportAdapter =
            recyclerView.adapter as MandiReportAdapter

        adapter.notifyDataSetChanged()

    }

    /**
     * Function to decrement the font of the recycler view.
     */
    private fun fontDecrement() {
        if (fontSize >= 13) {
            fontSize = fontSize - 1
        }
        AppConstants.fontSize = fontSize
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
        val adapter: MandiReportAdapter =
            recyclerView.adapter as MandiReportAdapter
        adapter.notifyDataSetChanged()

    }

    /**
     * Function to resetFont the font of the recycler view
     */
    private fun resetFont() {
        // Both the fontSize field and the shared AppConstants value go back to 14.
        fontSize = 14
        // Redraws the list after the reset so that already-bound rows pick up the restored size.
        AppConstants.fontSize = 14
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
        val adapter: MandiReportAdapter =
            recyclerView.adapter as MandiReportAdapter

        adapter.notifyDataSetChanged()

    }

    /**
     * Passes the given list as a Serializable argument under the key "RearrangeMandiFragment",
     * then slides the new screen in unless one with that tag already exists.
     */
    fun rearrangeMandiReport(data: ArrayList<MandiReport>){
        val rearrangeFragment = RearrangeMandiFragment()
        val arguments = Bundle()
        arguments.putSerializable("RearrangeMandiFragment",data)
        rearrangeFragment.arguments = arguments

        val activity = activity ?: return
        val fragmentManager: FragmentManager = activity.supportFragmentManager

        if (fragmentManager.findFragmentByTag("RearrangeMandiFragment") == null) {
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                .replace(R.id.homeContainer, rearrangeFragment, "RearrangeMandiFragment")
                .addToBackStack("MandiReportFragment")
                .commitAllowingStateLoss()
        }

    }

}
