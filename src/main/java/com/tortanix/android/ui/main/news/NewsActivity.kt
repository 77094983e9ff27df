/*
 * Hosts a two-tab news screen. onCreate sets up a toolbar with a back action and takes the first
 * page's arguments from the launching intent. It then wires a ViewPager to the tab layout through
 * FragmentAdapter. Back presses go through the fragment back stack before the activity closes.
 */
package com.tortanix.android.ui.main.news

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.charts.FragmentAdapter
import com.tortanix.android.ui.main.rssNews.RssNewsFragment

class NewsActivity : AppCompatActivity() {

    private lateinit var mFragmentAdapter: FragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Both stay empty unless the intent carries flag "1"; a missing extra compares unequal, so
        // it also leaves them empty.
        var keyOfMd = ""
        var mdSerialFrag = ""


        if(intent.getStringExtra("flag") == "1")
        {
            keyOfMd = AppConstants.objTagDataMD.strKeyOfData
            mdSerialFrag = "10"

        }

     val  onTabs = findViewById<TabLayout>(R.id.mTab)
        val fragments = findViewById<ViewPager>(R.id.view_pager_main)
        val titleList : MutableList<String> = mutableListOf()
        titleList.add("Ticker")
        titleList.add("Others")
        onTabs.addTab(onTabs.newTab().setText(titleList.get(0)))
        onTabs.addTab(onTabs.newTab().setText(titleList.get(1)))
        // fragmentList and titleList are paired by index, so position 0 is the NewsFragment under
        // "Ticker" and position 1 the RssNewsFragment under "Others".
        val fragmentList : MutableList<Fragment> = mutableListOf()
        fragmentList.add(NewsFragment(mdSerialFrag,keyOfMd))
        fragmentList.add(RssNewsFragment())
        mFragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList, titleList)
        fragments.adapter = mFragmentAdapter
        onTabs.setupWithViewPager(fragments)

    }

  /**
   * With exactly one back-stack entry the activity finishes instead of popping it, with more only
   * the top entry is popped, and with none the default handling runs.
   */
  override  fun onBackPressed() {
    val fm = supportFragmentManager
    val entryCount = fm.backStackEntryCount
    if (entryCount == 1) {
      finish()
    } else if (entryCount > 1) {
      fm.popBackStack()
    } else {
      super.onBackPressed()
    }
  }

}
