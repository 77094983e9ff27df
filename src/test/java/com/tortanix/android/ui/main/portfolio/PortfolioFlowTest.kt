/*
 * Drives the portfolio screen through Robolectric against the local HTTP and feed servers that
 * StandIns starts, logged in as DEMO. Before each test, fresh servers are started, ServerSettings
 * is pointed at them and the user logs in through LoginActivity. After each test, the login flag,
 * the feed connection and the host are reset and the servers closed. Holdings are read from the
 * PortfolioAdapter's items, and trades go through the scrip popup and its order dialog. Every wait
 * polls the main looper through waitFor, so no step assumes the server has already answered.
 */
package com.tortanix.android.ui.main.portfolio

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.entity.PmsData
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.login.LoginActivity
import com.tortanix.android.ui.main.choose
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import java.io.File
import java.math.BigDecimal

/** The portfolio tile's screen (PortfolioActivity) against the stand-in servers, as DEMO. */
@RunWith(RobolectricTestRunner::class)
class PortfolioFlowTest {
    /**
     * Set in startServers and closed in stopServers; ltp also reads the servers' data() so
     * expected prices come from the same quotes the servers hold.
     */
    private lateinit var servers: StandIns.Running

    @Before
    fun startServers() {
        servers = StandIns.start()
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = servers.httpPort()
        ServerSettings.feedPort = servers.feedPort()
        // Puts a fixed android_id in the secure settings before LoginActivity starts, so any read
        // of it during login gets a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "robolectric")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextInputEditText>(R.id.tvUsername).setText("DEMO")
        login.findViewById<TextInputEditText>(R.id.tvPassword).setText("demo123")
        login.findViewById<ImageButton>(R.id.mBtnSignIn).performClick()
        // Drains every activity the login has started and succeeds once one of them is
        // MainActivity; the intents are consumed, so later reads of nextStartedActivity see only
        // newer starts.
        waitFor("login") { generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name } }
    }

    @After
    fun stopServers() {
        // These values live in shared objects rather than in an activity, so they are reset here
        // or the next test's login would inherit them.
        AppConstants.bLoggedIn = false
        AppConstants.cInfofeedmain.CloseConnection()
        ServerSettings.host = null
        servers.close()
    }

    /**
     * Polls condition until it is true, idling the main looper before each retry so posted
     * callbacks run, and sleeping 20 ms so server threads can answer. The condition is tested
     * before the deadline, so one that is already true returns at once; after 15 s check throws
     * IllegalStateException naming what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private lateinit var screen: FragmentActivity
    /**
     * Looks the fragment up on each use; the cast throws if no fragment with this tag is attached.
     */
    private val fragment get() = screen.supportFragmentManager.findFragmentByTag("PortfolioFragment") as PortfolioFragment
    private val list get() = screen.findViewById<RecyclerView>(R.id.portfolioRecyclerView)
    /**
     * Empty while the list has no PortfolioAdapter yet, which is the state waitFor polls past.
     */
    private fun rows(): List<PmsData> = (list.adapter as? PortfolioAdapter)?.items.orEmpty()

    /** Opens the portfolio and waits for the holdings of the named profile. */
    private fun open(profile: String) {
        // The first holdings load for whichever profile the screen opens on; only after that is
        // the spinner switched.
        screen = Robolectric.buildActivity(PortfolioActivity::class.java).setup().get()
        waitFor("the holdings") { rows().isNotEmpty() }
        val spinner = screen.findViewById<Spinner>(R.id.profileName)
        // Selects by the name's position among the spinner's items.
        val names = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        spinner.setSelection(names.indexOf(profile))
        shadowOf(Looper.getMainLooper()).idle()
        // Both checks are needed, because the selection changes before the chosen profile's
        // holdings arrive.
        waitFor(profile) { spinner.selectedItem == profile && rows().isNotEmpty() }
    }

    private fun ltp(seg: Int, inst: Int, key: String): BigDecimal {
        val s = servers.data().scrip(seg, inst, key)
        // The quote's ltp is an unscaled integer and div() is its scale, so 285050 with div 2
        // gives 2850.50, matching the two-decimal strings on rows.
        return BigDecimal.valueOf(servers.data().quote(s).ltp().toLong(), s.div())
    }

    /** Picks an entry of the scrip popup (Buy, Sell, Details, Remove) for the row of this key. */
    private fun pick(key: String, option: String) {
        // Calls the fragment's row handler directly instead of tapping the row; choose then picks
        // the popup entry by its text.
        fragment.onPmsItemSelected(rows().first { it.key == key })
        choose(option)
    }

    /** Buys or sells through the scrip popup and waits for the page the server answers. */
    private fun trade(key: String, option: String, qty: String, price: String) {
        // Keeps the current adapter so the wait below can tell when the screen has replaced it
        // with the server's answer; a refused order must replace it too, or the wait times out.
        val before = list.adapter
        pick(key, option)
        // The order dialog is the framework AlertDialog shown last, holding the quantity and price
        // fields.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_quantity).setText(qty)
        dialog.findViewById<EditText>(R.id.et_price).setText(price)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the answer to $option") { list.adapter !== before }
    }

    @Test
    fun holdingsPerProfileShowTheFeedsPricesAndExport() {
        open("LONGTERM")
        // RELIANCE: 10 bought at 2800, 4 sold, so 6 held at an average cost of 2800
        val rel = rows().first { it.key == "2885:EQ:N:0" }
        val ltp = ltp(4, 1, "2885:EQ:N:0")
        assertEquals("RELIANCE", rel.symbol)
        // Expected values: the row's ltp is the servers' price with two decimals, market value is
        // ltp × 6, and profit and loss is market value minus the 16800 cost.
        assertEquals(ltp.setScale(2).toPlainString(), rel.ltp)
        assertEquals("16800.00", rel.costvalue)
        assertEquals(ltp.multiply(BigDecimal(6)).setScale(2).toPlainString(), rel.marketValue)
        assertEquals(BigDecimal(rel.marketValue).subtract(BigDecimal("16800")).setScale(2).toPlainString(), rel.profitAndLoss)
        // Sums every row's profit and loss; compareTo ignores scale, so 100.0 and 100.00 count as
        // equal against the total shown.
        val total = rows().fold(BigDecimal.ZERO) { a, r -> a.add(BigDecimal(r.profitAndLoss)) }
        assertEquals(total.compareTo(BigDecimal(screen.findViewById<TextView>(R.id.total_amount).text.toString())), 0)

        // The download item writes <profile>_portfolio.xls under the app's external files dir,
        // with a sheet of the same name.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.downloadPMS))
        val file = File(screen.getExternalFilesDir(null), "LONGTERM_portfolio.xls")
        val sheet = file.inputStream().use { HSSFWorkbook(it) }.getSheet("LONGTERM_portfolio")
        // Row 0 is skipped; rows 1..n hold one holding each in screen order, with the symbol in
        // column 0 and the cost value as text in column 2.
        val exported = (1..rows().size).map { sheet.getRow(it).getCell(0).stringCellValue }
        assertEquals(rows().map { it.symbol }, exported)
        assertEquals(rel.costvalue, sheet.getRow(1 + rows().indexOf(rel)).getCell(2).stringCellValue)
    }

    @Test
    fun addingThenReducingAHoldingGivesQuantityAndAverageCost() {
        open("TRADING")
        // 20 held at 2900; buy 10 at 3050: 30 at an average of 2950; sell 12: 18 at 2950
        trade("500325:0", "Buy", "10", "3050")
        trade("500325:0", "Sell", "12", "3100")
        // Both trades act on one holding, so the profile still has a single row.
        val rel = rows().single()
        // 53100 = 18 × 2950, where 2950 = (20 × 2900 + 10 × 3050) / 30 = 88500 / 30; selling at
        // 3100 leaves the average cost unchanged.
        assertEquals("53100.00", rel.costvalue)
        assertEquals(ltp(3, 1, "500325:0").multiply(BigDecimal(18)).setScale(2).toPlainString(), rel.marketValue)

        pick("500325:0", "Details")
        // The Details entry adds PortfolioDetailFragment; the !! fails the test if it is absent.
        val details = screen.supportFragmentManager.findFragmentByTag("PortfolioDetailFragment")!!.requireView()
        assertEquals("18", details.findViewById<TextView>(R.id.net_quantity).text.toString())
        // The transactions as the page lays them out over the holdings
        val detailRows = details.findViewById<RecyclerView>(R.id.portfolioDetailsRecyclerView)
        // Three rows are expected: the earlier buy, the buy of 10 and the sale of 12.
        waitFor("the transactions") { detailRows.childCount == 3 }
        assertEquals(listOf("Buy", "Buy", "Sell"), (0 until 3).map {
            detailRows.getChildAt(it).findViewById<TextView>(R.id.transaction_type).text.toString() })
    }

    @Test
    fun emptyQuantityOrOversellingIsRefusedAndChangesNothing() {
        open("TRADING")
        // An empty quantity is refused, yet trade still waits for the screen's new adapter.
        trade("500325:0", "Buy", "", "3050")
        // Selling 25 when only 20 are held is refused too.
        trade("500325:0", "Sell", "25", "3100")
        // 58000 = 20 × 2900, the holding as it was before either attempt.
        assertEquals("58000.00", rows().single().costvalue)
        pick("500325:0", "Details")
        val details = screen.supportFragmentManager.findFragmentByTag("PortfolioDetailFragment")!!.requireView()
        assertEquals("20", details.findViewById<TextView>(R.id.net_quantity).text.toString())
    }

    @Test
    fun deletingAProfileLeavesTheOthers() {
        open("TRADING")
        // DeleteProfile removes the profile that is currently selected, here TRADING.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.DeleteProfile))
        waitFor("the deletion") { ShadowToast.getTextOfLatestToast() == "Profile deleted successfully" }
        val spinner = screen.findViewById<Spinner>(R.id.profileName)
        // Only LONGTERM is left to select once TRADING is gone.
        waitFor("the list without TRADING") { spinner.adapter.count == 1 }
        assertEquals("LONGTERM", spinner.selectedItem)
        // TRADING's holding 500325:0 must not appear among the rows now shown.
        assertNull(rows().firstOrNull { it.key == "500325:0" })
    }
}
