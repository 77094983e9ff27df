/*
 * Hosts three ScansFragment pages in a ViewPager tied to a TabLayout, with a spinner that picks
 * the instrument. The spinner writes nInstrumentId and sInstrumentName and then tells the adapter
 * its data changed. Selecting a tab looks up that page's fragment and hands it the tab position,
 * the tab layout and the current instrument, so changes from the spinner reach the fragments this
 * way. Back presses finish the activity at one back-stack entry and pop when there are more.
 */
package com.tortanix.android.ui.main.scans

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.ui.main.charts.FragmentAdapter

class ScanListActivity : AppCompatActivity() {
    //ADAPTER INIT
    private lateinit var mFragmentAdapter: FragmentAdapter
    /**
     * Shared between the spinner and tab listeners; the defaults 1 and "EQ" are the same as
     * spinner position 0.
     */
    var nInstrumentId = 1
    var sInstrumentName = "EQ"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scans)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val spinner = findViewById<View>(R.id.spinnerExchange) as AppCompatSpinner
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Positions 1 and 2 share id 2 and differ only by name; any position above 3
                // leaves both values as they were.
                if (position == 0){
                    nInstrumentId = 1
                    sInstrumentName = "EQ"


                }else if (position ==1){
                    nInstrumentId = 2
                    sInstrumentName = "Contract"

                }else if (position ==2){
                    nInstrumentId = 2
                    sInstrumentName = "Continuous"

                }else if (position ==3){
                    nInstrumentId = 1
                    sInstrumentName = "MCX FUT"

                }
                // Action if item selected
                mFragmentAdapter.notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Action if nothing selected

            }
        }


        //Defined TAB layout
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        //Defined view pager
        val viewPager: ViewPager = findViewById(R.id.view_pager_main)
        //Set pre-loading page number
        viewPager.offscreenPageLimit = 2

        //Add tab title
        val title = ArrayList<String>()
        // This list gives the text for the tabs added below and is also passed to the adapter.
        title.add("Technical")
        title.add("Price")
        title.add("Volume")
        //Obtain the TAB and put it in the layout/as tab layout
        tabLayout.addTab(tabLayout.newTab().setText(title[0]))
        tabLayout.addTab(tabLayout.newTab().setText(title[1]))
        tabLayout.addTab(tabLayout.newTab().setText(title[2]))


        //Obtain Fragments
        val fragments = ArrayList<Fragment>()

        val menpeiFragment = ScansFragment()
        val peixunFragment = ScansFragment()
        val jishuFragment = ScansFragment()


        // One Bundle is shared by all three fragments and holds the instrument values from
        // onCreate time; later spinner choices do not change it.
        val args = Bundle()
        args.putInt("instrumentId", nInstrumentId)
        args.putString("instrumentName", sInstrumentName)
        menpeiFragment.arguments = args
        peixunFragment.arguments = args
        jishuFragment.arguments = args
        fragments.add(menpeiFragment)
        fragments.add(peixunFragment)
        fragments.add(jishuFragment)

        //Providing adapter: parameters include the fragment manager, fragment list, and title list

        mFragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, title)

        viewPager.adapter = mFragmentAdapter
        // setupWithViewPager rebuilds the tab list from the adapter and keeps it in step with page
        // swipes.
        tabLayout.setupWithViewPager(viewPager)

        //Pass the selected tab position and current instrument to the tab's fragment
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {


                val position = tab.position
                // Asks the adapter for the fragment at the selected page; the cast below needs
                // every page to be a ScansFragment.
                var sendTab = (mFragmentAdapter.instantiateItem(viewPager, position))

                (sendTab as ScansFragment).scanTabReplace(position.toString(), tabLayout, nInstrumentId, sInstrumentName)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })



    }


    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount

        // With exactly one entry the activity closes instead of popping it; with more, one entry
        // is popped; with none, the default handling runs.
        if (count == 1) {
            // count 1 maps to the root fragment

            super.finish()
        } else if (count > 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

}
