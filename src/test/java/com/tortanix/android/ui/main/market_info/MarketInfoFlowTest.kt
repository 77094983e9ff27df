package com.tortanix.android.ui.main.market_info

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.login.LoginActivity
import com.tortanix.android.ui.main.market_info.bse30.BSEAdapter
import com.tortanix.android.ui.main.market_info.gainer_loser.GainerLoserAdapter
import com.tortanix.android.ui.main.market_info.indices.index.IndexAdapter
import com.tortanix.android.ui.main.market_info.indices.key_indices.KeyIndicesAdapter
import com.tortanix.android.ui.main.market_info.indices.world_indices.WorldIndicesAdapter
import com.tortanix.android.ui.main.choose
import com.tortanix.android.ui.main.requests
import com.tortanix.android.ui.main.settle
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandIns
import standin.StandInData
import java.math.BigDecimal
import kotlin.math.pow

/** The market info tile's screen (MarketInfoActivity) against the stand-in servers, as DEMO. */
@RunWith(RobolectricTestRunner::class)
class MarketInfoFlowTest {
    /**
     * The controller is kept so the rotation test can recreate the activity; screen is replaced
     * with the recreated one.
     */
    private lateinit var servers: StandIns.Running
    private lateinit var controller: ActivityController<MarketInfoActivity>
    private lateinit var screen: FragmentActivity

