/*
 * Shows the economic calendar as four swipeable tabs and lets the user pick which countries to
 * filter by. The saved selection is a list of dialog positions stored under "econPref". Both
 * onCreate and the Done button turn those positions into a comma-separated string of country codes
 * and publish it in AppConstants.econCountryPref. Tab changes and filter changes are pushed into
 * the fragment for the active page, which is found through the adapter by the 1-based selectedTab.
 * The preferences and editor are fetched when the activity object is constructed, before onCreate
 * runs.
 */
package com.tortanix.android.ui.main.econCalendar

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.utils.Utilities

class EconCalendarActivity : AppCompatActivity() {

    /**
     * 1-based number of the active tab, kept as a string. onTabSelected sets it to position + 1,
     * and openCountryList subtracts 1 to find that page's fragment.
     */
    var selectedTab = "1"
    /**
     * Scratch value reused while mapping each selected position to a code. It ends up holding the
     * last mapped code.
     */
    var countryCodes = "-1"
    private lateinit var mFragmentAdapter: FragmentAdapter

    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences(
        "MVMPreferences", Context.MODE_PRIVATE
    )
    /**
     * Taken once at construction and reused by the Done button to commit the selection.
     */
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()
    /**
     * Positions in the sorted country list that are currently selected, where 0 is the "All"
     * entry.
     */
    val itemsSelected = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_econ_calendar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        val countryFilter = findViewById<ImageButton>(R.id.country_filter)
        countryFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openCountryList(view)
            }
        })

        var tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        var viewPager = findViewById<ViewPager>(R.id.view_pager_main)

        itemsSelected.clear()
        // The stored value is written by ArrayList.toString(), e.g. "[0, 3]". After splitting on
        // commas, each piece can still carry a bracket or a leading space, hence the stripping and
        // trimming. A missing preference defaults to "-1", which is read as position 0.
        var arr = Utilities.split(l_sharedPreferences.getString("econPref", "-1"), ",")

        for (i in arr.indices) {
            arr[i] = arr[i].replace("[", "")
            arr[i] = arr[i].replace("]", "")
            // A "-1" piece becomes position 0. Blank pieces, such as the single one left from an
            // empty list "[]", are skipped.
            if (arr[i].trim().toString() == "-1")
                itemsSelected.add(0)
            else if (arr[i].trim().isNotEmpty())
                itemsSelected.add(arr[i].trim().toInt())
        }

        var countryPref = ""
        for (i in 0..itemsSelected.size - 1) {
            countryCodes = itemsSelected[i].toString()

            // Map the selected list position to its country code
            if (countryCodes == "0")
                countryCodes = "-1"

            // Position 0 has already become "-1", which matches none of these branches, so it
            // passes through unchanged. Any position above 13 keeps its own number. Worked
            // example: the stored value "[0, 3]" gives positions 0 and 3, which become the string
            // "-1,13".
            if (countryCodes == "1")
                countryCodes = "9"
            else if (countryCodes == "2")
                countryCodes = "2"
            else if (countryCodes == "3")
                countryCodes = "13"
            else if (countryCodes == "4")
                countryCodes = "10"
            else if (countryCodes == "5")
                countryCodes = "3"
            else if (countryCodes == "6")
                countryCodes = "4"
            else if (countryCodes == "7")
                countryCodes = "1"
            else if (countryCodes == "8")
                countryCodes = "5"
            else if (countryCodes == "9")
                countryCodes = "6"
            else if (countryCodes == "10")
                countryCodes = "11"
            else if (countryCodes == "11")
                countryCodes = "12"
            else if (countryCodes == "12")
                countryCodes = "7"
            else if (countryCodes == "13")
                countryCodes = "8"

            // The first code starts the string and later ones are appended after a comma. With no
            // selection the result stays empty.
            if (i == 0)
                countryPref = countryCodes
            else
                countryPref = countryPref + "," + countryCodes
        }
        AppConstants.econCountryPref = countryPref

        // Keeps the three pages beside the current one alive, so with four tabs every fragment
        // stays created.
        viewPager.offscreenPageLimit = 3

        val tabTitle = ArrayList<String>()
        tabTitle.add("TODAY")
        tabTitle.add("CURRENT WEEK")
        tabTitle.add("NEXT WEEK")
        tabTitle.add("PREVIOUS WEEK")

        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[0]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[1]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[2]))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitle[3]))

        val fragmentList = ArrayList<Fragment>()
        // Only the first page is built with a tab number (1). The others receive their data
        // through weekWiseData when their tab is selected.
        fragmentList.add(EconCalendarFragment.getInstance(selectedTab.toInt()))
        fragmentList.add(EconCalendarFragment())
        fragmentList.add(EconCalendarFragment())
        fragmentList.add(EconCalendarFragment())

        mFragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList, tabTitle)

        viewPager.adapter = mFragmentAdapter
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = 0

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position

                // instantiateItem returns the fragment the adapter already holds for that
                // position, or creates it. The cast therefore reaches the page being shown, which
                // is then told which week and which countries to load.
                selectedTab = (position + 1).toString()
                (mFragmentAdapter.instantiateItem(viewPager, position) as EconCalendarFragment).weekWiseData(
                    selectedTab,
                    AppConstants.econCountryPref
                )
            }
        })
    }

    private fun openCountryList(view: View) {
        // Cleared and rebuilt from the stored preference, so toggles from an earlier cancelled
        // dialog do not carry over.
        countryCodes = ""
        itemsSelected.clear()

        var country_list = arrayOf<String>()
        var checkedItemsCountry = BooleanArray(0)

        // Fourteen entries when both flags are set, only "India" when just the India flag is set,
        // and an empty list otherwise. The checked array is sized to match each case.
        if (AppConstants.bECONCALENDAR_INDIA && AppConstants.bECONCALENDAR_WORLD) {
            country_list = arrayOf(
                "All",
                "India",
                "Canada",
                "France",
                "Germany",
                "Italy",
                "Japan",
                "United Kingdom",
                "United States",
                "Australia",
                "European Monetary Union",
                "New Zealand",
                "Switzerland",
                "China"
            )

            checkedItemsCountry = booleanArrayOf(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false
            )
        } else if (AppConstants.bECONCALENDAR_INDIA && !AppConstants.bECONCALENDAR_WORLD) {
            country_list = arrayOf("India")
            checkedItemsCountry = booleanArrayOf(false)
        }

        // Sorting puts "All" first. The stored positions and the code mapping refer to this
        // alphabetical order, not the order written above.
        country_list = country_list.sortedArray()

        var arr = Utilities.split(l_sharedPreferences.getString("econPref", "-1"), ",")

        for (i in arr.indices) {
            arr[i] = arr[i].replace("[", "")
            arr[i] = arr[i].replace("]", "")

            if (arr[i].trim().toString() == "-1") {
                checkedItemsCountry[0] = true
                itemsSelected.add(0)
            } else if (arr[i].trim().isNotEmpty()) {
                // Each stored position is used directly as an index into checkedItemsCountry to
                // pre-tick that entry.
                checkedItemsCountry[arr[i].trim().toInt()] = true
                itemsSelected.add(arr[i].trim().toInt())
            }
        }

        val builder = AlertDialog.Builder(view.context)
        builder.setTitle("Select Country")
        builder.setMultiChoiceItems(
            country_list,
            checkedItemsCountry
        ) { dialog, which, isChecked ->
            if (which == 0) {
                val clickedItem = checkedItemsCountry[which]
            }

            // which is the clicked position in the sorted list. Ticking adds it and unticking
            // removes it by value, keeping itemsSelected in step with the checkboxes.
            if (isChecked) {
                itemsSelected.add(which)
            } else if (itemsSelected.contains(which)) {
                itemsSelected.remove(which)
            }
        }

        builder.setPositiveButton("Done") { dialog, which ->
            var countryPref = ""
            // Uses the same position-to-code mapping as onCreate.
            for (i in 0..itemsSelected.size - 1) {
                countryCodes = itemsSelected[i].toString()

                // Map the selected list position to its country code
                if (countryCodes == "0")
                    countryCodes = "-1"

                if (countryCodes == "1")
                    countryCodes = "9"
                else if (countryCodes == "2")
                    countryCodes = "2"
                else if (countryCodes == "3")
                    countryCodes = "13"
                else if (countryCodes == "4")
                    countryCodes = "10"
                else if (countryCodes == "5")
                    countryCodes = "3"
                else if (countryCodes == "6")
                    countryCodes = "4"
                else if (countryCodes == "7")
                    countryCodes = "1"
                else if (countryCodes == "8")
                    countryCodes = "5"
                else if (countryCodes == "9")
                    countryCodes = "6"
                else if (countryCodes == "10")
                    countryCodes = "11"
                else if (countryCodes == "11")
                    countryCodes = "12"
                else if (countryCodes == "12")
                    countryCodes = "7"
                else if (countryCodes == "13")
                    countryCodes = "8"

                if (i == 0)
                    countryPref = countryCodes
                else
                    countryPref = countryPref + "," + countryCodes
            }

            (mFragmentAdapter.instantiateItem(
                findViewById<ViewPager>(R.id.view_pager_main),
                selectedTab.toInt() - 1
            ) as EconCalendarFragment).filterCountryList(
                countryPref,
                selectedTab
            )
            // The current tab's fragment has just been filtered with the new codes. The positions
            // are then saved synchronously in ArrayList.toString() form, which is the format the
            // parsing expects. The codes are also published so later tab switches use them.
            editor.putString("econPref", itemsSelected.toString()).commit()
            AppConstants.econCountryPref = countryPref
        }
        // Cancel leaves the preference and econCountryPref unchanged. Toggles stay in
        // itemsSelected until the next dialog open clears it.
        builder.setNegativeButton("Cancel") { dialog, which ->
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Serves a fixed list of prebuilt fragments. getItem returns the same instance for a position
     * rather than creating one. Titles come from a parallel list, so both lists need equal length.
     */
    class FragmentAdapter(
        fm: FragmentManager,
        private val mFragments: List<Fragment>,
        private val mTitles: List<String>
    ) : FragmentStatePagerAdapter(
        fm
    ) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }
}
