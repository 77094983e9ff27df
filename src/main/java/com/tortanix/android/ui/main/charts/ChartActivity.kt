/*
 * Shows the detail screen for the scrip held in AppConstants.objTagDataMD, with a toolbar titled
 * by its description and a ViewPager of tabbed fragments. Its menu opens an alert editor in an
 * overlay container, opens news, saves the current profile as default, or removes the scrip from
 * the current profile after a confirmation dialog. Removal runs through RemoveScripViewModel,
 * whose paged-list LiveData is observed in bind(). Each response updates the in-memory profile
 * list, is handed to RemoveScripLocalDBViewModel, and returns the user to MarketWatchActivity.
 * Most state lives in AppConstants globals shared with other screens.
 */
package com.tortanix.android.ui.main.charts

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.android.rhine.base.view.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.main.alerts.AlertFragment
import com.tortanix.android.ui.main.corporateFundamental.CorporateFundamentalFragment
import com.tortanix.android.ui.main.marketdepth.MarketDepth
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import com.tortanix.android.ui.main.news.NewsActivity
import com.tortanix.android.ui.main.pivot.PivotFragment
import com.tortanix.android.ui.main.portfolio.MarketWatchPmsFragment
import com.tortanix.android.ui.main.removeScrip.RemoveScripLocalDBViewModel
import com.tortanix.android.ui.main.removeScrip.RemoveScripViewModel
import com.tortanix.android.ui.main.removeScrip.RemoveScripLocalDBModule
import com.tortanix.android.ui.main.removeScrip.removeScripModule
import com.tortanix.android.ui.main.technical.TechnicalFragment

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Resolves its view models from a lazily built Kodein container.
 */
class ChartActivity : BaseActivity() {
    override
    /**
     * Extends the application container with the remove-scrip modules, so the two instance()
     * delegates below resolve only when first read.
     */
    val kodein = Kodein.lazy {
        extend(parentKodein)
        import(removeScripModule)
        import(RemoveScripLocalDBModule)
    }
    override val layoutId: Int get() = R.layout.activity_chart
    /**
     * The editor is taken once when the activity is constructed and reused by every
     * setDefaultProfile call.
     */
    val l_sharedPreferences: SharedPreferences = (BaseApplication.INSTANCE).getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    val editor = l_sharedPreferences.edit()
    private val removeScripViewModel: RemoveScripViewModel by instance()
    internal val removeScripLocalDBViewModel: RemoveScripLocalDBViewModel by instance()

