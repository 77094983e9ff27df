package com.tortanix.android.ui.main.mutual_fund

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.ui.main.drag
import com.tortanix.android.ui.main.requests
import com.tortanix.android.ui.main.settle
import com.tortanix.android.ui.main.swipeUp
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import standin.StandIns

/**
 * Each page of the mutual fund tile against the stand-in pipe server's fund data,
 * with the session a login leaves in AppConstants; filters go through each screen's ViewModel
 * (New Funds' through its filter popup) or, for the AUM, ranking and MF report pages, through
 * their filter dialogs. Rows are read as a phone's screen lays the lists out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MutualFundFlowTest {
    private lateinit var servers: StandIns.Running
    private lateinit var screen: ActivityController<MutualfundActivity>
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
        screen = Robolectric.buildActivity(MutualfundActivity::class.java).setup()
        activity = screen.get()
        filtersLoaded()
    }

    private fun filtersLoaded() {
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

    private fun shown(f: Fragment, vararg what: String) = waitFor(what.joinToString()) {
        f.view != null && texts(f.requireView()).containsAll(what.toList())
    }

    /** Taps the page's filter button and returns the dialog it opens. */
    private fun filter(f: Fragment, button: Int = R.id.filter_btn): Dialog {
        f.requireView().findViewById<View>(button).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /** Taps a button of the filter dialog and picks this entry of the popup menu it opens. */
    private fun pick(dialog: Dialog, button: Int, entry: String) {
        dialog.findViewById<View>(button).performClick()
        ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }?.let { m ->
            shadowOf(m).onMenuItemClickListener.onMenuItemClick((0 until m.menu.size()).map { m.menu.getItem(it) }.first { it.title == entry })
            return m.dismiss()
        }
        // An appcompat PopupMenu shows its entries in a list popup
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == entry }
        list.performItemClick(null, at, at.toLong())
    }

    private fun apply(dialog: Dialog) {
        dialog.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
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

        // A house picked in the filter is the only one asked for when the list comes back from a scheme
        back()
        filter(nav, R.id.btn_search).let { pick(it, R.id.mutual_fund, "DSP Mutual Fund"); apply(it) }
        rows(nav, "DSP Top 100 Equity Fund", gone = "HDFC Gilt Fund")
        val asked = servers.requests("MutualFundNavReport.aspx")
        details(nav, "MutualSchemeDetailsFragment", R.id.scheme_detail)
        back()
        rows(nav, "DSP Top 100 Equity Fund", gone = "HDFC Gilt Fund")
        settle()
        assertEquals(listOf("6716"), asked.map { it["14"] })
    }

    private fun back() {
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger drawn down from the top of the list and lifted, as a user pulls it to refresh. */
    private fun pull(layout: SwipeRefreshLayout) {
        drag(layout, 100f, 1100f, 10, 20, 220)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The layout starts the refresh when its spinner's move ends; Robolectric runs that move
        // but does not tell the spinner view it ended, so the test does
        val spinner = (0 until layout.childCount).map { layout.getChildAt(it) }.first { it !is RecyclerView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** New funds' filter: picks [house] (null leaves it) and types [scheme], then Apply. */
    private fun newFundFilter(f: Fragment, house: String?, scheme: String) = filter(f).let {
        if (house != null) pick(it, R.id.mutual_fund, house)
        it.findViewById<EditText>(R.id.search_scheme).setText(scheme)
        apply(it)
    }

    @Test
    fun newFundsListsOffersOfTheChosenHouse() {
        val nf = open("New Funds")
        assertEquals(2, rows(nf, "SBI Balanced Advantage Fund NFO", R.id.aumRecyclerView).count { it.endsWith("NFO") || it.endsWith("1861D") })
        // The order picked in the filter goes with the house: NFO is code 1
        val filtered = servers.requests("NewFunds.aspx")
        filter(nf).let { pick(it, R.id.order_by, "NFO"); pick(it, R.id.mutual_fund, "HDFC Mutual Fund"); apply(it) }
        rows(nf, "HDFC Fixed Maturity Plan 1861D", R.id.aumRecyclerView, gone = "SBI Balanced Advantage Fund NFO")
        assertEquals(listOf("1", "HDFC Mutual Fund"), listOf("16", "13").map { filtered[0][it] })
        newFundFilter(nf, null, "zzz")
        noRecords(nf)
        assertEquals(0, list(nf, R.id.aumRecyclerView).run { measure(0, 0); layout(0, 0, 1080, 20000); childCount })
        // A drag that comes to rest at the list's end asks for the next page of the same search
        val asked = servers.requests("NewFunds.aspx")
        swipeUp(list(nf, R.id.aumRecyclerView))
        waitFor("the next page") { asked.isNotEmpty() }
        assertEquals(listOf("2", "zzz"), listOf("39", "14").map { asked[0][it] })
    }

    @Test
    fun aumReportRanksHousesForTheMonthAndOpensTheirSchemes() {
        val aum = open("AUM Report")
        rows(aum, "HDFC Mutual Fund", R.id.aumRecyclerView)
        filter(aum).let { pick(it, R.id.mutual_fund, "Feb2024"); apply(it) }
        // Each row shows the AUM without fund of funds: SBI's 60,100.20 crore in February
        val houses = rows(aum, "60100.2", R.id.aumRecyclerView)
        assert(houses.indexOf("SBI Mutual Fund") < houses.indexOf("DSP Mutual Fund")) { houses }
        val top = list(aum, R.id.aumRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("SBI Mutual Fund", "60100.2"), listOf(R.id.scheme, R.id.nav).map { top.findViewById<TextView>(it).text.toString() })
        val schemes = details(aum, "AumSchemeDetailsFragment", R.id.scheme_detail, R.id.aumRecyclerView)
        shown(schemes, "SBI Liquid Fund", "60100.2")
        assertFalse("SBI Bluechip Fund" in texts(schemes.requireView()))
        // A pull reloads the schemes, and the spinner stops once they are back
        val asked = servers.requests("AumSchemeDetails.aspx")
        val spinner = schemes.requireView().findViewById<SwipeRefreshLayout>(R.id.aumSwipeRefreshLayout)
        pull(spinner)
        waitFor("the reload") { asked.isNotEmpty() && !spinner.isRefreshing }
        shown(schemes, "SBI Liquid Fund", "60100.2")
        // Back on the houses and turned, the screen asks only for the month picked
        back()
        val months = servers.requests("AumRanking.aspx")
        activity = screen.recreate().get()
        rows(fragment("AUM Report"), "60100.2", R.id.aumRecyclerView)
        settle()
        assertEquals(listOf("Feb-2024"), months.map { it["14"] })
    }

    @Test
    fun screenerFiltersAndOpensSchemePortfolio() {
        val sc = open("MF Screener")
        rows(sc, "HDFC Top 100 Fund", R.id.ScreenerRecyclerView)
        val m = vm(sc) as com.tortanix.android.ui.main.mutual_fund.mf_screener.ScreenerViewModel
        m.refreshDataSource("2", "6712", 1, "1", "Scheme Name", "")
        noRecords(sc)
        m.refreshDataSource("1", "6712", 1, "1", "Chg on 1 Year", "")
        rows(sc, "HDFC Top 100 Fund", R.id.ScreenerRecyclerView, gone = "HDFC Liquid Fund").let { assertFalse("SBI Bluechip Fund" in it) }
        val page = details(sc, "MfDetailPageFragment", R.id.scheme_detail, R.id.ScreenerRecyclerView)
        waitFor("scheme page") { page.view != null }
        page.requireView().findViewById<View>(R.id.portfoliobtn).performClick()
        rows(page, "Reliance Industries Ltd", R.id.portfolioRecyclerView).let { assertFalse("Infosys Ltd" in it) }

        // A house picked in the filter is the only one asked for when the list comes back from a scheme
        back()
        filter(sc).let { pick(it, R.id.mutual_fund, "DSP Mutual Fund"); apply(it) }
        rows(sc, "DSP Liquidity Fund", R.id.ScreenerRecyclerView, gone = "HDFC Top 100 Fund")
        val asked = servers.requests("MutualFundScreener.aspx")
        details(sc, "MfDetailPageFragment", R.id.scheme_detail, R.id.ScreenerRecyclerView)
        back()
        rows(sc, "DSP Liquidity Fund", R.id.ScreenerRecyclerView, gone = "HDFC Top 100 Fund")
        settle()
        assertEquals(listOf("6716"), asked.map { it["14"] })
    }

    @Test
    fun rankingShowsTopGainersAndDetails() {
        val rk = open("Ranking")
        assertEquals("SBI Bluechip Fund", rows(rk, "SBI Bluechip Fund", R.id.mRecyclerView_ranking).first())
        // The open-ended liquid schemes, best week first
        filter(rk).let { pick(it, R.id.selectedSchemeType, "Open Ended"); pick(it, R.id.scheme_category, "Liquid"); apply(it) }
        val liquid = rows(rk, "DSP Liquidity Fund Direct", R.id.mRecyclerView_ranking, gone = "SBI Bluechip Fund")
        assertEquals("DSP Liquidity Fund Direct", liquid.first())
        shown(details(rk, "MutualRankingSchemeDetailsFragment", R.id.scheme_detail, R.id.mRecyclerView_ranking), "DSP Liquidity Fund Direct")
    }

    @Test
    fun mfReportFiltersByHouseAndOpensSchemeDetails() {
        val rp = open("MF Report")
        rows(rp, "SBI Bluechip Fund", R.id.aumRecyclerView)
        filter(rp).let {
            pick(it, R.id.mutual_fund, "DSP Mutual Fund"); pick(it, R.id.scheme_type, "Open Ended"); pick(it, R.id.scheme_category, "Liquid")
            apply(it)
        }
        assertFalse("DSP Top 100 Equity Fund" in rows(rp, "DSP Liquidity Fund Direct", R.id.aumRecyclerView, gone = "SBI Bluechip Fund"))
        // The search box narrows the same filter to the schemes whose name holds its text
        filter(rp).let { it.findViewById<EditText>(R.id.search_input).setText("Direct"); apply(it) }
        rows(rp, "DSP Liquidity Fund Direct", R.id.aumRecyclerView, gone = "DSP Liquidity Fund")
        val asked = servers.requests("MutualFundReport.aspx")
        val scheme = details(rp, "MutualFundSchemeDetails", R.id.scheme_detail, R.id.aumRecyclerView)
        shown(scheme, "DSP Liquidity Fund Direct")
        assertEquals("7.24", oneYear(scheme))
        // Back on the list, the filter is the only one asked for
        back()
        rows(rp, "DSP Liquidity Fund Direct", R.id.aumRecyclerView, gone = "DSP Liquidity Fund")
        settle()
        assertEquals(listOf("6716" to "Direct"), asked.map { it["14"] to it["17"] })
    }

    /** The one-year return a scheme page shows. */
    private fun oneYear(f: Fragment) = f.requireView().findViewById<TextView>(R.id.oneyear).text.toString()

    @Test
    fun mfReportScrollLoadsTheNextPageAndAFilterAfterItStartsAtPageOne() {
        val rp = open("MF Report")
        // Page 1: the first ten large caps by name; a drag that comes to rest loads the eleventh
        rows(rp, "SBI Bluechip Fund", R.id.aumRecyclerView)
        swipeUp(list(rp, R.id.aumRecyclerView))
        rows(rp, "UTI Value Fund", R.id.aumRecyclerView).let { assert("UTI Sensex Index Fund" in it) { it } }
        // Two liquid schemes: all on the first page of the new filter's result
        filter(rp).let {
            pick(it, R.id.mutual_fund, "DSP Mutual Fund"); pick(it, R.id.scheme_type, "Open Ended"); pick(it, R.id.scheme_category, "Liquid")
            apply(it)
        }
        rows(rp, "DSP Liquidity Fund Direct", R.id.aumRecyclerView, gone = "UTI Value Fund")
    }

    @Test
    fun dspShowsLiquidPlansOfTheHouseAndSchemeDetails() {
        val dsp = open("DSP MF")
        // First load: liquid (4), open ended (1), direct plans (0) of every house
        assertFalse("SBI Liquid Fund" in rows(dsp, "DSP Liquidity Fund Direct"))
        val m = vm(dsp) as com.tortanix.android.ui.main.mutual_fund.mf_dsp.DSPViewModel
        m.refreshDataSource("1", "4", "6716", "1", "0", "1")
        rows(dsp, "DSP Liquidity Fund", gone = "DSP Liquidity Fund Direct")
        val scheme = details(dsp, "DSPSchemeDetailsFragment", R.id.scheme_detail)
        shown(scheme, "DSP Liquidity Fund")
        assertEquals("7.12", oneYear(scheme))
        // Back from the scheme, the list keeps its plans
        back()
        settle()
        rows(dsp, "DSP Liquidity Fund", gone = "DSP Liquidity Fund Direct")
    }

    @Test
    fun pagesComeBackWithTheirFiltersWhenTheScreenIsRecreated() {
        /** Opens [page], recreates the screen as a rotation does, then finds its rows and a filter entry again. */
        fun recreated(page: String, first: String, id: Int, button: Int, entry: String, opens: Int = R.id.filter_btn) {
            rows(open(page), first, id)
            activity = screen.recreate().get()
            val f = fragment(page)
            rows(f, first, id)
            filter(f, opens).let { pick(it, button, entry); it.dismiss() }
            // The toolbar's back arrow returns to the tile's list
            val bar = f.requireView().findViewById<Toolbar>(R.id.toolbar)
            (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            filtersLoaded()
        }
        recreated("NAV", "HDFC Gilt Fund", R.id.mRecyclerView, R.id.mutual_fund, "DSP Mutual Fund", R.id.btn_search)
        recreated("New Funds", "SBI Balanced Advantage Fund NFO", R.id.aumRecyclerView, R.id.mutual_fund, "DSP Mutual Fund")
        recreated("AUM Report", "HDFC Mutual Fund", R.id.aumRecyclerView, R.id.mutual_fund, "Feb2024")
        recreated("MF Screener", "HDFC Top 100 Fund", R.id.ScreenerRecyclerView, R.id.mutual_fund, "DSP Mutual Fund")
        recreated("Ranking", "SBI Bluechip Fund", R.id.mRecyclerView_ranking, R.id.selectedSchemeType, "Open Ended")
        recreated("MF Report", "SBI Bluechip Fund", R.id.aumRecyclerView, R.id.mutual_fund, "DSP Mutual Fund")
    }
}
