/*
 * Shows the home screen: a 4-column grid of feature icons, a search box, a share button and a
 * 2-column strip of market index quotes. Picking a grid item goes through onItemClick to
 * showFromMenu, which picks the target activity or the exit and logout dialogs by drawable id.
 * Index quotes come in through setIndexData, which changes the shared AppConstants.indexList
 * entries in place and posts a message to networkCallTask; this fragment is that task's listener,
 * and onNetworkCallComplete redraws the strip. onResume rebuilds the strip from indexList each
 * time the screen returns.
 */
package com.tortanix.android.ui.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.login.LoginActivity
import com.tortanix.android.ui.main.aboutus.AboutUs
import com.tortanix.android.ui.main.addscrip.AddScripActivity
import com.tortanix.android.ui.main.corporateFundamental.CorporateFundamentalMenu
import com.tortanix.android.ui.main.econCalendar.EconCalendarActivity
import com.tortanix.android.ui.main.fiidii.FiiDiiActivity
import com.tortanix.android.ui.main.ipo.IpoActivity
import com.tortanix.android.ui.main.market_info.MarketInfoActivity
import com.tortanix.android.ui.main.mutual_fund.MutualfundActivity
import com.tortanix.android.ui.main.news.NewsActivity
import com.tortanix.android.ui.main.portfolio.PortfolioActivity
import com.tortanix.android.ui.main.scans.ScanListActivity
import com.tortanix.android.ui.main.tickertv.TickerTvActivity
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

import timber.log.Timber

class MainFragment : BaseFragment(), OnItemClicked, NetworkCallListener {

    /**
     * Read at construction through the application singleton, so it is ready before the fragment
     * is attached; exitApp, logout and onResume all use this one "MVMPreferences" file.
     */
    val l_sharedPreferences: SharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    /**
     * A single editor shared by both dialogs, so their puts and removes go through the same object
     * before each commit.
     */
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit()

    /**
     * Lazy, so the container is built on first use, when mViewModel is first read;
     * childFragmentManager is captured then and bound so that modules can inject the child
     * FragmentManager.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(mainKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    override val layoutId = R.layout.demo_homepage
    private val mViewModel: MainViewModel by instance()
    /**
     * Parallel to mMenuText: both arrays hold 21 entries, and entry i of one pairs with entry i of
     * the other in MenuRecyclerViewAdapter. Keep both in the same order when adding or moving an
     * item.
     */
    private val mMenuIconIds = arrayOf(R.drawable.market_watch, R.drawable.profiles, R.drawable.portfolio,
            R.drawable.chart, R.drawable.mutual_fund, R.drawable.insurance, R.drawable.market_info,
            R.drawable.reports, R.drawable.corp_fundamental, R.drawable.econ_calendar, R.drawable.news,
            R.drawable.ipo, R.drawable.scanner, R.drawable.calculator, R.drawable.alerts,
            R.drawable.tickertv, R.drawable.fiidii, R.drawable.setting, R.drawable.about, R.drawable.logout,
            R.drawable.logoff)

    private val mMenuText = arrayOf(R.string.marketwatch, R.string.profile, R.string.portfolio,
            R.string.chart, R.string.mutual_funds, R.string.insurance, R.string.market_info,
            R.string.report, R.string.corporateMenu, R.string.econ, R.string.news,
            R.string.ipo, R.string.scanner, R.string.calculator, R.string.alert, R.string.tickertv,
            R.string.fiidii, R.string.settings, R.string.about, R.string.logout, R.string.exit)

    lateinit var indexListview: RecyclerView
    lateinit var mIndexAdapter: McxNiftyAdpter
    lateinit var networkCallTask: NetworkCallTask

