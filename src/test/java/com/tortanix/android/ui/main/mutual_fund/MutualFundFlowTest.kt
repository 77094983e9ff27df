package com.tortanix.android.ui.main.mutual_fund

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import standin.StandIns

/**
 * Jobs 30-36: each page of the mutual fund tile against the stand-in pipe server's fund data,
 * with the session a login leaves in AppConstants; filters go through each screen's ViewModel
 * (New Funds' through its filter popup). Rows are read as a phone's screen lays the lists out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MutualFundFlowTest {
    private lateinit var servers: StandIns.Running
    private lateinit var activity: FragmentActivity

    @Before
    fun startServers() {
        servers = StandIns.start()
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = servers.httpPort()
        ServerSettings.feedPort = servers.feedPort()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "robolectric")
        AppConstants.strUserId = "DEMO"
        AppConstants.strSessionId = "S1"
        activity = Robolectric.buildActivity(MutualfundActivity::class.java).setup().get()
        val list = activity.supportFragmentManager.findFragmentByTag("MutualFundListFragment") as MutualFundListFragment
        waitFor("filter lists") { runCatching { list.filterData; list.datefilterData }.isSuccess }
    }

    @After
    fun stopServers() {
        ServerSettings.host = null
        servers.close()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun fragment(tag: String): Fragment = activity.supportFragmentManager.findFragmentByTag(tag)!!

    /** Taps the tile's menu entry and returns the page it opens. */
    private fun open(entry: String): Fragment {
        val menu = activity.findViewById<RecyclerView>(R.id.mutualFundRecyclerView)
        menu.run { measure(0, 0); layout(0, 0, 1080, 20000) }
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { entry in texts(it) }
            .findViewById<View>(R.id.mutual_fund_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment(entry)
    }

    private fun list(f: Fragment, id: Int = R.id.mRecyclerView) = f.requireView().findViewById<RecyclerView>(id)

    /** Waits until the page's list holds the scheme `first` (and not `gone`) and returns the list's texts. */
    private fun rows(f: Fragment, first: String, id: Int = R.id.mRecyclerView, gone: String = "\u0000"): List<String> {
        waitFor(first) {
            texts(list(f, id)).let { first in it && gone !in it }
        }
        return texts(list(f, id))
    }

    private fun noRecords(f: Fragment) = waitFor("no-record state") {
        f.requireView().findViewById<TextView>(R.id.nodata).run { visibility == View.VISIBLE && text == "No data to display." }
    }

    /** The screen's ViewModel, as its filter popup calls it. */
    private fun vm(f: Fragment): Any = f.javaClass.getDeclaredMethod("getMViewModel").apply { isAccessible = true }.invoke(f)

    /** Taps the first row's detail target and returns the page that replaces the list. */
    private fun details(f: Fragment, tag: String, target: Int, id: Int = R.id.mRecyclerView): Fragment {
        list(f, id).getChildAt(0).findViewById<View>(target).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment(tag)
    }

    /** A finger drawn up the list and lifted, as a user scrolls it. */
    private fun swipeUp(list: RecyclerView) {
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, at: Long, y: Float) =
            MotionEvent.obtain(t, t + at, action, 500f, y, 0).also { list.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0, 1500f)
        for (i in 1..5) touch(MotionEvent.ACTION_MOVE, i * 100L, 1500f - i * 200)
        touch(MotionEvent.ACTION_UP, 1500, 500f)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun shown(f: Fragment, vararg what: String) = waitFor(what.joinToString()) {
        f.view != null && texts(f.requireView()).containsAll(what.toList())
    }

    @Test
    fun navReportFiltersByHouseAndCategoryAndOpensSchemeDetails() {
        val nav = open("NAV")
        // First load: fund house 6712 (HDFC), every type and category, by name
        assertFalse(rows(nav, "HDFC Gilt Fund").any { it.startsWith("SBI") || it.startsWith("DSP") })
        val m = vm(nav) as com.tortanix.android.ui.main.mutual_fund.mfnav_report.MutualFundNavReportViewModel
        m.refreshDataSource("", "6716", "1", "4", "Gilt")
        noRecords(nav)
        m.refreshDataSource("", "6716", "1", "4", "")
        assertFalse("DSP Top 100 Equity Fund" in rows(nav, "DSP Liquidity Fund Direct"))
        shown(details(nav, "MutualSchemeDetailsFragment", R.id.scheme_detail), "DSP Liquidity Fund", "3412.60")
    }

    /** New funds' filter: picks [house] (null leaves it) and types [scheme], then Apply. */
    private fun newFundFilter(f: Fragment, house: String?, scheme: String) {
        f.requireView().findViewById<View>(R.id.filter_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        if (house != null) {
            dialog.findViewById<Button>(R.id.mutual_fund).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == house }
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        }
        dialog.findViewById<EditText>(R.id.search_scheme).setText(scheme)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newFundsListsOffersOfTheChosenHouse() {
        val nf = open("New Funds")
        assertEquals(2, rows(nf, "SBI Balanced Advantage Fund NFO", R.id.aumRecyclerView).count { it.endsWith("NFO") || it.endsWith("1861D") })
        newFundFilter(nf, "HDFC Mutual Fund", "")
        rows(nf, "HDFC Fixed Maturity Plan 1861D", R.id.aumRecyclerView, gone = "SBI Balanced Advantage Fund NFO")
        newFundFilter(nf, null, "zzz")
        noRecords(nf)
        assertEquals(0, list(nf, R.id.aumRecyclerView).run { measure(0, 0); layout(0, 0, 1080, 20000); childCount })
    }

    @Test
    fun aumReportRanksHousesForTheMonthAndOpensTheirSchemes() {
        val aum = open("AUM Report")
        rows(aum, "HDFC Mutual Fund", R.id.aumRecyclerView)
        val m = vm(aum) as com.tortanix.android.ui.main.mutual_fund.mf_aum.AumViewModel
        m.refreshDataSource(1, "Jan-2024")
        noRecords(aum)
        m.refreshDataSource(1, "Feb-2024")
        val houses = rows(aum, "SBI Mutual Fund", R.id.aumRecyclerView)
        assert(houses.indexOf("SBI Mutual Fund") < houses.indexOf("DSP Mutual Fund")) { houses }
        val schemes = details(aum, "AumSchemeDetailsFragment", R.id.scheme_detail, R.id.aumRecyclerView)
        shown(schemes, "SBI Liquid Fund")
        assertFalse("SBI Bluechip Fund" in texts(schemes.requireView()))
    }

    @Test
    fun screenerFiltersAndOpensSchemePortfolio() {
        val sc = open("MF Screener")
        rows(sc, "HDFC Top 100 Fund", R.id.ScreenerRecyclerView)
        val m = vm(sc) as com.tortanix.android.ui.main.mutual_fund.mf_screener.ScreenerViewModel
        m.refreshDataSource("2", "6712", 1, "5", "Scheme Name", "")
        noRecords(sc)
        m.refreshDataSource("1", "6712", 1, "5", "Chg on 1 Year", "")
        rows(sc, "HDFC Top 100 Fund", R.id.ScreenerRecyclerView, gone = "HDFC Liquid Fund").let { assertFalse("SBI Bluechip Fund" in it) }
        val page = details(sc, "MfDetailPageFragment", R.id.scheme_detail, R.id.ScreenerRecyclerView)
        waitFor("scheme page") { page.view != null }
        page.requireView().findViewById<View>(R.id.portfoliobtn).performClick()
        rows(page, "Reliance Industries Ltd", R.id.portfolioRecyclerView).let { assertFalse("Infosys Ltd" in it) }
    }

    @Test
    fun rankingShowsTopGainersAndDetails() {
        val rk = open("Ranking")
        assertEquals("SBI Bluechip Fund", rows(rk, "SBI Bluechip Fund", R.id.mRecyclerView_ranking).first())
        val m = vm(rk) as com.tortanix.android.ui.main.mutual_fund.mf_ranking.MutualFundRankingViewModel
        m.refreshDataSource(1, "2", "2", "4", "1", "10")
        // The ranking page has no message: its list empties
        waitFor("empty ranking") { list(rk, R.id.mRecyclerView_ranking).adapter?.itemCount == 0 }
        m.refreshDataSource(1, "2", "", "", "1", "10")
        rows(rk, "SBI Bluechip Fund", R.id.mRecyclerView_ranking)
        shown(details(rk, "MutualRankingSchemeDetailsFragment", R.id.scheme_detail, R.id.mRecyclerView_ranking), "SBI Bluechip Fund")
    }

    @Test
    fun mfReportFiltersByHouseAndOpensSchemeDetails() {
        val rp = open("MF Report")
        rows(rp, "SBI Bluechip Fund", R.id.aumRecyclerView)
        // A drag that comes to rest loads the next page below the first
        swipeUp(list(rp, R.id.aumRecyclerView))
        rows(rp, "SBI Savings Fund", R.id.aumRecyclerView).let { assert("DSP Liquidity Fund" in it) { it } }
        val m = vm(rp) as com.tortanix.android.ui.main.mutual_fund.mf_report.MutualFundViewModel
        m.refreshDataSource("1", "", "6716", "", "0", "zzz")
        noRecords(rp)
        m.refreshDataSource("1", "", "6716", "", "0", "")
        rows(rp, "DSP Top 100 Equity Fund", R.id.aumRecyclerView, gone = "SBI Bluechip Fund")
        shown(details(rp, "MutualFundSchemeDetails", R.id.scheme_detail, R.id.aumRecyclerView), "DSP Liquidity Fund")
    }

    @Test
    fun dspShowsLiquidPlansOfTheHouseAndSchemeDetails() {
        val dsp = open("DSP MF")
        // First load: liquid (4), open ended (1), direct plans (0) of every house
        assertFalse("SBI Liquid Fund" in rows(dsp, "DSP Liquidity Fund Direct"))
        val m = vm(dsp) as com.tortanix.android.ui.main.mutual_fund.mf_dsp.DSPViewModel
        m.refreshDataSource("1", "4", "6716", "1", "0", "1")
        rows(dsp, "DSP Liquidity Fund", gone = "DSP Liquidity Fund Direct")
        shown(details(dsp, "DSPSchemeDetailsFragment", R.id.scheme_detail), "DSP Liquidity Fund")
    }
}
