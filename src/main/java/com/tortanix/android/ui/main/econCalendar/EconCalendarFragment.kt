/*
 * Shows a paged list of economic calendar events. onCreate reads the tab type from the arguments
 * and asks the view model for week-wise data, with a country filter that depends on two
 * AppConstants flags. binds then observes the view model's pagedList a single time and feeds each
 * emission into the RecyclerView adapter. Tapping an event opens a details screen, and clicked
 * links open in the browser.
 */
package com.tortanix.android.ui.main.econCalendar

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.EconCalendarInfo
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.fragment_econ_calendar.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class EconCalendarFragment: BaseFragment(), OnCalendarEventSelected {
    /**
     * The container is built lazily. It extends the parent container and imports econKodeinModule,
     * and mViewModel is resolved from it.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein, false)
        import(econKodeinModule)
    }
    private val mViewModel: EconCalendarViewModel by instance()
    override val layoutId: Int
        get() = R.layout.fragment_econ_calendar
    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)

    private var mAdapter : EconCalendarPagedAdapter = EconCalendarPagedAdapter(ArrayList())

    /**
     * The tab type as a string, for example type 3 becomes "3". It defaults to "1".
     */
    var selectionId : String = "1"
    var countryCode : String = "-1"
    /**
     * param1 and param2 record the tab and country filter of the most recent request.
     */
    var param1 : String = ""
    var param2 : String = ""
    var count : Int = 1
    private var isBound : Boolean = false

    companion object {
        /**
         * Stores the type in the arguments under "type", which onCreate reads back.
         */
        fun getInstance(type: Int): EconCalendarFragment {
            val menuInstances =  EconCalendarFragment().apply {
                val args = Bundle()
                args.putInt("type", type)
                arguments = args
            }
            return menuInstances
        }
    }

    override fun onCalendarEventSelected(data: EconCalendarInfo) {
        openEconcalendarDetails(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 1 when no arguments were set.
        selectionId = (if (arguments != null) arguments!!.getInt("type") else 1).toString() + ""
        weekWiseData(selectionId, AppConstants.econCountryPref)
    }

    /**
     * Both flags set: requests page "1" with the given filter. India flag only: forces countryCode
     * "1". Neither flag: only shows a toast. The world-only combination matches no branch, so
     * nothing is requested. binds runs in every case.
     */
    fun weekWiseData(position: String, countryFilter : String) {
        selectionId = position
        if (AppConstants.bECONCALENDAR_INDIA && AppConstants.bECONCALENDAR_WORLD){
            mViewModel.getWeekWiseData(selectionId, countryFilter, "1");
            param1 = selectionId;
            param2 = countryFilter;
            count = 1;
        }else if (AppConstants.bECONCALENDAR_INDIA && !AppConstants.bECONCALENDAR_WORLD){
            countryCode = "1";
            mViewModel.getWeekWiseData(selectionId, countryCode, "1");
            param1 = selectionId;
            param2 = countryCode;
            count = 1;
        }else if (!AppConstants.bECONCALENDAR_INDIA && !AppConstants.bECONCALENDAR_WORLD){
            Toast.makeText(BaseApplication.INSTANCE, "You do not have any privileges", Toast.LENGTH_SHORT).show()
        }
        binds()
    }


    /**
     * Requests page "1" with the given filter without checking the privilege flags.
     */
    fun filterCountryList(contryFilter: String, selectedTab: String){
        mViewModel.getWeekWiseData(selectedTab, contryFilter, "1")
        param1 = selectedTab;
        param2 = contryFilter;
        binds()
    }

    private fun binds() {
        // Only the first call to binds registers the observer on pagedList and the itemClickEvent
        // subscription.
        if (isBound) return
        isBound = true
        // Branches on the first item's pageNo. An empty pageNo installs a new empty adapter and
        // leaves mAdapter as it is. Page "1" calls add with 0 and attaches the click listener. Any
        // later page calls add with 1.
        mViewModel.pagedList.observe(this, Observer<List<EconCalendarInfo>> {
            var data : List<EconCalendarInfo> = it
            var type =  it.isEmpty()
            var datass = ArrayList<EconCalendarInfo>(it)
            if(it.size > 0) {
                if (data.get(0).pageNo.length == 0){
                    mRecyclerView.adapter = EconCalendarPagedAdapter(ArrayList())
                }else if (data.get(0).pageNo == "1"){
                    mAdapter.add(datass, 0)
                    mAdapter.setCalendarEventClickedListener(this@EconCalendarFragment)
                    mRecyclerView.adapter = mAdapter
                }else{
                    mAdapter.add(datass, 1)
                    mRecyclerView.adapter = mAdapter
                }
            }else{
                // An empty emission is still passed to mAdapter with 0.
                mAdapter.add(datass, 0)
            }
        })
        // Clicked links open in the browser
        mAdapter.getItemClickEvent()
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))
                .subscribe(BaseApplication.INSTANCE::jumpBrowser)
    }

    private fun onMenuSelected(menuItem: MenuItem) {
        // Maps the menu id to a sort key and writes it to the view model's sort value. Any other
        // id throws.
        mViewModel.sort.value = when (menuItem.itemId) {
            R.id.menu_repos_letter -> {
                "full_name"
            }
            R.id.menu_repos_update -> {
                "updated"
            }
            R.id.menu_repos_created -> {
                "created"
            }
            else -> {
                throw Throwable("failure menuItem id.")
            }
        }
    }

    private fun openEconcalendarDetails(data: EconCalendarInfo) {
        // Copies the event's fields into extras on an intent for EconCalendarDetailsActivity.
        val data_id = data.nEventHeaderId
        val mIntent = Intent(context, EconCalendarDetailsActivity::class.java)
        mIntent.putExtra("caption", data.sEventName)
        mIntent.putExtra("forecastValue", data.nEventForecast)
        mIntent.putExtra("previousValue", data.nEventPrevious)
        mIntent.putExtra("actualValue", data.nEventActual)
        mIntent.putExtra("releaseDate", data.sEventDate)
        mIntent.putExtra("country", data.sEventCountryName)
        mIntent.putExtra("eventId",data_id)
        startActivity(mIntent)
    }
}
