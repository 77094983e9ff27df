/*
 * Shows three tab pages of IPO listings in a ViewPager linked to a TabLayout, each page an
 * IpoFragment. Page order, title order and tab position all line up. Selecting a tab tells that
 * position's fragment to load data, passing the position as a string. FragmentAdapter serves the
 * pre-built fragments and titles from two parallel lists.
 */
package com.tortanix.android.ui.main.ipo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R

class IpoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipo)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val tabLayout =
            findViewById<TabLayout>(R.id.tabs)
        val viewPager =
            findViewById<ViewPager>(R.id.view_pager_main)
        // There are three pages, so a limit of 2 keeps every page alive from any selected one. For
        // example, on page 0, pages 1 and 2 are both within two steps.
        viewPager.offscreenPageLimit = 2

        //list of tab title
        val mTitles: MutableList<String> = ArrayList()
        // Index 0 is Ongoing, 1 is Forthcoming and 2 is Recently Closed, and these indices become
        // the strings passed to executeNetwork.
        mTitles.add("Ongoing")
        mTitles.add("Forthcoming")
        mTitles.add("Recently Closed")

        //add three tabs
        tabLayout.addTab(tabLayout.newTab().setText(mTitles[0]))
        tabLayout.addTab(tabLayout.newTab().setText(mTitles[1]))
        tabLayout.addTab(tabLayout.newTab().setText(mTitles[2]))

        //init three fragment according tab
        val mFragments: MutableList<Fragment> = ArrayList()
        mFragments.add(IpoFragment())
        mFragments.add(IpoFragment())
        mFragments.add(IpoFragment())
        val supportFragmentManager = supportFragmentManager
        val adapter =
            FragmentAdapter(
                supportFragmentManager,
                mFragments,
                mTitles
            )
        viewPager.adapter = adapter
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the labels come
        // from mTitles and swipes and tab taps stay in sync.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // instantiateItem returns the page already held for this position or creates it,
                // so the cast needs every page to be an IpoFragment. Selecting position 1 sends
                // "1".
                val position: Int = tab.position
                (adapter.instantiateItem(viewPager, position) as IpoFragment).executeNetwork(
                    position.toString() + ""
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }


    /**
     * getCount uses the fragment list's size, so mTitles needs at least that many entries or
     * getPageTitle throws.
     */
    class FragmentAdapter(
        fm: FragmentManager,
        private val mFragments: List<Fragment>,
        private val mTitles: List<String>
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Return the Fragment associated with a specified position.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        /**
         * Return the number of views available.
         */
        override fun getCount(): Int {
            return mFragments.size
        }

        /**
         * This method may be called by the ViewPager to obtain a title string
         * to describe the specified page.
         * @param position The position of the title requested
         * @return A title for the requested page
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

    }
}
