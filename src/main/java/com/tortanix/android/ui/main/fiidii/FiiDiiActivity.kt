/*
 * Shows two tabs, Provisional and SEBI, each backed by its own fragment in a ViewPager. The
 * toolbar's back arrow runs the same back-stack logic as the system back key.
 */
package com.tortanix.android.ui.main.fiidii

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.ui.main.charts.FragmentAdapter

class FiiDiiActivity : AppCompatActivity() {

    private lateinit var mFragmentAdapter: FragmentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiidii)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val mTabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val mViewPager = findViewById<ViewPager>(R.id.view_pager_main)

        //Tab的标题
        val tabTitle = ArrayList<String>()
            tabTitle.add("Provisional")
            tabTitle.add("SEBI")

        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[0]))
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitle[1]))

        // Fragments are matched to tabTitle by index, so both lists must keep the same order and
        // length.
        val mFragmentList = ArrayList<Fragment>()
        mFragmentList.add(ProvisionalFragment())
        mFragmentList.add(SEBIFragment())

        // 初始化ViewPager
        mFragmentAdapter =
            FragmentAdapter(supportFragmentManager, mFragmentList, tabTitle)
        mViewPager.adapter = mFragmentAdapter
        // 将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        val backStackCount = fm.backStackEntryCount

        // With one entry left the activity closes instead of popping to an empty screen. With more
        // entries it pops one, and with none it falls back to the default back handling.
        if (backStackCount == 1) {
            finish()
        } else if (backStackCount > 1) {
            fm.popBackStack();
        } else {
            super.onBackPressed()
        }
    }
}
