/*
 * Drives the mandi report under Robolectric at a fixed phone size, finding each screen by its
 * fragment tag in HomeActivity's fragment manager. Each test gets a fresh SignedIn session, and
 * spotReports must run first because it logs in and sets screen, which every other helper reads.
 * page waits until a tagged fragment has a view, laidOut waits until a list has bound rows, and
 * tap and back drain the main looper so that a click's or a pop's fragment transaction is applied
 * before the next lookup. report reopens the report from the Spot Reports list, so each check
 * reads what the server returns on a fresh load.
 */
package com.tortanix.android.ui.main.spotReports.mandiReport

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The mandi report from reports -> Spot Reports against the stand-in mandi pages: the
 * list with its prices, a symbol's traders, adding a symbol, reordering and deleting, each seen
 * on a reload of the report, read as a phone's screen lays the lists out; Edit on a report with
 * no symbols.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MandiReportFlowTest {
    /**
     * Made anew before each test and closed after it, so no login or server state carries over
     * between tests.
     */
    private lateinit var session: SignedIn
    /**
     * Set only by spotReports; reading it earlier throws, as it is lateinit.
     */
    private lateinit var screen: HomeActivity

    @Before
    fun start() {
        session = SignedIn()
    }

    /**
     * With no arguments it signs in as the DEMO user, whose report already holds symbols.
     */
    private fun spotReports(user: String = "DEMO", password: String = "demo123") {
        screen = session.tile(session.login(user, password), R.drawable.reports, HomeActivity::class.java)
        tap("reportsFragments", "Spot Reports")
    }

    @After
    fun stop() = session.close()

    /** The list as the screen lays it out, once it shows rows. */
    private fun laidOut(list: RecyclerView): RecyclerView {
        // childCount counts only views the list has laid out, so it stays 0 until the adapter has
        // rows and a layout pass has run.
        session.waitFor("the rows on screen") { list.childCount > 0 }
        return list
    }

    private fun page(tag: String): Fragment {
        // The fragment can be in the manager before its view exists, so the wait is on the view;
        // once it holds, the !! below cannot fail.
        session.waitFor(tag) { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(tag)!!
    }

    private fun tap(menu: String, title: String) {
        // Rows are matched by any of their texts containing title, and the first such row is
        // clicked.
        val list = laidOut(page(menu).requireView().findViewById(R.id.reportListRecyclerView))
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }
            .findViewById<View>(R.id.reports_list).performClick()
        // Runs the tasks the click posted, so the next page() sees the fragment the click opened.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun back() {
        // popBackStack only queues the pop; idling the looper carries it out before the caller
        // looks for the previous page.
        screen.supportFragmentManager.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the mandi report afresh from Spot Reports; its rows once the prices (and [shows]) are in. */
    private fun report(vararg shows: String): List<String> {
        // Needs the Spot Reports page to be on screen, so callers pop back to it first.
        tap("Spot Reports", "Mandi Report")
        val list = page("Mandi Report").requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView)
        // A row text ending in ")", such as "Kota(RJ)", means the priced rows are bound; with
        // shows, for example report("Chana"), a load that lacks the new symbol keeps the wait
        // going.
        session.waitFor("the prices") { texts(laidOut(list)).let { t -> t.any { it.endsWith(")") } && t.containsAll(shows.toList()) } }
        return texts(list)
    }

    /** Picks [item] from one of the add screen's list dialogs. */
    private fun choose(add: MandiReportAddSymbol, button: Int, loaded: () -> Boolean, item: String) {
        // The button is clicked only once the screen's list has items, so the dialog it opens has
        // choices to pick from.
        session.waitFor("the choices for $item") { loaded() }
        add.requireView().findViewById<Button>(button).performClick()
        com.tortanix.android.ui.main.choose(item)
    }

    @Test
    fun editOnAReportWithNoSymbolsOpensAnEmptyList() {
        // This user's report has no symbols.
        spotReports("BSEUSER", "bse123")
        tap("Spot Reports", "Mandi Report")
        page("Mandi Report").requireView().findViewById<View>(R.id.editButton).performClick()
        val edit = page("RearrangeMandiFragment")
        // Lets the edit list bind, so a count of 0 means an empty list and not one that was never
        // laid out.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, edit.requireView().findViewById<RecyclerView>(R.id.mandiReportRecyclerView).childCount)
    }

    @Test
    fun mandiReportShowsTradersAddsReordersAndDeletesSymbols() {
        spotReports()
        // Waits for prices only, as nothing has been added yet.
        val first = report()
        assert(first.containsAll(listOf("Wheat", "Dara", "Kota(RJ)", "2410", "2580", "2505", "Soybean", "Indore(MP)"))) { first }
        val mandi = page("Mandi Report")
        // Row 0 is opened, and its traders are checked below.
        laidOut(mandi.requireView().findViewById(R.id.mandiReportRecyclerView)).getChildAt(0)
            .findViewById<View>(R.id.open_mandiReportDetails).performClick()
        val traders = laidOut(page("MandiReportDetails").requireView().findViewById(R.id.mandiRecyclerView))
        session.waitFor("the traders") { texts(laidOut(traders)).containsAll(listOf("Shree Ram Traders", "Kota Agro Co")) }
        // Shows that the details page lists only the traders that go with the opened row.
        assert("Malwa Oil Seeds" !in texts(traders))
        back()

        page("Mandi Report").requireView().findViewById<View>(R.id.add_symbol).performClick()
        val add = page("MandiReportAddSymbol") as MandiReportAddSymbol
        choose(add, R.id.commoditylist, { add.commodityList.isNotEmpty() }, "Chana")
        choose(add, R.id.varietylist, { add.varietyList.isNotEmpty() }, "Desi")
        choose(add, R.id.statelist, { add.stateList.isNotEmpty() }, "Rajasthan#RJ")
        choose(add, R.id.mandilist, { add.mandiList.isNotEmpty() }, "Bikaner")
        // The symbol is built from the chosen commodity, variety and mandi in upper case: Chana,
        // Desi and Bikaner give CHANA-DESI-BIKANER.
        session.waitFor("the symbol") { add.requireView().findViewById<TextView>(R.id.symbolName).text == "CHANA-DESI-BIKANER" }
        add.requireView().findViewById<View>(R.id.addBtn).performClick()
        session.waitFor("the addition") { session.toasted("Scrip added successfully") }
        // Two pops leave the add screen and then the mandi report, which puts Spot Reports back on
        // screen for report().
        back()
        back()
        val added = report("Chana")
        // The new symbol shows with its mandi and price, and adding it leaves Wheat still ahead of
        // Soybean.
        assert(added.containsAll(listOf("Chana", "Bikaner(RJ)", "5780")) && added.indexOf("Wheat") < added.indexOf("Soybean")) { added }

        // Edit: drag the first report below the second, save, then swipe the new one away
        page("Mandi Report").requireView().findViewById<View>(R.id.editButton).performClick()
        val edit = page("RearrangeMandiFragment") as RearrangeMandiFragment
        val list = laidOut(edit.requireView().findViewById(R.id.mandiReportRecyclerView))
        // Drives the fragment's own move and swipe callback directly, with no touch gestures.
        val moves = edit.SimpleItemTouchHelperCallBack(list.adapter as RearrangeMandiFragment.ItemTouchHelperAdapter)
        // Moves the holder at position 0 (Wheat) onto position 1, which swaps the first two rows.
        moves.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        edit.requireView().findViewById<View>(R.id.Rearrange_btnSave).performClick()
        session.waitFor("the new order") { ShadowToast.getTextOfLatestToast()?.contains("rearranged") == true }
        // Waits for the list to be laid out again after the save, before its rows are read.
        laidOut(list)
        assertEquals(listOf("Soybean-Yellow-MP-Madhya Pradesh", "Wheat-Dara-RJ-Rajasthan", "Chana-Desi-RJ-Rajasthan"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.rearrange_mandi_report).text.toString() })
        // Swipes away position 2, which is Chana after the swap. Direction 0 is passed, and the
        // confirmation dialog is accepted below.
        moves.onSwiped(list.findViewHolderForAdapterPosition(2)!!, 0)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        back()
        back()
        var reloaded = report()
        // The deletion's reply is not shown: reload until the server has it
        session.waitFor("the deletion") {
            ("Chana" !in reloaded).also { if (!it) { back(); reloaded = report() } }
        }
        // Soybean must be present and ahead of Wheat, so the saved order survived the reload and
        // the deletion.
        assert(reloaded.indexOf("Soybean") in 0 until reloaded.indexOf("Wheat")) { reloaded }
    }
}
