/*
 * Runs the reports tile against the servers held by a SignedIn session and reads each list through
 * its bound rows. Every test logs in itself, because one test needs a login with fewer privileges.
 * The FIMMDA and benchmark tests change a list filter, check that the rows swap, drag to the end
 * so the screen asks CfrmGetFIMMDA.aspx for more, and open a row's details. The bullion test
 * drives the filter dialog. The last test checks that refused reports show a toast and add no
 * fragment.
 */
package com.tortanix.android.ui.main.reports

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.choose
import com.tortanix.android.ui.main.requests
import com.tortanix.android.ui.main.swipeUp
import com.tortanix.android.ui.main.analysis.AnalysisActivity
import com.tortanix.android.ui.main.reports.bullionReport.BullionReportFragment
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The benchmark rate, FIMMDA and bullion reports from the reports tile against the stand-in report pages, and the login's
 * privileges gating the bullion report, the mandi report and Ticker Agri's report history.
 */
@RunWith(RobolectricTestRunner::class)
class ReportsFlowTest {
    /**
     * Created before each test; the login is left to each test so it can choose the user.
     */
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    @Before
    fun start() {
        session = SignedIn()
    }

    @After
    fun stop() = session.close()

    /** Lays the list out so its rows bind; the texts it shows. */
    private fun shown(list: RecyclerView): List<String> {
        // A 20000-pixel-tall layout binds rows well beyond one screen's worth before their texts
        // are read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return texts(list)
    }

