package com.tortanix.android.ui.main.charts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The adapter hands out the instances it was given, not new ones. Callers cast getItem
 * results and call methods on those live fragments.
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