    var profileName: String = ""
    /**
     * Set in onRemoveScrip and compared in bind() to find the removed scrip in the current
     * profile.
     */
    var KeyOfData: String = ""
    var m_nCurrentProfileIndex: Int = 0
    /**
     * Filled in onCreate and refilled in onRemoveScrip, so reading it before onCreate throws.
     */
    lateinit var m_strProfileNames: Array<String>
    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The layout is set here as well as through layoutId.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart)
        m_strProfileNames = AppConstants.profilelist.profileNames

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        try {
            // Failures reading the scrip description are printed and leave the toolbar title
            // unchanged.
            toolbar.title =AppConstants.objTagDataMD.strScripDesc
        } catch (e: Exception) {
            e.printStackTrace()
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        //tab layout
        val tabLayout: TabLayout = findViewById(R.id.tab_layout_main)
        //viewpager
        var viewPager: ViewPager = findViewById(R.id.view_pager_main)
        viewPager!!.offscreenPageLimit = 0

        // title array
        val listTitle = ArrayList<String>()

        listTitle.add("Market Depth")
        listTitle.add("Pivot Point")
        listTitle.add("Technicals")
        listTitle.add("PMS")
        // Because && binds tighter than ||, this is true for any scrip in segment 3, or an
        // EQ-series scrip in segment 4.
        if(AppConstants.objTagDataMD.strSeries == "EQ" &&AppConstants.objTagDataMD.iSegmentId == 4 || AppConstants.objTagDataMD.iSegmentId == 3)
        {
            listTitle.add("Corporate Fundamentals")

        }

        // adding tab item dynamically
        tabLayout.addTab(tabLayout.newTab().setText(listTitle[0]))
        tabLayout.addTab(tabLayout.newTab().setText(listTitle[1]))
        tabLayout.addTab(tabLayout.newTab().setText(listTitle[2]))
        tabLayout.addTab(tabLayout.newTab().setText(listTitle[3]))
        // The same test decides the fifth tab and the fifth fragment, so the titles, tabs and
        // fragments stay aligned by index.
        if(AppConstants.objTagDataMD.strSeries == "EQ" &&AppConstants.objTagDataMD.iSegmentId == 4 || AppConstants.objTagDataMD.iSegmentId == 3)
        {
            tabLayout.addTab(tabLayout.newTab().setText(listTitle[4]))
        }

        tabLayout.tabMode = TabLayout.MODE_FIXED

        // setting view pager and tab layout
        val listFragments = ArrayList<Fragment>()
        listFragments.add(MarketDepth())
        listFragments.add(PivotFragment())
        listFragments.add(TechnicalFragment())
        listFragments.add(MarketWatchPmsFragment())
        if(AppConstants.objTagDataMD.strSeries == "EQ" && AppConstants.objTagDataMD.iSegmentId == 4 || AppConstants.objTagDataMD.iSegmentId == 3)
        {
            // Receives the scrip's iFTCode as a string.
            listFragments.add(CorporateFundamentalFragment(AppConstants.objTagDataMD.iFTCode.toString()))
        }
        // The adapter gets the same title list, so setupWithViewPager can label the tabs from the
        // adapter.
        viewPager!!.adapter = FragmentAdapter(supportFragmentManager, listFragments, listTitle)
        tabLayout.setupWithViewPager(viewPager)

        // Observation starts once per onCreate, tied to this activity's lifecycle.
        bind()
    }
    companion object {
        var TAG = ""
        /**
         * Starts HomeActivity from the given activity and returns that same activity.
         */
        fun launch(activity: FragmentActivity): FragmentActivity {
            activity.apply {
                startActivity(Intent(this, HomeActivity::class.java))
            }

            return activity
        }

    }
    /**
     * Shows the tabs again, since onSearchOpen hides them.
     */
    override fun onResume() {
        super.onResume()
        val tabLayout: TabLayout = findViewById(R.id.tab_layout_main)
        tabLayout!!.visibility = View.VISIBLE

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_repos_filter_type, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each handled item returns true; others go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_repos_created -> {
                onSearchOpen()
                return true
            }
            R.id.menu_repos_letter -> {
                onNewsOpen()
                return true
            }
            R.id.menu_repos_update -> {

                setDefaultProfile()
                return true
            }
            R.id.menu_delete -> {

                onRemoveScrip()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With exactly one back-stack entry, such as the alert overlay, the activity finishes instead
     * of popping. Above one it pops, and at zero the default handling runs.
     */
    override fun onBackPressed() {
        val fPackageManager: FragmentManager = supportFragmentManager
        val backStackCount = fPackageManager.backStackEntryCount

        if (backStackCount == 1) finish() else if (backStackCount > 1) fPackageManager.popBackStack() else super.onBackPressed()
    }
    fun bind()
    {
        // Each emitted response triggers a toast, an in-memory removal, a database update and
        // navigation.
        removeScripViewModel.removeScripPagedList.observe(this, { response ->

            val str = response

            // the message is the value of the third "|"-separated field
            var strTemp: String = response.split("|")[2]
            // A response whose third field is "a=b" toasts "b". Fewer than three fields, or no
            // "=", throws an index error.
            strTemp = strTemp.split("=")[1]
            Toast.makeText(BaseApplication.INSTANCE, strTemp, Toast.LENGTH_SHORT).show()

            // Re-fetches the current profile on each pass, matching scrips by KeyOfData.
            for (iCnt in 0 until AppConstants.profilelist.getProfileDatafromName(
                MarketWatchActivity.m_strCurrentProfileName
            ).objTagData.size) {

                if (AppConstants.profilelist.getProfileDatafromName(MarketWatchActivity.m_strCurrentProfileName).objTagData[iCnt].strKeyOfData == KeyOfData) {

                    // When a key matches, the entry at AppConstants.whichscrip is removed, and
                    // chkremoveflag records that a removal happened.
                    AppConstants.profilelist.getProfileDatafromName(
                        MarketWatchActivity.m_strCurrentProfileName
                    ).objTagData.removeAt(AppConstants.whichscrip)

                    AppConstants.chkremoveflag = true
                    break
                }
            }


            // An empty response skips the database update and the navigation, but still reaches
            // the split above.
            if (str != "") {

                // Runs on the main thread through GlobalScope, so it is not cancelled with this
                // activity.
                GlobalScope.launch(Dispatchers.Main) {
                    removeScripLocalDBViewModel.processRemoveScripResponse(str)
                }

                val intent =
                    Intent(this@ChartActivity, MarketWatchActivity::class.java)
                // CLEAR_TOP reuses an existing MarketWatchActivity in the task and drops the
                // screens above it.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP

                intent.putExtra("profileName", profileName)
                startActivity(intent)
            }

        })
    }
    /**
     * Hides the tabs, shows alertContainer and adds AlertFragment once. Its back-stack entry is
     * what onBackPressed counts.
     */
    private fun onSearchOpen() {

        val tabLayout: TabLayout = findViewById(R.id.tab_layout_main)
        tabLayout.visibility = View.GONE
        title = "Set Alert"
        var iFragment: Fragment = Fragment()
        val iAlertHolder: FrameLayout = findViewById(R.id.alertContainer)
        iAlertHolder.visibility=View.VISIBLE

        iFragment = AlertFragment()

        val iFragManager = supportFragmentManager

        // The tag check prevents a second AlertFragment when the menu item is chosen again.
        if (iFragManager.findFragmentByTag("AlertFragment") == null) {
            iFragManager
                .beginTransaction()
                .add(R.id.alertContainer, iFragment,"AlertFragment")
                .addToBackStack("ChartFragment")
                .commitAllowingStateLoss()
        }
    }
    /**
     * Opens NewsActivity with the extra "flag" set to "1".
     */
    fun onNewsOpen() {
        val newsIntent = Intent(this, NewsActivity::class.java)
        newsIntent.putExtra("flag", "1")
        startActivity(newsIntent)
    }
    /**
     * Saves the profile at AppConstants.profileIndex as default in three places: the global index,
     * SharedPreferences through a synchronous commit, and the view model. Any exception is printed
     * and swallowed.
     */
    private fun setDefaultProfile() {
        try {
            if (m_nCurrentProfileIndex != -1) {
                if (m_strProfileNames.isNotEmpty()) {

                    // An out-of-range profileIndex throws here and lands in the catch.
                    val iSetDefualt =
                        AppConstants.profilelist.getIdFromName(m_strProfileNames[AppConstants.profileIndex])
                    AppConstants.DEFUALT_PROFILE_INDEX = iSetDefualt
                    editor.putInt("default_profile_id", iSetDefualt)
                    editor.commit()

                    // Calls both overloads, with the id and then with none.
                    removeScripViewModel.setDefaultProfile(iSetDefualt)
                 removeScripViewModel.setDefaultProfile()
                }
            }
        } catch (e: Exception) {
            println(e.printStackTrace())
        }

    }
    /**
     * Captures the key, instrument and segment of the shown scrip, then asks for confirmation
     * before removing it.
     */
    private fun onRemoveScrip()
    {
        var objTagData=AppConstants.objTagDataMD
        KeyOfData=objTagData.strKeyOfData
        val instrid=objTagData.iInstrumentId
        val segid=objTagData.iSegmentId

         // Reads the name from the array as it was before the refresh on the next line.
         val strprofilename = m_strProfileNames[AppConstants.profileIndex]
        m_strProfileNames = AppConstants.profilelist.profileNames
        profileName = strprofilename
        var alertDialog: AlertDialog.Builder? = null

        alertDialog = AlertDialog.Builder(this)

//set title
        alertDialog.setTitle("Do you Want to Remove Scrip")
//set positive button
        alertDialog.setPositiveButton("Yes"){ dialogInterface, i ->

            removeScripViewModel.removeScrip(KeyOfData,instrid,segid,profileName)
            // Runs after removeScrip, inside the Yes handler.
            removeScripViewModel.removeScripInit()

        }//set negative button

        // Calls setCancelable on the builder, after the dialog has already been created.
        alertDialog.setNegativeButton("No"){ dialogInterface, i ->
            alertDialog.setCancelable(true)
        }
//create dialog box
        val alert: AlertDialog = alertDialog.create()
//set cancelable false.
        alert.setCancelable(false)
//show dialog box
        alert.show()

        // Both buttons exist only after show(). Each is given a white background and black text,
        // whatever its variable name says.
        val btnPositive: Button = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnPositive.setBackgroundColor(Color.WHITE)
        btnPositive.setTextColor(Color.BLACK)
        val btnNegative: Button = alert.getButton(AlertDialog.BUTTON_POSITIVE)
        btnNegative.setBackgroundColor(Color.WHITE)
        btnNegative.setTextColor(Color.BLACK)
    }
}