    /** Taps the row titled [title] of the report menu shown by the fragment tagged [menu]. */
    private fun tap(screen: HomeActivity, menu: String, title: String) {
        // The menu fragment's list is laid out first so that the row with title exists as a child.
        val list = page(screen, menu).requireView().findViewById<RecyclerView>(R.id.reportListRecyclerView)
        shown(list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }
            .findViewById<View>(R.id.reports_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun page(screen: HomeActivity, tag: String): Fragment {
        // Waits for the fragment tagged tag to be attached with a view, then returns it.
        session.waitFor(tag) { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(tag)!!
    }

    /** Waits until the list shows all of [want] and not [gone]. */
    private fun rows(f: Fragment, id: Int, vararg want: String, gone: String = "\u0000"): RecyclerView {
        val list = f.requireView().findViewById<RecyclerView>(id)
        // Lays the list out again on each poll, so rows added after an answer get bound.
        session.waitFor(want.joinToString()) { shown(list).let { it.containsAll(want.toList()) && gone !in it } }
        return list
    }

    private fun reports(): HomeActivity = session.tile(home, R.drawable.reports, HomeActivity::class.java)

    @Test
    fun fimmdaListsTheChosenInstrumentAndShowsDetails() {
        home = session.login()
        val screen = reports()
        tap(screen, "reportsFragments", "FIMMDA (Most Active)")
        val fimmda = page(screen, "FIMMDA (Most Active)")
        rows(fimmda, R.id.mRecyclerView1, "HDFC BANK CD 12-MAR-2027", "97.8600", "AXIS BANK CD 05-JUN-2027")

        fimmda.requireView().findViewById<View>(R.id.corp_bond_btn).performClick()
        // Switching to corporate bonds replaces the rows: the bond appears and the default list's
        // first row goes.
        choose("CORPORATE BONDS")
        val list = rows(fimmda, R.id.mRecyclerView1, "7.26 GOI 2033", "101.3500", gone = "HDFC BANK CD 12-MAR-2027")
        // A drag that comes to rest at the end of the list asks for the bonds' second page
        val asked = session.servers.requests("CfrmGetFIMMDA.aspx")
        swipeUp(list)
        session.waitFor("the next rows") { asked.isNotEmpty() }
        // The first such request carries 1, an empty value and 2 under fields 29, 103 and 39.
        assertEquals(listOf("1", "", "2"), listOf(asked[0]["29"], asked[0]["103"], asked[0]["39"]))
        list.getChildAt(0).findViewById<View>(R.id.open_CfrmFIMMDA).performClick()
        val details = texts(page(screen, "CfrmGetFIMMDADetails").requireView())
        // Each detail value follows a " : " separator; on failure the message prints every text
        // found.
        assertTrue(details.toString(), details.containsAll(listOf("7.26 GOI 2033", " : 500", " : 7.1125", " : 101.3500")))
    }

    @Test
    fun benchmarkRatesListTheChosenIndexAndShowDetails() {
        home = session.login()
        val screen = reports()
        tap(screen, "reportsFragments", "Benchmark Rates")
        val rates = page(screen, "Benchmark Rates")
        // Before any filter is set, the list shows the MIFOR rows and their date.
        rows(rates, R.id.benchmarkRateRecyclerView, "MIFOR 1 MONTH", "MIFOR 3 MONTH", "15/12/2026")

        rates.requireView().findViewById<View>(R.id.filter_btn).performClick()
        choose("GOI Prices Daily")
        // GOI rows show coupon%days to maturity and the coupon
        val list = rows(rates, R.id.benchmarkRateRecyclerView, "7.26%2503", "7.18%3866", gone = "MIFOR 1 MONTH")
        // A drag that comes to rest at the end of the list asks for the chosen index's next rows
        val asked = session.servers.requests("CfrmGetFIMMDA.aspx")
        swipeUp(list)
        session.waitFor("the next rows") { asked.isNotEmpty() }
        // Field 103 carries GOI after GOI Prices Daily is chosen, whereas the corporate bonds
        // request above sent it empty.
        assertEquals("GOI", asked[0]["103"])
        list.getChildAt(0).findViewById<View>(R.id.open_benchmarkrateDetails).performClick()
        val details = texts(page(screen, "CfrmGetbenchmarkDetails").requireView())
        // endsWith lets these match detail lines whatever label text precedes the value.
        assertTrue(details.toString(), details.any { it.endsWith("GS2033") } && details.any { it.endsWith("101.3500") })
    }

    /** Sets the bullion filter dialog's underlying and source and applies it. */
    private fun filter(report: BullionReportFragment, underlying: String, source: String) {
        report.requireView().findViewById<View>(R.id.filterData).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        for ((button, value) in listOf(R.id.underlying_type to underlying, R.id.source_type to source)) {
            // Each button opens its own popup menu; the item is found by title and the listener is
            // called directly.
            dialog.findViewById<Button>(button).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == value }
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        }
        // Applying the filter reloads the rows; idling runs what the dialog posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bullionReportFiltersByUnderlyingAndSource() {
        home = session.login()
        val screen = reports()
        tap(screen, "reportsFragments", "Bullion Report")
        val bullion = page(screen, "Bullion Report") as BullionReportFragment
        rows(bullion, R.id.insuranceRecyclerView, "Gold 999 Mumbai", "Gold 995 Ahmedabad", "Silver 999 Delhi")
        // Waits until both filter lists hold more than one entry before opening the dialog.
        session.waitFor("the filter lists") { bullion.underlyingList.size > 1 && bullion.sourceList.size > 1 }

        // SILVER with all sources drops the gold rows.
        filter(bullion, "SILVER", "All")
        rows(bullion, R.id.insuranceRecyclerView, "Silver 999 Mumbai", "Silver 999 Delhi", gone = "Gold 999 Mumbai")
        filter(bullion, "PLATINUM", "All")
        rows(bullion, R.id.insuranceRecyclerView, "Platinum 999 Mumbai", gone = "Silver 999 Delhi")
        // SILVER from MCX SPOT has no rows, so the noRecord view turns visible with its message.
        filter(bullion, "SILVER", "MCX SPOT")
        session.waitFor("no records") { bullion.requireView().findViewById<View>(R.id.noRecord).visibility == View.VISIBLE }
        assertEquals("No Records Found", bullion.requireView().findViewById<TextView>(R.id.noRecord).text.toString())
    }

    @Test
    fun withoutTheirPrivilegesBullionMandiAndAgriHistoryAreRefused() {
        // This login lacks the bullion, mandi and agri history privileges checked below.
        home = session.login("TRADER", "trade123")
        val screen = reports()
        tap(screen, "reportsFragments", "Bullion Report")
        assertTrue(session.toasted("You do not have privileges"))
        // The refusal adds no fragment under the report's tag.
        assertNull(screen.supportFragmentManager.findFragmentByTag("Bullion Report"))

        tap(screen, "reportsFragments", "Spot Reports")
        // Spot Reports opens a submenu fragment tagged Spot Reports, whose rows tap then reads.
        tap(screen, "Spot Reports", "Mandi Report")
        assertTrue(session.toasted("You dont have privilege for this feature"))
        assertNull(screen.supportFragmentManager.findFragmentByTag("Mandi Report"))

        // Ticker Agri opens, but a report's history needs its CR privilege
        tap(screen, "Spot Reports", "Ticker Agri")
        // awaitStart yields the intent the tap started, and Robolectric builds the activity from
        // it.
        val agri = Robolectric.buildActivity(AnalysisActivity::class.java,
            session.awaitStart(screen, AnalysisActivity::class.java)).setup().get()
        val list = agri.supportFragmentManager.findFragmentByTag("AnalysisFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.analysisRecyclerView)
        session.waitFor("the categories") { shown(list).contains("Commodity") }
        // Clicking the first category expands it and fills its childLayout with report rows.
        list.getChildAt(0).performClick()
        val report = list.getChildAt(0).findViewById<LinearLayout>(R.id.childLayout).getChildAt(0) as ViewGroup
        // In the first report's row, child 3 is disabled, and tapping child 4 is refused with a
        // toast.
        assertFalse(report.getChildAt(3).isEnabled)
        report.getChildAt(4).performClick()
        assertTrue(session.toasted("You don't have privilege to view"))
    }
}
