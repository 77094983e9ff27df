/*
 * Exercises the add scrip screen, an AddScripActivity holding one AddScripFragment, reached from
 * the market watch's add button, the home screen's search box and the chart tile. Each test logs
 * in through its own SignedIn session and checks the toasts, the requests the search page receives
 * and the profiles the server keeps. The helpers are called in order: search fills and submits the
 * search dialog, rows waits for the results and lays the list out, and addFirst ticks the first
 * row and taps add. Screens and lists are measured and laid out by hand at 1080 by 1920, because a
 * RecyclerView creates no row views until it is laid out.
 */
package com.tortanix.android.ui.main.addscrip

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.charts.ChartTestActivity
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import com.tortanix.android.ui.main.requests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The add scrip screen from the home search, from the market watch (the
 * empty-search refusal and the per-profile limit) and from the chart tile.
 */
@RunWith(RobolectricTestRunner::class)
class AddScripFlowTest {
    /**
     * A property initializer, so each test gets its own session, since JUnit 4 creates a new
     * instance for every test method.
     */
    private val session = SignedIn()

    @After
    fun stop() = session.close()

    /** From the market watch's add button: the search dialog with this symbol text, searched. */
    private fun search(screen: MarketWatchActivity, symbol: String): AddScripFragment {
        // The add button starts AddScripActivity. Its intent is taken from the market watch's
        // started activities and built into a screen here.
        screen.findViewById<View>(R.id.marketwatch_add_btn).performClick()
        return search(Robolectric.buildActivity(AddScripActivity::class.java,
            session.awaitStart(screen, AddScripActivity::class.java)).setup().get(), symbol)
    }

    /** The add screen's search dialog with this symbol text, searched. */
    private fun search(add: AddScripActivity, symbol: String): AddScripFragment {
        // Laid out first, so the fragment's views exist and have sizes before the search button is
        // tapped.
        layOut(add)
        // single fails the test if the screen holds no AddScripFragment or more than one.
        val fragment = add.supportFragmentManager.fragments.filterIsInstance<AddScripFragment>().single()
        add.findViewById<View>(R.id.btnSearch).performClick()
        // Taken to be the dialog the search button just opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.search_scrip_dialog_symbol_editview)!!.setText(symbol)
        // The positive button submits the search. The rows come later, and rows waits for them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return fragment
    }

    /** Lays the screen out in a device's window. */
    private fun layOut(screen: Activity) = screen.window.decorView.run {
        // Exactly 1080 by 1920 pixels, as a phone's window. layout then places the decor view at
        // the origin.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // Asking about an empty toast is done only for the looper idle it runs, which executes
        // work the layout posted. Its Boolean is ignored.
        session.toasted("")
    }

