/*
 * Checks two forex screens under Robolectric, each after a fresh login in @Before. One is the
 * forex report, reached by starting HomeActivity with spot_report as its "menu" extra. The other
 * is the forward calculator, reached through the calculator tile. menu clicks a button and reads
 * the titles of the popup it opened; the currency and symbol lists are checked this way. The
 * calculator test reads the 1W tenor row and enters that row's pillar date in the date picker. It
 * then checks that the result dialog repeats the row's premium and outright figures.
 */
package com.tortanix.android.ui.main.forex_fwd_report

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.texts
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The forex report's currency lists (HomeActivity's spot_report entry) and the
 * forward calculator of the calculator tile, against the stand-in's USDINR quotes (spot
 * 83.2500/83.2600; premiums in paise, 100 to the rupee).
 */
@RunWith(RobolectricTestRunner::class)
class ForexFlowTest {
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    @Before
    fun start() {
        session = SignedIn()
        home = session.login()
    }

    @After
    fun stop() = session.close()

    /** Taps [button] and returns the titles of the popup menu it opens. */
    private fun menu(button: Button): List<String> {
        button.performClick()
        // getLatestPopupMenu returns the popup shown most recently, so this must follow the click
        // that opens it.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        return (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() }
    }

    @Test
    fun forexReportListsTheServedCurrencies() {
        // HomeActivity chooses its page from the int "menu" extra; the forex report page is then
        // found by its tag.
        val intent = Intent(home, HomeActivity::class.java).putExtra("menu", R.drawable.spot_report)
        val screen = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val view = screen.supportFragmentManager.findFragmentByTag("ForexReportFragment")!!.requireView()
        val currency = view.findViewById<Button>(R.id.currencylist)
        // The currency button reads USD once the served list has loaded.
        session.waitFor("the currencies") { currency.text == "USD" }
        assertEquals(listOf("USD", "EUR", "GBP", "JPY"), menu(currency))

        // International pairs also choose the currency quoted against
        val symbol = view.findViewById<Button>(R.id.btnSymbol)
        // The titles are not needed here; the call only opens the symbol popup so an item can be
        // picked from it.
        menu(symbol)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(
            (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == "International" })
        val against = view.findViewById<Button>(R.id.currency_sublist)
        // Choosing International shows the second currency list, which was not visible before.
        assertEquals(View.VISIBLE, against.visibility)
        assertEquals(listOf("INR", "USD"), menu(against))
    }

    @Test
    fun forwardOutrightFollowsTheServedRatesAndThePickedDate() {
        val screen = session.tile(home, R.drawable.calculator, HomeActivity::class.java)
        val calc = screen.supportFragmentManager.findFragmentByTag("ForexFwdCalculator") as ForexFwdCalculator
        val list = calc.requireView().findViewById<RecyclerView>(R.id.reportList)
        fun rows(): List<List<String>> {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 20000)
            return (0 until list.childCount).map { texts(list.getChildAt(it)) }
        }
        // Waits until a row for the 1W tenor is bound.
        session.waitFor("the month-wise tenors") { rows().any { "1W" in it } }
        // 1W: premium 5.50/5.90 paise, outright spot + premium / 100
        val week = rows().first { "1W" in it }
        // Outright = spot + premium / 100. Bid: 83.2500 + 5.50 / 100 = 83.30500. Ask: 83.2600 +
        // 5.90 / 100 = 83.31900. All figures are shown to five decimals.
        assert(week.containsAll(listOf("5.50000", "5.90000", "83.30500", "83.31900"))) { week }

        // Pick the 1W pillar date (shown as d-MMM-yyyy-<days>) in the date picker
        val shownPillar = week.first { it.matches(Regex("\\d+-\\w+-\\d{4}-\\d+")) }
        // Everything before the last '-' is the date. The part after it is the day count, checked
        // against "Diff. days" below.
        val pillar = shownPillar.substringBeforeLast('-')
        // The parsed date gives the year, month and day to set on the picker.
        val date = Calendar.getInstance().apply { time = SimpleDateFormat("d-MMM-yyyy").parse(pillar)!! }
        calc.requireView().findViewById<View>(R.id.fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is a DialogFragment tagged "datePicker" whose dialog is a DatePickerDialog.
        val picker = (screen.supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment).dialog as DatePickerDialog
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        // Confirming the date makes the calculator show its result in the dialog tagged
        // ForexFwdDialog, read below.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val result = screen.supportFragmentManager.findFragmentByTag("ForexFwdDialog") as DialogFragment
        // The row's texts alternate label and value, so chunked(2) pairs them into a
        // label-to-value map.
        val shown = texts(result.dialog!!.findViewById<LinearLayout>(R.id.fx_fwd_row)).chunked(2).associate { it[0] to it[1] }
        assertEquals(pillar, shown["Selected Date"])
        assertEquals(shownPillar.substringAfterLast('-'), shown["Diff. days"])
        // The swap ratio is the premium in rupees: 5.50 paise / 100 = 0.05500.
        assertEquals("0.05500", shown["Swap Bid Ratio"])
        assertEquals("0.05900", shown["Swap Ask Ratio"])
        // The picked date is the 1W pillar itself, so the outrights match the 1W row exactly.
        assertEquals("83.30500", shown["Final Outright Bid"])
        assertEquals("83.31900", shown["Final Outright Ask"])
    }
}