    /**
     * Every choice first calls startStopIndexRequest(1), which is the opposite of the 0 that
     * onResume sends when the strip is shown. Most branches add the "menu" extra, and
     * REORDER_TO_FRONT brings an existing activity instance forward instead of stacking a new one.
     */
    fun showFromMenu(f_nMenuItemId: Int) {
        AppConstants.sendrequest.startStopIndexRequest(1)
        if (f_nMenuItemId == R.drawable.chart) {
            val intent = Intent(context, AddScripActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.portfolio) {
            val intent = Intent(context, PortfolioActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.market_info) {
            val intent = Intent(context, MarketInfoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.logoff) {

            // The exit and logout items open confirmation dialogs rather than starting an
            // activity.
            exitApp()
        } else if (f_nMenuItemId == R.drawable.logout) {
            logout()
        } else if (f_nMenuItemId == R.drawable.econ_calendar) {

            val intent = Intent(context, EconCalendarActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.scanner) {

            // Scanners are only available when the NSE exchange is subscribed
            val strExchange = AppConstants.dynamicList.exchangeNameList
            if (strExchange.contains("NSE")) {
                val intent = Intent(context, ScanListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intent.apply {
                    putExtra("menu", f_nMenuItemId)
                }
                context!!.startActivity(intent)
            } else {
                Toast.makeText(context, "You don't have privilege to see Scanners", Toast.LENGTH_SHORT).show()
            }
        } else if (f_nMenuItemId == R.drawable.about) {
            // Unlike the other branches, About is started with NEW_TASK instead of
            // REORDER_TO_FRONT.
            val intent = Intent(context, AboutUs::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.ipo) {
            val intent = Intent(context, IpoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.mutual_fund) {
            val intent = Intent(context, MutualfundActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.fiidii) {
            // The FII/DII, corporate fundamentals, news and ticker TV branches set no flags and no
            // "menu" extra.
            val intent = Intent(context, FiiDiiActivity::class.java)
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.corp_fundamental) {
            val intent = Intent(context, CorporateFundamentalMenu::class.java)
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.news) {
            val intent = Intent(context, NewsActivity::class.java)
            context!!.startActivity(intent)
        } else if (f_nMenuItemId == R.drawable.tickertv) {
            val intent = Intent(context, TickerTvActivity::class.java)
            context!!.startActivity(intent)
        } else {
            // Icons with no branch of their own (market watch, profiles, insurance, reports,
            // calculator, alerts, settings) reach HomeActivity, which gets the icon id in "menu"
            // to decide what to show.
            val intent = Intent(context, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.apply {
                putExtra("menu", f_nMenuItemId)
            }
            context!!.startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any index update can arrive, because setIndexData sends its refresh
        // message through this task.
        networkCallTask = NetworkCallTask(this)
        // Puts this instance in a shared static field so code outside the fragment can reach it,
        // for example to push index quotes.
        MVMConstants.mainFragment = this
        val manager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.mMenuGrid).layoutManager = manager
        // The listener is this fragment, so taps reach onItemClick and then showFromMenu.
        requireView().findViewById<RecyclerView>(R.id.mMenuGrid).adapter = MenuRecyclerViewAdapter(mMenuIconIds, mMenuText).apply {
            setItemClickedListener(this@MainFragment)
        }
        indexListview = view.findViewById<RecyclerView>(R.id.mcx_nifty_index_listview)
        // Set again in onResume, so the page marker is correct both on first display and on
        // return.
        AppConstants.iCurrentPage = 6
        // Shows the stored reply text with a fixed version line under it.
        requireView().findViewById<TextView>(R.id.subDate).text = AppConstants.sReplyText + "\nVersion : 6.0"
        val ibShareApp = requireView().findViewById<ImageButton>(R.id.share_app)

        ibShareApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareApplication()
            }
        })
        binds()
    }

    private fun binds() {

        requireView().findViewById<SearchView>(R.id.search_stocks).setIconifiedByDefault(false)
        requireView().findViewById<SearchView>(R.id.search_stocks).queryHint = "Search"
        // The object implements both the platform and the appcompat listener interfaces, and the
        // appcompat SearchView uses it through the appcompat one.
        requireView().findViewById<SearchView>(R.id.search_stocks).setOnQueryTextListener(object : android.widget.SearchView.OnQueryTextListener, androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchStock(query)
                // Returning true marks the submit as handled by searchStock, so the view does no
                // default submit action.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Returning false leaves text changes to the view's default handling; nothing
                // searches as the user types.
                return false
            }

        })
        indexListview.setHasFixedSize(true)
        // Two index tiles per row; the adapter itself is attached in onResume.
        val manager = GridLayoutManager(context, 2)
        indexListview.layoutManager = manager
    }

    /**
     * Passes the adapter's value on unchanged; showFromMenu reads it as a drawable id from
     * mMenuIconIds.
     */
    override fun onItemClick(position: Int) {
        Timber.d(position.toString())
        showFromMenu(position)
    }

    fun exitApp() {
        val exitApp = getString(R.string.exitApp)
        // Not cancelable, so the user must press Yes or No.
        val builder = AlertDialog.Builder(context!!).setTitle(getText(R.string.appName)).setMessage(exitApp).setCancelable(false)
                .setIcon(R.drawable.icon)
                .setPositiveButton(getText(R.string.yes), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        AppConstants.bLoggedIn = false
                        AppConstants.cInfofeedmain.CloseConnection()
                        AppConstants.callingActivity = null
                        // On exit, auto_login stays true and logout is set false, so the next
                        // launch can log in automatically; logout does the reverse.
                        editor.putBoolean("auto_login", true).commit()
                        editor.putBoolean("logout", false)
                        editor.commit()

                        activity!!.finish()
                        // Finishing the activity and then ending the process stops every remaining
                        // screen and thread as well.
                        System.exit(0)
                    }
                })
        builder.setNegativeButton(getText(R.string.no), null)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    fun logout() {
        val builder = AlertDialog.Builder(context!!).setTitle("Logout").
        setMessage("Do you want to logout").setCancelable(false)
                .setIcon(R.drawable.icon)
                .setPositiveButton(getText(R.string.yes), object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {


                        AppConstants.bLoggedIn = false


                        AppConstants.cInfofeedmain.CloseConnection()
                        // Sets the logout flag and removes terms_agreed, then turns auto-login off
                        // in both the preferences and AppConstants, so the next start shows the
                        // login screen again.
                        editor.putBoolean("logout", true)
                        editor.remove("terms_agreed")
                        editor.commit()
                        editor.putBoolean("auto_login", false).commit()
                        editor.commit()
                        AppConstants.bAutologin = false
                        // Cleared so that the strip built in onResume after the next login starts
                        // from an empty list.
                        AppConstants.indexList.clear()
                        startActivity(Intent(context!!, LoginActivity::class.java))
                        // Finishing the host activity removes the home screen from the back stack
                        // behind LoginActivity.
                        activity!!.finish()


                    }
                })
        builder.setNegativeButton(getText(R.string.no), null)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onNetworkCallStart() {

    }

    override fun onNetworkCallComplete(msg: Message) {

        try {
            // The safe call skips the refresh if onResume has not attached an adapter yet; any
            // error from the refresh is only printed.
            indexListview.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            println("onNetworkCallComplete ${e}")
        }
    }

    override fun onNetworkCallUpdate(updateMsg: String) {

        // Empty update strings are dropped, so only real messages become toasts.
        if (updateMsg.length != 0) {
            Toast.makeText(context!!, updateMsg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNetworkCallCancel() {

    }

    override fun onResume() {
        try {
            super.onResume()
            // The AppConstants.mainHeaderShowHide preference defaults to "show", so the strip is
            // visible unless it is set to "hide".
            if (l_sharedPreferences.getString(AppConstants.mainHeaderShowHide, "show") == "hide") {
                indexListview.visibility = View.GONE
            } else {
                indexListview.visibility = View.VISIBLE
                // Copies the names from the shared indexList. If an entry fails the IndexClass
                // cast, the loop stops at that point, so the strip shows only the names read
                // before it.
                var mcx_Nifty_indexList = ArrayList<String>()
                var nSize = AppConstants.indexList.size
                if (nSize > 0) {

                    for (i in 0 until nSize) {
                        try {
                            mcx_Nifty_indexList.add((AppConstants.indexList[i] as IndexClass).m_strName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            break
                        }

                    }
                }
                // A new adapter is built on every resume, so the strip matches indexList as it is
                // now.
                mIndexAdapter = McxNiftyAdpter(context!!, mcx_Nifty_indexList)
                indexListview.adapter = mIndexAdapter
                AppConstants.iCurrentPage = 6

                // Sends 0 only when the strip is shown; showFromMenu sends 1 when leaving for
                // another screen.
                AppConstants.sendrequest.startStopIndexRequest(0)

            }

        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * Finds the indexList entry whose m_strKey matches and rewrites its value and signed change in
     * place. Only the first match is updated, and a key with no match changes nothing. Example:
     * value 105 against a previous close of 100 gives change "+" plus ConvertToDecimal(5, ...), 95
     * gives "-" plus ConvertToDecimal(5, ...), and 100 gives "0.00". All amounts go through the
     * same division factor and segment id.
     */
    fun setIndexData(m_strKeyOfData: String, m_nIndexValue: Int, m_nPreviousCloseIndexValue: Int, m_nDivisionFactor: Int, m_nSegmentId: Int) {
        var index: IndexClass
        // A zero value is ignored, so the entry keeps its last value and change.
        if (m_nIndexValue == 0)
            return
        try {
            val nSize = AppConstants.indexList.size

            var i = 0
            while (i < nSize) {
                index = AppConstants.indexList[i] as IndexClass
                if (m_strKeyOfData == index.m_strKey) {
                    index.m_strValue = Utilities.ConvertToDecimal(m_nIndexValue.toLong(), m_nDivisionFactor, m_nSegmentId)
                    if (m_nIndexValue > m_nPreviousCloseIndexValue) {
                        index.m_strChange = "+" + Utilities.ConvertToDecimal((m_nIndexValue - m_nPreviousCloseIndexValue).toLong(), m_nDivisionFactor, m_nSegmentId)
                    } else if (m_nIndexValue < m_nPreviousCloseIndexValue) {
                        index.m_strChange = "-" + Utilities.ConvertToDecimal((m_nPreviousCloseIndexValue - m_nIndexValue).toLong(), m_nDivisionFactor, m_nSegmentId)
                    } else {
                        index.m_strChange = "0.00"
                    }
                    // Posted with what = 0 and arg1 = 1 through networkCallTask, whose listener is
                    // this fragment; onNetworkCallComplete then redraws the strip.
                    val msg = Message()
                    msg.what = 0
                    msg.arg1 = 1
                    networkCallTask.sendMessage(msg)
                    return
                }
                i++

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Starts the view model's search with the query and mode 1 and keeps the query in
     * AppConstants.globalQuery. It then opens AddScripActivity with the text and the "glob" flag,
     * so that screen treats the request as a global search.
     */
    fun searchStock(query: String) {
        mViewModel.searchStock(query, 1)
        AppConstants.globalQuery = query
        val intent = Intent(context, AddScripActivity::class.java)
        intent.apply {
            putExtra("textValue", query)
        }
        intent.apply {
            putExtra("flag", "glob")
        }
        LayoutInflater.from(context)
        startActivity(intent)
    }

    fun shareApplication() {
        try {
            val intent =
                    Intent(Intent.ACTION_SEND)
            // Plain text lets any app that can share text appear in the chooser; the shared text
            // is the app's store listing link.
            intent.type = "text/plain"
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + "com.tortanix.android"
            )
            // The chooser shows every matching app each time instead of using a remembered
            // default.
            startActivity(
                    Intent.createChooser(
                            intent,
                            "Share this application via"
                    )
            )
        } catch (e: Exception) {
            e.stackTrace
        }
    }
}