    /** The rows of the add screen's list, once the search filled it. */
    private fun rows(fragment: AddScripFragment): List<View> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.scripRecyclerView)
        // A null adapter counts as 0, so the wait lasts until the search has filled it.
        session.waitFor("the symbols") { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring with 0 specs, which is UNSPECIFIED, and laying out full screen makes the list
        // bind its visible rows. Only those children are returned, not every adapter item.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Ticks the first row the search found and taps add. */
    private fun addFirst(fragment: AddScripFragment) {
        // Children are laid out in adapter order, so index 0 is the first match the search
        // returned.
        rows(fragment)[0].findViewById<CompoundButton>(R.id.selectChk).performClick()
        fragment.requireView().findViewById<View>(R.id.btnAddScrip).performClick()
    }

    /** Submits this text in the home screen's search box; the add screen it opens. */
    private fun homeSearch(home: MainActivity, text: String): AddScripFragment {
        // Passing true for submit fires the query listener as pressing search does, and that
        // listener starts AddScripActivity.
        home.findViewById<SearchView>(R.id.search_stocks).setQuery(text, true)
        val add = Robolectric.buildActivity(AddScripActivity::class.java,
            session.awaitStart(home, AddScripActivity::class.java)).setup().get()
        layOut(add)
        return add.supportFragmentManager.fragments.filterIsInstance<AddScripFragment>().single()
    }

    /** The names the market watch's list shows. */
    private fun names(screen: MarketWatchActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Only laid-out children are read, so names below the 1920-pixel height would not be
        // included.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.marketwatch_scrip_row_name).text.toString() }
    }

    @Test
    fun addScripFindsASymbolByPartOfItsNameAndAProfileNotTheFirstKeepsIt() {
        val home = session.login()
        val watch = session.open(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        val screen = watch.get()
        // An empty symbol must be refused with a toast, checked on the next line.
        search(screen, "")
        assertTrue(session.toasted("Symbol cannot be empty"))

        // A profile that is not the first of the list, picked from the profile button's list
        val names = AppConstants.profilelist.profileNames.toList()
        screen.findViewById<View>(R.id.marketwatch_profile_btn).performClick()
        val popup = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.fimmdaPopup)
        // The name is read before the click, so the server's copy of this profile can be looked up
        // by name after the add.
        val profile = popup.adapter.getItem(1) as String
        popup.performItemClick(null, 1, 1)
        // Recording starts just before the search, so asked[0] is the search's own request.
        val asked = session.servers.requests("SearchSymbol.aspx")
        addFirst(search(screen, "hdfc"))
        // The toast appears only after the server has answered, so it is polled for rather than
        // checked once.
        session.waitFor("the reply") { session.toasted("Scrip added successfully") }
        // The option type and the contract type (near) each go under their own tag
        assertEquals(listOf("", "0"), listOf("35", "45").map { asked[0][it] })
        // The server's copy of the chosen profile must now hold a scrip key beginning with 500180
        // and a colon.
        assertTrue(session.servers.data().profiles("DEMO").profiles().first { it.name() == profile }
            .scrips().any { it.key().startsWith("500180:") })
        // names was taken before the add, so this shows the add left the profile list unchanged in
        // content and order.
        assertEquals(names, AppConstants.profilelist.profileNames.toList())
        // Back on the market watch
        watch.pause().resume()
        val shown = names(screen)
        assertTrue(shown.toString(), shown.contains("HDFC BANK LTD"))
    }

    @Test
    fun homeSearchListsTheMatchesAndAddsThePickedOneToTheProfileChosen() {
        val home = session.login()
        // The query tata must list both TCS rows. They are compared as a set, so their order is
        // not checked.
        val found = homeSearch(home, "tata")
        val rows = rows(found)
        assertEquals(setOf("TCS NSE EQ", "TCS BSE EQ"), rows.map { it.findViewById<TextView>(R.id.scripName).text.toString() }.toSet())
        rows.first { it.findViewById<TextView>(R.id.scripName).text.toString() == "TCS NSE EQ" }
            .findViewById<CompoundButton>(R.id.selectChk).performClick()
        // The spinner's second profile, picked as on a device: laid out, then its listener hears of it
        val spinner = found.requireView().findViewById<Spinner>(R.id.globalProfile)
        val profile = spinner.adapter.getItem(1) as String
        // This Robolectric property makes setSelection take the spinner's real selection path, so
        // the listener hears of the selection once the layout runs. It is cleared afterwards so
        // later code gets the default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        spinner.setSelection(1)
        // This layout pass is what delivers the selection to the listener, so the add goes to the
        // profile that was picked.
        layOut(found.requireActivity())
        System.clearProperty("robolectric.useRealSpinnerSelection")
        found.requireView().findViewById<View>(R.id.btnAddScrip).performClick()
        // The add is checked on the server, polling until the picked profile holds a key beginning
        // with 11536 and a colon.
        session.waitFor("the server's profile") {
            session.servers.data().profiles("DEMO").profiles().first { it.name() == profile }
                .scrips().any { it.key().startsWith("11536:") }
        }

        // A query with no match opens the add screen again and must end in the No Records Found
        // toast.
        homeSearch(home, "no such scrip")
        session.waitFor("the empty answer") { session.toasted("No Records Found") }
    }

    @Test
    fun chartTileAsksForASymbolUntilOneIsPickedAndThenShowsItsChart() {
        val home = session.login()
        // The chart tile opens the add screen directly, and its add button reads Show.
        val add = session.tile(home, R.drawable.chart, AddScripActivity::class.java)
        val show = add.findViewById<Button>(R.id.btnAddScrip)
        assertEquals("Show", show.text.toString())
        show.performClick()
        assertTrue(session.toasted("Please search symbol"))

        val fragment = search(add, "reliance")
        // rows is called only to wait for the search to finish. With no row ticked, Show must
        // still be refused.
        rows(fragment) // the search's rows, none ticked
        // Clears the recorded toasts, so the next check sees only a new refusal and not the
        // earlier one.
        ShadowToast.reset()
        show.performClick()
        assertTrue(session.toasted("Please search symbol"))
        addFirst(fragment)
        // Ticking a row and tapping Show starts ChartTestActivity, whose scrip extra names the
        // picked symbol.
        assertTrue(session.awaitStart(add, ChartTestActivity::class.java).getStringExtra("scrip")!!.contains("RELIANCE"))
    }

    @Test
    fun addingPastTheProfilesLimitIsRefused() {
        // TRADER's single profile must still hold 3 scrips after the refused add, so the refusal
        // changes nothing on the server.
        val home = session.login("TRADER", "trade123")
        val screen = session.tile(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        addFirst(search(screen, "hdfc"))
        // Called only for its looper idle. The latest toast is then matched by its prefix, and the
        // rest of the message is not checked.
        session.toasted("")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Maximum scrips allowed"))
        assertEquals(3, session.servers.data().profiles("TRADER").profiles().single().scrips().size)
    }
}