    @Before
    fun startServers() {
        servers = StandIns.start()
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = servers.httpPort()
        ServerSettings.feedPort = servers.feedPort()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "robolectric")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextInputEditText>(R.id.tvUsername).setText("DEMO")
        login.findViewById<TextInputEditText>(R.id.tvPassword).setText("demo123")
        login.findViewById<ImageButton>(R.id.mBtnSignIn).performClick()
        // Login counts as done once LoginActivity has started MainActivity. generateSequence
        // drains the started-activity queue until it returns null, so an earlier intent for
        // another activity cannot hide it.
        waitFor("login") { generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name } }
        controller = Robolectric.buildActivity(MarketInfoActivity::class.java).setup()
        screen = controller.get()
    }

    @After
    fun stopServers() {
        // Resets the shared AppConstants and ServerSettings state, and closes the feed connection
        // before the servers stop, so the next test signs in from scratch.
        AppConstants.bLoggedIn = false
        AppConstants.cInfofeedmain.CloseConnection()
        ServerSettings.host = null
        servers.close()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for up to 15 seconds. Each round idles the main looper so posted callbacks run,
        // then sleeps 20 ms so background network work can progress. check throws with the label
        // once the deadline passes.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Taps the menu row with this label and returns the page it opens. */
    private fun open(label: String): Fragment {
        val menu = screen.findViewById<RecyclerView>(R.id.marketInfoRecyclerView)
        // An unknown label gives -1; no view holder has that position, so the !! below fails.
        val at = (menu.adapter as MarketInfoPagedAdapter).items.indexOf(label)
        menu.scrollToPosition(at)
        shadowOf(Looper.getMainLooper()).idle()
        val row = menu.findViewHolderForAdapterPosition(at)!!.itemView
        // Confirms the row bound at that position shows the expected label before clicking it.
        assertEquals(label, row.findViewById<TextView>(R.id.market_info).text.toString())
        row.findViewById<View>(R.id.market_info_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Each page is added with its menu label as its fragment tag.
        return screen.supportFragmentManager.findFragmentByTag(label)!!
    }

    /**
     * Quotes of the served scrips with this segment and instrument code, in the data's scrip
     * order.
     */
    private fun quotes(seg: Int, inst: Int): List<StandInData.Quote> =
        servers.data().scrips().filter { it.segment() == seg && it.instrument() == inst }.map { servers.data().quote(it) }

    /**
     * Percentage change over the previous close: a net change of 15 on a close of 300 gives 5.0.
     */
    private fun pct(q: StandInData.Quote) = 100.0 * q.netChange() / q.prevClose()

    @Test
    fun worldIndicesFollowTheRegionPicked() {
        val page = open("World Indices")
        val rv = page.requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView)
        // The safe cast tolerates an adapter that is still null or of another type while loading.
        waitFor("US indices") { (rv.adapter as? WorldIndicesAdapter)?.items?.isNotEmpty() == true }
        assertEquals(listOf("DOW JONES", "NASDAQ", "S&P 500"), (rv.adapter as WorldIndicesAdapter).items.map { it.sIndexName })
        // NASDAQ, at index 1, is served with a -0.58% change.
        assertEquals(-0.58, (rv.adapter as WorldIndicesAdapter).items[1].nIndexPercentChange, 1e-9)

        page.requireView().findViewById<Button>(R.id.btn_sort).performClick()
        choose("Asia Pacific")
        // Waits for the first name to change, since the US list stays shown until the new region's
        // list arrives.
        waitFor("Asia Pacific indices") { (rv.adapter as WorldIndicesAdapter).items.firstOrNull()?.sIndexName == "NIKKEI 225" }
        assertEquals(listOf("NIKKEI 225", "HANG SENG"), (rv.adapter as WorldIndicesAdapter).items.map { it.sIndexName })
    }

    @Test
    fun keyIndicesListEveryIndex() {
        val page = open("Key Indices")
        val rv = page.requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView)
        waitFor("key indices") { rv.adapter is KeyIndicesAdapter && rv.adapter!!.itemCount > 0 }
        // Every scrip with instrument -1 must be listed, in the data's order.
        val names = servers.data().scrips().filter { it.instrument() == -1 }.map { it.name() }
        assertEquals(names, (rv.adapter as KeyIndicesAdapter).items.map { it.sIndexName })
    }

    @Test
    fun indexInfoFollowsTheExchangePicked() {
        val page = open("Index Info")
        val rv = page.requireView().findViewById<RecyclerView>(R.id.IndicesRecyclerView)
        val button = page.requireView().findViewById<Button>(R.id.btn_sort)
        page.requireView().findViewById<Button>(R.id.btn_sort).performClick()
        choose("BSE")
        waitFor("BSE indices") { (rv.adapter as? IndexAdapter)?.items?.firstOrNull()?.sIndexName == "S&P BSE SENSEX" }
        assertEquals("BSE", button.text.toString())
        assertEquals(listOf("S&P BSE SENSEX", "S&P BSE 100"), (rv.adapter as IndexAdapter).items.map { it.sIndexName })
    }

    @Test
    fun gainerLoserAndVolumeListsAreOrderedByTheirMeasure() {
        // NSE quotes give the expected orders. Gainers are rising scrips, highest first; losers
        // are falling scrips, lowest first; unchanged scrips appear in neither. Volume Toppers
        // lists all scrips by volume, highest first.
        val nse = quotes(4, 1)
        val expected = mapOf(
            "Top Gainers" to nse.filter { pct(it) > 0 }.sortedByDescending { pct(it) },
            "Top Losers" to nse.filter { pct(it) < 0 }.sortedBy { pct(it) },
            "Volume Toppers" to nse.sortedByDescending { it.volume() })
        for ((label, want) in expected) {
            // Pops the page from the previous round so the menu is on top again. On the first
            // round there may be nothing to pop.
            screen.supportFragmentManager.popBackStackImmediate()
            val page = open(label)
            val rv = page.requireView().findViewById<RecyclerView>(R.id.gainerLoserRecyclerView)
            waitFor(label) { rv.adapter is GainerLoserAdapter }
            val rows = (rv.adapter as GainerLoserAdapter).items
            assertEquals(label, want.map { it.scrip().symbol() }, rows.map { it.name })
        }
        // Volume against the average of avg_volumes.txt: RELIANCE +26.7% and HDFCBANK +22.9% above,
        // TCS -22.6% and INFY -9.9% below
        for ((label, want) in listOf("Volume Shockers" to listOf("RELIANCE", "HDFCBANK"), "Volume Crashers" to listOf("TCS", "INFY"))) {
            screen.supportFragmentManager.popBackStackImmediate()
            val page = open(label)
            val rv = page.requireView().findViewById<RecyclerView>(R.id.gainerLoserRecyclerView)
            waitFor(label) { rv.adapter is GainerLoserAdapter }
            assertEquals(label, want, (rv.adapter as GainerLoserAdapter).items.map { it.name })
        }
        // A rotation brings back the same list under its title, asked for once
        val asked = servers.requests("GainerLoserData.aspx")
        // Recreating the activity stands for a rotation; the restored fragment must keep its tag,
        // title and rows.
        screen = controller.recreate().get()
        val page = screen.supportFragmentManager.findFragmentByTag("Volume Crashers")!!
        assertEquals("Volume Crashers", page.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        val rv = page.requireView().findViewById<RecyclerView>(R.id.gainerLoserRecyclerView)
        waitFor("Volume Crashers again") { rv.adapter is GainerLoserAdapter }
        assertEquals(listOf("TCS", "INFY"), (rv.adapter as GainerLoserAdapter).items.map { it.name })
        // Settling gives any late second request time to arrive before asserting exactly one.
        settle()
        assertEquals(1, asked.size)
    }

    @Test
    fun bse30AndNifty50ListTheirConstituentsWithFeedPrices() {
        // Each entry is the page label, its list's view id and the segment code whose NSE-style
        // instrument 1 quotes it should list.
        for ((label, id, seg) in listOf(Triple("BSE 30", R.id.bseRecyclerView, 3), Triple("Nifty 50", R.id.niftyRecyclerView, 4))) {
            screen.supportFragmentManager.popBackStackImmediate()
            val page = open(label)
            val rv = page.requireView().findViewById<RecyclerView>(id)
            // Waits for the first row's view, not just the adapter, because that row's text is
            // read below.
            waitFor(label) { rv.findViewHolderForAdapterPosition(0) != null }
            val want = quotes(seg, 1)
            val rows = (rv.adapter as BSEAdapter).items
            assertEquals(label, want.map { it.scrip().symbol() }, rows.map { it.name })
            assertEquals(label, want[0].scrip().symbol(), texts(rv.findViewHolderForAdapterPosition(0)!!.itemView)[0])
            // The last traded price is held in hundredths: 245050 at scale 2 becomes "2450.50".
            assertEquals(label, want.map { BigDecimal.valueOf(it.ltp().toLong(), 2).toPlainString() }, rows.map { it.ltp })
        }
    }

    /**
     * The row's prices come from the feed (GOLD spot, the future, USDINRCOMP); its parity is
     * checked against the prices it shows and the feed's USDINR, once the row has caught up with
     * the latest ticks.
     */
    @Test
    fun parityCalculatorAddsAWatchRowWhoseParityFollowsThePrices() {
        // The Parity Watch page's add button opens the ParityCalculator page.
        open("Parity Watch").requireView().findViewById<Button>(R.id.paritywatch_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val calc = screen.supportFragmentManager.findFragmentByTag("ParityCalculator")!!.requireView()
        val symbol = calc.findViewById<Button>(R.id.paritycalculator_symbol_btn)
        // The symbol button counts as loaded only when it has text other than "Button" and
        // AppConstants.parityStore has entries.
        waitFor("the parity symbols") { symbol.text.isNotEmpty() && symbol.text != "Button" && AppConstants.parityStore.keys.isNotEmpty() }
        symbol.performClick()
        choose("GOLD")
        // Choosing GOLD fills the base contract, the future contract and the fineness from the
        // served parity data.
        assertEquals("GOLD SPOT USD/OZ", calc.findViewById<Button>(R.id.paritycalculator_basecontract_btn).text.toString())
        assertEquals("GOLD 05FEB2026 FUT", calc.findViewById<Button>(R.id.paritycalculator_futurecontract_btn).text.toString())
        assertEquals("995", calc.findViewById<Button>(R.id.paritycalculator_fineness_btn).text.toString())
        val cif = calc.findViewById<TextView>(R.id.paritycalculator_cif).text.toString().toDouble()
        val duty = calc.findViewById<TextView>(R.id.paritycalculator_custduty).text.toString().toDouble()
        val bank = calc.findViewById<TextView>(R.id.paritycalculator_bankcost).text.toString().toDouble()
        // The CIF, customs duty and bank cost fields are read back here so the parity check below
        // uses the same values.
        assertEquals(listOf(1950.50, 12.50, 1.50), listOf(cif, duty, bank))
        calc.findViewById<Button>(R.id.paritycalculator_add).performClick()
        // Add saves the row, and Watch opens the watch list held in MVMConstants.parityWatch.
        calc.findViewById<Button>(R.id.paritycalculator_watch).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val watch = MVMConstants.parityWatch
        // Exactly one row is watched after a single add.
        assertEquals(1, watch.getTotalNoOfRecords())
        val rv = watch.requireView().findViewById<RecyclerView>(R.id.paritywatch_listview)
        val usdinr = servers.data().scrips().single { it.key() == "6069:USDINRCOMP:0" }
        // Import parity per 10 g: (spot + CIF) in USD/oz x 32.1507432 oz/kg x fineness/999.9 x USDINR,
        // plus customs duty and bank cost, over 10^2 (the future's decimals), less the future's price;
        // fineness as the button shows it (995)
        waitFor("the parity of the row's prices at fineness 995") {
            // Lays the list out on every poll so row 0 has a view holder and its latest bound
            // values can be read.
            rv.run { measure(0, 0); layout(0, 0, 1080, 1920) }
            val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
            val (base, future, shown) = listOf(R.id.paritywatch_row_basecontractvalue, R.id.paritywatch_row_futurecontract_value,
                R.id.paritywatch_row_parityvalue).map { row.findViewById<TextView>(it).text.toString() }
            // USDINR's last price is held with four decimals: 832500 becomes 83.25.
            val rate = BigDecimal.valueOf(servers.data().quote(usdinr).ltp().toLong(), 4).toDouble()
            // A blank base price counts as 0 so the poll keeps going instead of throwing. The
            // final check still requires both prices to be non-empty.
            var parity = (base.toDoubleOrNull() ?: 0.0) + cif
            parity = rate * (parity * 32.1507432 * 995 / 999.9)
            // Duty and then bank cost are each added as a percentage of the running total: 100000
            // becomes 112500 at 12.5%, then 114187.5 at 1.5%.
            parity += parity * duty / 100.0
            parity += parity * bank / 100.0
            parity /= 10.0.pow(2)
            val f = future.toDoubleOrNull() ?: 0.0
            // The shown value is parity minus the future's price to two decimals, with "+" only
            // when parity is higher. For example, parity 62010.456 against a future of 62000 reads
            // "+10.46".
            base.isNotEmpty() && future.isNotEmpty() && shown == (if (parity > f) "+" else "") + String.format("%.2f", parity - f)
        }
    }
}
