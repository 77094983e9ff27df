package com.tortanix.android.ui.main.corporateFundamental

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.data.BarDataSet
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.choose
import com.tortanix.android.ui.main.charts.ChartActivity
import com.tortanix.android.ui.main.corporateFundamental.Deals.DealsViewModel
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The corporate fundamentals of a company picked in the tile's symbol search (and
 * from the scrip detail's tab), against the stand-in pipe server's company data (corporate.txt).
 */
@RunWith(RobolectricTestRunner::class)
class CorporateFundamentalFlowTest {
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    @Before
    fun signIn() {
        session = SignedIn()
        home = session.login()
    }

    @After
    fun signOut() = session.close()

    /** Measures and lays the view out tall enough for every row (the host draws no frames). */
    private fun lay(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 20000)
    }

    /** The row of the list holding this text. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }

    /** The view of the page in the screen's container. */
    private fun page(a: FragmentActivity, container: Int = R.id.corporate_fundamental): View? =
        a.supportFragmentManager.findFragmentById(container)?.view

    /** Waits until the page shows all of these texts (and none of `gone`); returns its texts. */
    private fun shown(a: FragmentActivity, vararg what: String, gone: String = "\u0000"): List<String> {
        var seen = emptyList<String>()
        session.waitFor(what.joinToString()) {
            seen = page(a)?.let { lay(it); texts(it) } ?: emptyList()
            seen.containsAll(what.toList()) && gone !in seen
        }
        return seen
    }

    /** Picks an entry of the screen's popup list (the corporate-action, sort and date popups). */
    private fun pick(a: FragmentActivity, button: Int, entry: String) {
        page(a)!!.findViewById<View>(button).performClick()
        choose(entry)
    }

    /** The tile's symbol search: submits the symbol and taps the result row with this text. */
    private fun search(symbol: String, result: String): CorporateFundamentalMenu {
        val menu = session.tile(home, R.drawable.corp_fundamental, CorporateFundamentalMenu::class.java)
        page(menu, R.id.marketinfo)!!.findViewById<SearchView>(R.id.searchView).setQuery(symbol, true)
        session.waitFor("$result in the search") { page(menu, R.id.marketinfo)!!.let { lay(it); result in texts(it) } }
        row(page(menu, R.id.marketinfo)!!.findViewById(R.id.searchResults), result)
            .findViewById<View>(R.id.symbolRow).performClick()
        return menu
    }

    /** Taps an entry of the fundamentals list on `from` and opens the screen it starts. */
    private fun open(from: FragmentActivity, list: View, entry: String): CorporateFundamentalActivity {
        session.waitFor(entry) { lay(list); entry in texts(list) }
        row(list.findViewById(R.id.corporateFundamentalRecyclerView), entry)
            .findViewById<View>(R.id.mutual_fund_list).performClick()
        val intent = session.awaitStart(from, CorporateFundamentalActivity::class.java)
        return Robolectric.buildActivity(CorporateFundamentalActivity::class.java, intent).setup().get()
    }

    /** A fundamentals entry of a company picked in the tile's search. */
    private fun open(symbol: String, result: String, entry: String): CorporateFundamentalActivity {
        val menu = search(symbol, result)
        session.waitFor("the fundamentals list") { page(menu, R.id.marketinfo)?.findViewById<View>(R.id.corporateFundamentalRecyclerView) != null }
        return open(menu, page(menu, R.id.marketinfo)!!, entry)
    }

    @Test
    fun corporateActionsListMeetingsDividendBonusSplitAndRights() {
        val a = open("RELIANCE", "RELIANCE BSE EQ", "Corporate Action")
        assertEquals("500325", a.intent.getStringExtra("ftCode"))
        val meetings = shown(a, "Quarterly results and interim dividend", "Quarterly results")
        assert(meetings.indexOf("Ex.Date : 2024-01-19") < meetings.indexOf("Ex.Date : 2023-10-27")) { meetings }
        pick(a, R.id.btn_sort2, "Dividend")
        shown(a, "Ex.Date : 2023-08-21", "Final : 90% @ Rs.9 per share")
        pick(a, R.id.btn_sort1, "Bonus")
        shown(a, "Ex.Date : 2017-09-07", "Bonus 1:1")
        pick(a, R.id.btn_sort2, "Split")
        shown(a, "Ex.Date : 2009-10-20", "Split from Rs.10 to Rs.5")
        pick(a, R.id.btn_sort2, "Right")
        shown(a, "Ex.Date : 2020-05-14", "Right 1:15 @ offer price 1257 Rs.")
        // Split opened from Dividend, then Bonus from its popup
        pick(a, R.id.btn_sort2, "Dividend")
        shown(a, "Final : 90% @ Rs.9 per share")
        pick(a, R.id.btn_sort1, "Split")
        shown(a, "Split from Rs.10 to Rs.5")
        pick(a, R.id.btn_sort2, "Bonus")
        shown(a, "Bonus 1:1", gone = "Split from Rs.10 to Rs.5")
    }

    @Test
    fun peersAreTheCompaniesOfTheSectorAndSortByTheChosenFigure() {
        val a = open("INFY", "INFY NSE EQ", "Peer Comparison")
        val peers = shown(a, "Tata Consultancy Services Ltd", "Infosys Ltd")
        assertFalse(peers.any { it.startsWith("HDFC") || it.startsWith("Reliance") })
        pick(a, R.id.btn_sort2, "Net Profit(Cr.)")
        val byProfit = shown(a, "46000.00", "24000.00")
        assert(byProfit.indexOf("Tata Consultancy Services Ltd") < byProfit.indexOf("Infosys Ltd")) { byProfit }
        // Market caps of 7 and 6 digits: the larger first
        pick(a, R.id.btn_sort2, "Mkt Cap(Cr.)")
        val byCap = shown(a, "Tata Consultancy Services Ltd", gone = "46000.00")
        assert(byCap.indexOf("Tata Consultancy Services Ltd") < byCap.indexOf("Infosys Ltd")) { byCap }
    }

    @Test
    fun announcementsListTheCompanysNewestFirst() {
        val a = open("RELIANCE", "RELIANCE NSE EQ", "Announcements")
        val rows = shown(a, "Outcome of board meeting", "The board approved the quarterly results", "Analyst meet")
        assert(rows.indexOf("Outcome of board meeting") < rows.indexOf("Analyst meet")) { rows }
    }

    @Test
    fun dealsListBulkBlockInsiderAndTheInvestorsDeals() {
        val a = open("RELIANCE", "RELIANCE NSE EQ", "Deals")
        shown(a, "2024-01-10", "ABC Capital", "1500000", "BUY")
        page(a)!!.findViewById<Button>(R.id.block).performClick()
        shown(a, "XYZ Fund", "SELL", gone = "ABC Capital")
        page(a)!!.findViewById<Button>(R.id.insider).performClick()
        shown(a, "Meera Iyer", "( 0.02 )", "BUY On 2024-01-05", "Anil Shah", gone = "XYZ Fund")
        page(a)!!.findViewById<Button>(R.id.bulk).performClick()
        shown(a, "ABC Capital", gone = "Meera Iyer")
        // The investor's page: bulk deals in every company, then the investor's holdings
        row(page(a)!!.findViewById(R.id.dealsRecyclerView), "ABC Capital").findViewById<View>(R.id.openDetails).performClick()
        session.waitFor("the investor's page") { a.supportFragmentManager.findFragmentByTag("DealsDetailFragment")?.view != null }
        shown(a, "Reliance Industries Ltd", "Infosys Ltd", "SELL")
        page(a)!!.findViewById<Button>(R.id.block).performClick()
        shown(a, "Infosys Ltd", "900000", "1490.00", gone = "Reliance Industries Ltd")
        page(a)!!.findViewById<Button>(R.id.insider).performClick()
        shown(a, "Infosys Ltd", "20000", "SELL", gone = "900000")
        page(a)!!.findViewById<Button>(R.id.shareHoldingTab).performClick()
        shown(a, "Reliance Industries Ltd", "2.22", "Infosys Ltd", "1.00", gone = "SELL")
    }

    @Test
    fun shareholdingShowsThePatternAndTheHoldersOfTheLatestQuarter() {
        val a = open("RELIANCE", "RELIANCE NSE EQ", "Shareholdings")
        // The latest quarter's row as the page lays its pattern list out
        val pattern = { page(a)?.findViewById<RecyclerView>(R.id.shareholdingRecyclerView)?.findViewHolderForAdapterPosition(0) }
        session.waitFor("the pattern on screen") { pattern() != null }
        assert(texts(pattern()!!.itemView).containsAll(listOf("50.30", "Dec-2023"))) { texts(pattern()!!.itemView) }
        // Others are what promoters, FIIs and DIIs leave of 100%
        shown(a, "Dec-2023", "50.30", "22.10", "16.40", "11.20", "Sep-2023", "11.23")
        page(a)!!.findViewById<Button>(R.id.shareholders).performClick()
        page(a)!!.findViewById<Button>(R.id.promotersButton).performClick()
        shown(a, "Reliance Promoter Trust", "47.30%", "3200000000 shares")
        page(a)!!.findViewById<Button>(R.id.publicButton).performClick()
        shown(a, "ABC Capital", "2.22%")
        assertEquals("Dec-2023", page(a)!!.findViewById<Button>(R.id.btn_sort2).text.toString())
    }

    @Test
    fun deliveryChartsTradedAndDeliveredQuantitiesPerExchange() {
        val a = open("RELIANCE", "RELIANCE NSE EQ", "Delivery")
        // All exchanges: NSE and BSE summed, the change of delivery % from the session before
        shown(a, "2024-01-12", "3.59%", "2024-01-11", "0.00%")
        val chart = page(a)!!.findViewById<HorizontalBarChart>(R.id.deliveryChart)
        fun bars() = (chart.data.dataSets[0] as BarDataSet).values.map { it.yVals.toList() }
        // Oldest session first; each bar is traded then delivered quantity
        assertEquals(listOf(listOf(9600000f, 4500000f), listOf(10800000f, 5450000f)), bars())
        // The legend gives each quantity the colour of its part of the bar
        val colours = (chart.data.dataSets[0] as BarDataSet).colors
        assertEquals(mapOf("Trading Qty" to colours[0], "Delivery Qty" to colours[1]), chart.legend.entries.associate { it.label to it.formColor })
        page(a)!!.findViewById<RadioGroup>(R.id.exchange).check(R.id.nse)
        shown(a, "3.33%", gone = "3.59%")
        assertEquals(listOf(listOf(9000000f, 4200000f), listOf(10000000f, 5000000f)), bars())
    }

    /** The bar values of the first financial row's chart. */
    private fun bars(a: FragmentActivity): List<Float>? = page(a)?.findViewById<RecyclerView>(R.id.financeRecyclerView)
        ?.getChildAt(0)?.findViewById<BarChart>(R.id.barchart)?.data?.let { d -> (d.dataSets[0] as BarDataSet).values.map { it.y } }

    @Test
    fun financialsShowWorkingResultsProfitAndLossBalanceSheetAndCashFlow() {
        val a = open("RELIANCE", "RELIANCE NSE EQ", "Financial")
        // Standalone, the latest quarter against the same quarter a year before
        shown(a, "Dec-2023", "Dec-2022", "Revenue", " 142000", " 128000", "10.94%", "Net Profit", " 16050")
        assertEquals(10, page(a)!!.findViewById<RecyclerView>(R.id.financeRecyclerView).adapter!!.itemCount)
        assertEquals(listOf(128000f, 132000f, 135000f, 138000f, 142000f), bars(a))
        page(a)!!.findViewById<Spinner>(R.id.chartDuration).setSelection(2, false)
        shown(a, "Dec-2023 (12M)", " 547000", " 503000", "8.75%")
        page(a)!!.findViewById<Button>(R.id.ProfitLoss).performClick()
        session.waitFor("the yearly chart") { lay(page(a)!!); bars(a) == listOf(480000f, 503000f, 547000f) }
        shown(a, "Net Profit", " 59550", " 47500", "25.37%")
        page(a)!!.findViewById<Button>(R.id.BalanceSheet).performClick()
        shown(a, "Net Worth", " 486766", " 456765")
        page(a)!!.findViewById<Button>(R.id.CashFlow).performClick()
        shown(a, "Cash & Cash Equivalent", "-95000", "-20000", "13.89%")
        assertEquals(4, page(a)!!.findViewById<RecyclerView>(R.id.financeRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun aCompanyWithoutRecordsShowsNoDealsAndTheChartTabOpensTheScripsFundamentals() {
        // HDFC Bank has no deals: the page's "No Records Found" comes in as an empty list
        val a = open("HDFCBANK", "HDFCBANK NSE EQ", "Deals")
        val deals = a.supportFragmentManager.findFragmentById(R.id.corporate_fundamental)!!
        val vm = deals.javaClass.getDeclaredMethod("getMViewModel").apply { isAccessible = true }.invoke(deals) as DealsViewModel
        session.waitFor("the no-record reply") { vm.pagedList.value?.isEmpty() == true }
        lay(deals.requireView())
        assertEquals(0, deals.requireView().findViewById<RecyclerView>(R.id.dealsRecyclerView).adapter!!.itemCount)
        // ChartActivity's tab for an NSE EQ scrip opens the fundamentals of its FT code
        AppConstants.objTagDataMD = AppConstants.profilelist.getProfileDatafromName("MY WATCHLIST").objTagData[0]
        AppConstants.iCurrentPage = 5
        val detail = Robolectric.buildActivity(ChartActivity::class.java,
            Intent().putExtra("PageName", "MarketWatch").putExtra("scrip", AppConstants.objTagDataMD.strScripDesc)).setup().get()
        val pager = detail.findViewById<ViewPager>(R.id.view_pager_main)
        pager.currentItem = 4
        session.waitFor("the fundamentals tab") {
            lay(pager)
            detail.supportFragmentManager.fragments.any { it is CorporateFundamentalFragment && it.view != null }
        }
        val tab = detail.supportFragmentManager.fragments.first { it is CorporateFundamentalFragment }
        val shares = open(detail, tab.requireView(), "Shareholdings")
        assertEquals("2885", shares.intent.getStringExtra("ftCode"))
        shown(shares, "Dec-2023", "50.30")
    }
}
